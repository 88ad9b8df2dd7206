// Stand-in for the V2Ray core (libv2ray.V2RayPoint): keeps the running state and the config it runs.
package libv2ray;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class V2RayPoint {
    private final V2RayCallback callback;
    private volatile boolean running;
    private String configureFileContent = "";

    public V2RayPoint(V2RayCallback callback) {
        this.callback = callback;
    }

    public boolean isRunning() {
        return running;
    }

    /** Starts the core with a V2Ray JSON config; refuses text that is not an object with an "outbounds" array. */
    public void runLoop(String configJson) throws Exception {
        JsonElement outbounds;
        try {
            JsonElement root = new JsonParser().parse(configJson == null ? "" : configJson);
            outbounds = root.isJsonObject() ? root.getAsJsonObject().get("outbounds") : null;
        } catch (RuntimeException e) {
            throw new Exception("invalid config: " + e.getMessage(), e);
        }
        if (outbounds == null || !outbounds.isJsonArray()) {
            throw new Exception("invalid config: no outbounds");
        }
        synchronized (this) {
            if (running) {
                throw new Exception("already running");
            }
            configureFileContent = configJson;
            running = true;
        }
        callback.startup();
    }

    public void stopLoop() {
        synchronized (this) {
            if (!running) {
                return;
            }
            running = false;
        }
        callback.shutdown();
    }

    public String getConfigureFileContent() {
        return configureFileContent;
    }
}
