package core;

/** Empty: only named as a return type by app.util.contracts.StateProvider. */
public interface State<T> {
}
