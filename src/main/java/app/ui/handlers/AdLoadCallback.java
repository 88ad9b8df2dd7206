/*
 * Receives the result of an interstitial ad load and stores it on AfterConnectActivity: the loaded
 * ad on success, null on failure. Both paths reset isLoadingAd to false, so the flag stays true
 * only while a request is in flight.
 */
package app.ui.handlers;

import android.util.Log;

import com.belvetec.ang.ui.AfterConnectActivity;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class AdLoadCallback extends InterstitialAdLoadCallback {
    public final AfterConnectActivity activity;

    public AdLoadCallback(AfterConnectActivity afterConnectActivity) {
        super();
        this.activity = afterConnectActivity;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError adError) {
        String message = adError.getMessage();
        // A null message is simply not logged.
        if (message != null) {
            Log.d("TAG", message);
        }
        this.activity.interstitialAd = null;
        this.activity.isLoadingAd = false;
    }

    @Override
    public final void onAdLoaded(InterstitialAd ad) {
        Log.d("TAG", "Ad was loaded.");
        this.activity.interstitialAd = ad;
        this.activity.isLoadingAd = false;
    }
}
