package coroutines.internal;

import java.util.concurrent.Executor;

/**
 * Every call to either member ends in a NullPointerException.
 */
public final class DirectExecutor implements Executor {
    @Override
    public final void execute(Runnable runnable) {
        throw null;
    }

    @Override
    public final String toString() {
        throw null;
    }
}
