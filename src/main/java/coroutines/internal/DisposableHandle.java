/*
 * A handle whose dispose releases the registration behind it.
 */
package coroutines.internal;

public interface DisposableHandle {
    void dispose();
}
