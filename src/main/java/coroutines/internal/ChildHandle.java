package coroutines.internal;

public interface ChildHandle extends DisposableHandle {
    b1_2 getParent();

    /**
     * Returns whether the parent took the child's cancellation.
     */
    boolean childCancelled(Throwable cause);
}
