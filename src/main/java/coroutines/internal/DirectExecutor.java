package coroutines.internal;

import java.util.concurrent.Executor;

/**
 * Runs each task at once on the calling thread; toString names the executor.
 */
public final class DirectExecutor implements Executor {
    @Override
    public final void execute(Runnable runnable) {
        runnable.run();
    }

    @Override
    public final String toString() {
        return "DirectExecutor";
    }
}
