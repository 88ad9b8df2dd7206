/*
 * Accepts the completion callback of Mobile Ads initialization and does nothing with it, for
 * callers that must supply a listener but need no result.
 */
package app.ui.handlers;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class NoOpResultListener implements OnInitializationCompleteListener {
    @Override
    public final void onInitializationComplete(InitializationStatus status) {
        // The result is ignored.
    }
}
