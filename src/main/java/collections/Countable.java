package collections;

/** Empty: the contracts name it and declare nothing on it. */
public interface Countable {
}
