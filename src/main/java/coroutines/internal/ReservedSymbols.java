package coroutines.internal;

public final class ReservedSymbols {
    public static final qi.c_2 defaultSymbol = qi.c_2.o;
    /**
     * Assigned in the static block after u1_2 has been touched.
     */
    public static final qi.b_2 immediateSymbol;

    static {
        // read only so that u1_2 is initialized first
        int loaded = u1_2.f;
        immediateSymbol = qi.b_2.f;
    }
}
