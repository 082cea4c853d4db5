package app.action;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls the public no-argument method named selector on callbackTarget, once per run.
 */
public class CallFunc extends Action {
    protected Object callbackTarget;
    private Method selectorMethod;

    protected CallFunc(Object callbackTarget, String selector) {
        super(0);
        this.callbackTarget = callbackTarget;
        // Resolved once here, as MenuItem does; a missing method is only printed.
        try {
            selectorMethod = callbackTarget.getClass().getMethod(selector);
        } catch (final NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public static CallFunc action(Object target, String selector) {
        return new CallFunc(target, selector);
    }

    @Override
    public void update(float t) {
        if (selectorMethod == null) {
            return;
        }
        try {
            selectorMethod.invoke(callbackTarget);
        } catch (final IllegalAccessException e) {
            e.printStackTrace();
        } catch (final InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
