// Stand-in for the V2Ray core's callback interface (libv2ray, gomobile binding): told when the core starts and stops.
package libv2ray;

public interface V2RayCallback {
    void startup();

    void shutdown();
}
