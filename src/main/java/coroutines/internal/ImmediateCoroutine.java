package coroutines.internal;

public final class ImmediateCoroutine extends pi.i_2 implements w0_2 {
    @Override
    public final ImmediateCoroutine c() {
        return this;
    }

    /**
     * b() is always true, and c() returns this same instance.
     */
    @Override
    public final boolean b() {
        return true;
    }

    @Override
    public final String toString() {
        return super.toString();
    }
}
