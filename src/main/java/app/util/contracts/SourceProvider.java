package app.util.contracts;

import core.Source;

/**
 * Exposes the Source that supplies values of type T.
 */
public interface SourceProvider<T> {

    /**
     * @return {@link Source} the provided source.
     */
    Source<T> getSource();
}
