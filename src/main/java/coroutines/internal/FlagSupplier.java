package coroutines.internal;

/** A measurement flag reader, the interface CoroutineUtils implements in its get(). */
public interface FlagSupplier {
    Object get();
}
