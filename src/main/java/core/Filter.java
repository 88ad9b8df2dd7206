package core;

/** Empty: app.util.contracts.Predicate declares its own test. */
public interface Filter<T> {
}
