package coroutines.internal;

/** A measurement flag reader, the interface CoroutineUtils implements in its a(). */
public interface FlagSupplier {
    Object a();
}
