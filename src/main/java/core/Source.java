package core;

/** Empty: only named as a return type by app.util.contracts.SourceProvider. */
public interface Source<T> {
}
