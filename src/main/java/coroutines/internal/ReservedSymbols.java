package coroutines.internal;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public final class ReservedSymbols {
    public static final CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
    /**
     * Dispatchers.IO, assigned in the static block after Dispatchers.Unconfined has been touched.
     */
    public static final CoroutineDispatcher ioDispatcher;

    static {
        // read only so that Dispatchers.Unconfined is initialized first
        Dispatchers.getUnconfined();
        ioDispatcher = Dispatchers.getIO();
    }
}
