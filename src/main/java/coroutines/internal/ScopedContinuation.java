package coroutines.internal;

public final class ScopedContinuation extends q1_2 {

    public final kf.d_2<hf.m_2> continuation;

    public ScopedContinuation(kf.f_2 context, sf.p_2<? super a0_2, ? super kf.d_2<? super hf.m_2>, ? extends Object> block) {
        super(context, false);
        this.continuation = com.google.android.gms.internal.measurement.x0_2.r(this, this, block);
    }

    /**
     * If starting the block throws, the coroutine is completed with that failure before the
     * exception propagates.
     */
    @Override
    public final void a0() {
        kf.d_2<hf.m_2> continuation = this.continuation;
        try {
            CoroutineUtils.resumeWithCancellable(com.google.android.gms.internal.measurement.x0_2.u(continuation), hf.m_2.a, null);
        } catch (Throwable e) {
            resumeWith(CoroutineUtils.createFailure(e));
            throw e;
        }
    }
}
