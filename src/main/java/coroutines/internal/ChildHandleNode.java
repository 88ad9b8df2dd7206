package coroutines.internal;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobSupport;
import kotlinx.coroutines.internal.LockFreeLinkedListNode;

/**
 * Java cannot extend kotlinx's JobCancellingNode (its void invoke clashes with Function1's), so this
 * node sits on LockFreeLinkedListNode and carries JobNode's job and dispose itself.
 */
public final class ChildHandleNode extends LockFreeLinkedListNode implements ChildHandle, Function1 {
    public final ParentJob job;

    /** The job whose list holds this node (JobNode.job); set when the node is installed. */
    public JobSupport parentJob;

    public ChildHandleNode(ParentJob job) {
        this.job = job;
    }

    public final JobSupport getJob() {
        return parentJob;
    }

    /** Takes the node out of its job's list. */
    @Override
    public final void dispose() {
        remove();
    }

    /**
     * When invoked, it hands job this node's parent and cancels job with the parent's
     * cancellation cause. invoke casts its argument to Throwable and delegates here.
     */
    public final void invoke(Throwable cause) {
        JobSupport parent = getJob();
        this.job.removeNode(parent);
        this.job.cancel(parent.getCancellationException());
    }

    @Override
    public final boolean childCancelled(Throwable cause) {
        // The parent's childCancelled decides whether the cancellation is taken.
        return getJob().childCancelled(cause);
    }

    @Override
    public final Job getParent() {
        return getJob();
    }

    @Override
    public final Object invoke(Object cause) {
        invoke((Throwable) cause);
        return Unit.INSTANCE;
    }
}
