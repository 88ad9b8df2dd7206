/*
 * A Job that can drop its link to a given parent.
 */
package coroutines.internal;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobSupport;

public interface ParentJob extends Job {
    void removeNode(JobSupport parent);
}
