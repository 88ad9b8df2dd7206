/*
 * Disposable link to a parent Job that can report a child's cancellation.
 */
package coroutines.internal;

import kotlinx.coroutines.Job;

public interface ChildHandle extends DisposableHandle {
    Job getParent();

    boolean childCancelled(Throwable cause);
}
