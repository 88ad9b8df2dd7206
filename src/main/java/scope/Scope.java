package scope;

/** Empty: only named as a return type by app.util.contracts.ScopeProvider. */
public interface Scope {
}
