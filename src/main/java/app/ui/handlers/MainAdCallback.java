/*
 * Receives the outcome of an interstitial ad load for MainActivity. On success the ad is stored in
 * loadedAd; on failure loadedAd is cleared. Both paths set adLoading to false.
 */
package app.ui.handlers;

import android.util.Log;

import com.belvetec.ang.ui.MainActivity;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class MainAdCallback extends InterstitialAdLoadCallback {
    public final MainActivity activity;

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        if (error.getMessage() != null) {
            Log.d("TAG", error.getMessage());
        }
        // A failed load also drops any ad stored by an earlier load.
        this.activity.loadedAd = null;
        this.activity.adLoading = false;
    }

    @Override
    public final void onAdLoaded(InterstitialAd ad) {
        Log.d("TAG", "Ad was loaded.");
        this.activity.loadedAd = ad;
        this.activity.adLoading = false;
    }

    public MainAdCallback(MainActivity mainActivity) {
        super();
        this.activity = mainActivity;
    }
}
