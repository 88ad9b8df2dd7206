/*
 * Joins IndexFinder's position-to-index lookup with Countable, adding no members.
 */
package app.util.contracts;

import collections.Countable;

public interface IndexedPredicate<T> extends IndexFinder<T>, Countable {
}
