package app.util.contracts;

/** Empty: IndexFinder adds the lookup. */
public interface Indexed<T> {
}
