/*
 * Reacts to full-screen ad events for a ServerAdapter by clearing its rewardedAd once that ad is
 * dismissed or fails to show.
 */
package app.ui.actions;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class AdCallback extends FullScreenContentCallback {
    public final ServerAdapter host;

    public AdCallback(ServerAdapter host) {
        this.host = host;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        Log.d("TAG", "Ad was dismissed.");
        this.host.rewardedAd = null;
        // Reloading only after a dismissal gets the next ad ready, while a failed show clears the
        // ad without requesting another.
        this.host.loadRewardedAd();
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        Log.d("TAG", "Ad failed to show.");
        this.host.rewardedAd = null;
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        Log.d("TAG", "Ad showed fullscreen content.");
    }
}
