/*
 * Empty interface: implementing it adds no methods.
 */
package coroutines.internal;

public interface Marker {
}
