package app.util.contracts;

import core.State;

/**
 * Exposes the State that holds a value of type T.
 */
public interface StateProvider<T> {

    /**
     * Returns the provided {@link State}.
     * @return {@link State}
     */
    State<T> getState();
}
