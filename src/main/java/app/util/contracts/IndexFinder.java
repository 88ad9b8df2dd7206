package app.util.contracts;

/**
 * An Indexed type that can also turn positions into indices.
 */
public interface IndexFinder<T> extends Indexed<T> {

    /**
     * Maps the given position to an index.
     *
     * @param position the position to look up.
     *
     * @return the resulting index.
     */
    int indexOf(int position);
}
