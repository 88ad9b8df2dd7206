package coroutines.internal;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class AtomicResumeContinuation<T> extends pi.s_2<T> {
    /**
     * _decision is 0 until suspend or resume claims it, 2 once resume won the race, and 1 when
     * resumption must be dispatched. It is changed only through this updater.
     */
    public static final AtomicIntegerFieldUpdater decisionUpdater = AtomicIntegerFieldUpdater.newUpdater(AtomicResumeContinuation.class, "_decision");
    private volatile int _decision;

    public AtomicResumeContinuation(mf.c_2 continuation, kf.f_2 context) {
        super(continuation, context);
    }

    @Override
    public final void l(Object state) {
        g0(state);
    }

    /**
     * If still undecided, resume claims it (0 to 2) and returns. With 1, the result is dispatched.
     * Any other value means a second resume and throws.
     */
    @Override
    public final void g0(Object state) {
        boolean resumedBeforeSuspend;
        AtomicIntegerFieldUpdater updater;
        do {
            updater = decisionUpdater;
            int decision = updater.get(this);
            if (decision != 0) {
                if (decision == 1) {
                    resumedBeforeSuspend = false;
                    break;
                }
                throw new IllegalStateException("Already resumed".toString());
            }
            resumedBeforeSuspend = true;
        } while (!updater.compareAndSet(this, 0, 2));
        if (resumedBeforeSuspend) {
            return;
        }
        CoroutineUtils.resumeWithCancellable(com.google.android.gms.internal.measurement.x0_2.u(this.o),
                com.google.android.play.core.integrity.o_2.a0(state), null);
    }
}
