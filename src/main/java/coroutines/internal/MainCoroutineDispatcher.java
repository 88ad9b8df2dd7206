package coroutines.internal;

public abstract class MainCoroutineDispatcher extends x_2 {
    public abstract MainCoroutineDispatcher getImmediate();

    /**
     * Names the main dispatcher and its immediate variant; anything else prints its class name and
     * c0_2.a identity.
     */
    @Override
    public String toString() {
        qi.c_2 defaultSymbol = ReservedSymbols.defaultSymbol;
        String str;
        MainCoroutineDispatcher mainCoroutineDispatcher = pi.n_2.a;
        if (this == mainCoroutineDispatcher) {
            str = "Dispatchers.Main";
        } else {
            MainCoroutineDispatcher immediate = null;
            // getImmediate may throw UnsupportedOperationException, and then the generic name is
            // used.
            try {
                immediate = mainCoroutineDispatcher.getImmediate();
            } catch (UnsupportedOperationException e) {
                // no immediate dispatcher available
            }
            if (this == immediate) {
                str = "Dispatchers.Main.immediate";
            } else {
                str = null;
            }
        }
        return str != null ? str : getClass().getSimpleName() + "@" + c0_2.a(this);
    }
}
