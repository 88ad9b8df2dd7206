/*
 * Reacts to the full-screen interstitial's display events for AfterConnectActivity and finishes
 * that activity in each of the three cases. Dismissal and a failed show also clear the activity's
 * interstitialAd field, so it holds no ad afterwards.
 */
package app.ui.handlers;

import android.util.Log;

import com.belvetec.ang.ui.AfterConnectActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class AdFullScreenCallback extends FullScreenContentCallback {
    public final AfterConnectActivity activity;

    public AdFullScreenCallback(AfterConnectActivity afterConnectActivity) {
        super();
        this.activity = afterConnectActivity;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        Log.d("TAG", "Ad was dismissed.");
        this.activity.interstitialAd = null;
        this.activity.finish();
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        Log.d("TAG", "Ad failed to show.");
        this.activity.interstitialAd = null;
        this.activity.finish();
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        Log.d("TAG", "Ad showed fullscreen content.");
        // Unlike the other two callbacks, this one leaves the ad reference set. The activity
        // finishes as soon as the ad appears.
        this.activity.finish();
    }
}
