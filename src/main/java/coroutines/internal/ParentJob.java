package coroutines.internal;

public interface ParentJob extends b1_2 {
    /**
     * ChildHandleNode calls this with its parent when the node is invoked.
     */
    void removeNode(g1_2 parent);
}
