package actions;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.action.Action;

/**
 * Calls the public method selector(Object sender, Object data) on callbackTarget, once per run.
 * The sender is the node the action runs on; data is passed through unchanged and may be null.
 */
public class CallFuncWithArgs extends Action {
    protected Object callbackTarget;
    protected Object data;
    private Method selectorMethod;

    protected CallFuncWithArgs(Object callbackTarget, String selector, Object data) {
        super(0);
        this.callbackTarget = callbackTarget;
        this.data = data;
        try {
            selectorMethod = callbackTarget.getClass().getMethod(selector, Object.class, Object.class);
        } catch (final NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public static CallFuncWithArgs action(Object target, String selector, Object data) {
        return new CallFuncWithArgs(target, selector, data);
    }

    @Override
    public void update(float t) {
        if (selectorMethod == null) {
            return;
        }
        try {
            selectorMethod.invoke(callbackTarget, target, data);
        } catch (final IllegalAccessException e) {
            e.printStackTrace();
        } catch (final InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
