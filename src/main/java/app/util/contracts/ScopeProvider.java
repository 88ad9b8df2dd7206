package app.util.contracts;

import scope.Scope;

/**
 * Exposes a Scope; T plays no part in this method.
 */
public interface ScopeProvider<T> {

    /**
     * @return {@link Scope} the provided scope.
     */
    Scope getScope();
}
