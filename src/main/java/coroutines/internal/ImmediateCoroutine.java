package coroutines.internal;

import kotlinx.coroutines.internal.LockFreeLinkedListHead;

/**
 * Shaped like kotlinx's NodeList (an Incomplete list head); it cannot implement Incomplete, whose
 * getList() must return the final NodeList.
 */
public final class ImmediateCoroutine extends LockFreeLinkedListHead {
    public final ImmediateCoroutine getList() {
        return this;
    }

    /**
     * isActive() is always true, and getList() returns this same instance.
     */
    public final boolean isActive() {
        return true;
    }

    @Override
    public final String toString() {
        return super.toString();
    }
}
