/*
 * Abstract base for a coroutine dispatcher that can act as the main dispatcher and also schedule
 * delays. delay and invokeOnTimeout forward to the Delay interface's default implementations.
 * Subclasses supply getImmediate and scheduleResumeAfterDelay.
 */
package q4;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.Delay;
import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.MainCoroutineDispatcher;

public abstract class HandlerDispatcher extends MainCoroutineDispatcher implements Delay {
    private HandlerDispatcher() {
    }

    /**
     * The no-argument constructor is private, so subclasses must go through this one, which
     * ignores the marker.
     */
    public HandlerDispatcher(DefaultConstructorMarker marker) {
        this();
    }

    @Override
    public Object delay(long timeMillis, Continuation<? super Unit> continuation) {
        return Delay.DefaultImpls.delay(this, timeMillis, continuation);
    }

    public abstract HandlerDispatcher getImmediate();

    @Override
    public DisposableHandle invokeOnTimeout(long timeMillis, Runnable block, CoroutineContext context) {
        return Delay.DefaultImpls.invokeOnTimeout(this, timeMillis, block, context);
    }

    @Override
    public abstract void scheduleResumeAfterDelay(long timeMillis, CancellableContinuation<? super Unit> continuation);
}
