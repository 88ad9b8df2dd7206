/*
 * Completes a scoped coroutine by handing its final state back to the waiting continuation uCont.
 * An atomic _decision flag decides whether that hand-back returns at once or resumes uCont.
 * afterCompletion and afterResume share one path, so the state reaches uCont the same way
 * whichever is called.
 */
package coroutines.internal;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.CompletionStateKt;
import kotlinx.coroutines.internal.ScopeCoroutine;

public final class AtomicResumeContinuation<T> extends ScopeCoroutine<T> {
    public static final AtomicIntegerFieldUpdater decisionUpdater = AtomicIntegerFieldUpdater.newUpdater(AtomicResumeContinuation.class, "_decision");
    private volatile int _decision;

    public AtomicResumeContinuation(Continuation<? super T> continuation, CoroutineContext context) {
        super(context, continuation);
    }

    @Override
    protected final void afterCompletion(Object state) {
        afterResume(state);
    }

    @Override
    protected final void afterResume(Object state) {
        boolean resumedBeforeSuspend;
        AtomicIntegerFieldUpdater updater;
        // Loops until it settles. A value of 0 is swapped for 2 and the method returns without
        // resuming, marking that the result came first. A value of 1 (nothing in this class sets
        // it, but the public decisionUpdater reaches the field) resumes uCont through its
        // interceptor with the recovered result. Any other value, including a second call after 2,
        // throws.
        do {
            updater = decisionUpdater;
            int decision = updater.get(this);
            if (decision != 0) {
                if (decision == 1) {
                    resumedBeforeSuspend = false;
                    break;
                }
                throw new IllegalStateException("Already resumed");
            }
            resumedBeforeSuspend = true;
        } while (!updater.compareAndSet(this, 0, 2));
        if (resumedBeforeSuspend) {
            return;
        }
        CoroutineUtils.resumeWithCancellable(IntrinsicsKt.intercepted(this.uCont),
                CompletionStateKt.recoverResult(state, this.uCont), null);
    }
}
