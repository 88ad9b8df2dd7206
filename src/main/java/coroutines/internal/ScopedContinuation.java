/*
 * A Unit coroutine whose body is built from block, unintercepted, in the constructor and started
 * through its interceptor in onStart. A failure thrown while starting completes this coroutine
 * with that failure and is then rethrown. Failures of the body go to the context's exception
 * handler.
 */
package coroutines.internal;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.AbstractCoroutine;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.CoroutineScope;

public final class ScopedContinuation extends AbstractCoroutine<Unit> {

    public final Continuation<Unit> continuation;

    public ScopedContinuation(CoroutineContext context, Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ? extends Object> block) {
        // Created inactive (third argument false), so the body runs only when the coroutine starts
        // and onStart is called.
        super(context, true, false);
        this.continuation = IntrinsicsKt.createCoroutineUnintercepted(block, this, this);
    }

    @Override
    protected final void onStart() {
        Continuation<Unit> continuation = this.continuation;
        try {
            CoroutineUtils.resumeWithCancellable(IntrinsicsKt.intercepted(continuation), Unit.INSTANCE, null);
        } catch (Throwable e) {
            resumeWith(CoroutineUtils.createFailure(e));
            throw e;
        }
    }

    /** A failure of the block goes to the context's exception handler, as a launched coroutine's does. */
    @Override
    protected final boolean handleJobException(Throwable exception) {
        CoroutineExceptionHandlerKt.handleCoroutineException(getContext(), exception);
        return true;
    }
}
