package util;

import android.content.Context;

import com.belvetec.ang.service.V2RayServiceManager;

public final class ProxyUtils {
    private ProxyUtils() {
    }

    /** Stops the V2Ray core; the core reports the stop through V2RayServiceManager.isRunning. */
    public static void stopService(Context context) {
        V2RayServiceManager.stopV2Ray(context);
    }
}
