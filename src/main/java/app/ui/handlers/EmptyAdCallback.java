/*
 * Video lifecycle callback whose end-of-video handler does nothing, so video completion triggers
 * no action.
 */
package app.ui.handlers;

import com.google.android.gms.ads.VideoController;

public final class EmptyAdCallback extends VideoController.VideoLifecycleCallbacks {
    @Override
    public final void onVideoEnd() {
    }
}
