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
    public final void onAdFailedToLoad(LoadAdError j) {
        String message = j.getMessage();
        if (message != null) {
            Log.d("TAG", message);
        }
        AfterConnectActivity afterConnectActivity = this.activity;
        afterConnectActivity.interstitialAd = null;
        afterConnectActivity.isLoadingAd = false;
    }

    @Override
    public final void onAdLoaded(InterstitialAd obj) {
        // The loaded ad is kept for showing later. isLoadingAd is cleared in both outcomes.
        InterstitialAd a = obj;
        Log.d("TAG", "Ad was loaded.");
        AfterConnectActivity afterConnectActivity = this.activity;
        afterConnectActivity.interstitialAd = a;
        afterConnectActivity.isLoadingAd = false;
    }
}
