package coroutines.internal;

public final class ChildHandleNode extends d1_2 implements ChildHandle {
    public final ParentJob job;

    public ChildHandleNode(g1_2 job) {
        this.job = job;
    }

    /**
     * When invoked, it asks job to remove this node's parent. invoke casts its argument to
     * Throwable and delegates here.
     */
    @Override
    public final void o(Throwable cause) {
        g1_2 parent = p();
        this.job.removeNode(parent);
    }

    @Override
    public final boolean childCancelled(Throwable cause) {
        // The parent p() decides whether the cancellation is taken.
        return p().C(cause);
    }

    @Override
    public final b1_2 getParent() {
        return p();
    }

    @Override
    public final Object invoke(Object obj) {
        o((Throwable) obj);
        return hf.m_2.a;
    }
}
