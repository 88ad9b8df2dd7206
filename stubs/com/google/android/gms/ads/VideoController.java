// Stand-in for Google Mobile Ads SDK (com.google.android.gms.ads.VideoController).
package com.google.android.gms.ads;

public final class VideoController {
    private VideoController() {
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
