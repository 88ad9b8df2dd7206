package coroutines.internal;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public final class ReservedSymbols {
    public static final CoroutineDispatcher defaultSymbol = Dispatchers.getDefault();
    /**
     * Assigned in the static block after u1_2 has been touched.
     */
    public static final CoroutineDispatcher immediateSymbol;

    static {
        // read only so that u1_2 is initialized first
        Object loaded = Dispatchers.getUnconfined();
        immediateSymbol = Dispatchers.getIO();
    }
}
