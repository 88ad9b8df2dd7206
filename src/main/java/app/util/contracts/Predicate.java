package app.util.contracts;

import core.Filter;

/**
 * A Filter whose per-value test is named accepts.
 */
public interface Predicate<T> extends Filter<T> {

    /**
     * Queries if this {@link Predicate} accepts a given value.
     *
     * @param value the value to test.
     *
     * @return whether the value was accepted or not.
     */
    boolean accepts(T value);
}
