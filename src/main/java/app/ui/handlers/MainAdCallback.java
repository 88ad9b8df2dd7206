package app.ui.handlers;

import android.util.Log;

import com.belvetec.ang.ui.MainActivity;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * adLoading is cleared on both outcomes, and a failure also drops any earlier loadedAd.
 */
public final class MainAdCallback extends InterstitialAdLoadCallback {
    public final MainActivity activity;

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        if (error.getMessage() != null) {
            Log.d("TAG", error.getMessage());
        }
        MainActivity mainActivity = this.activity;
        mainActivity.loadedAd = null;
        mainActivity.adLoading = false;
    }

    @Override
    public final void onAdLoaded(InterstitialAd obj) {
        InterstitialAd ad = obj;
        Log.d("TAG", "Ad was loaded.");
        MainActivity mainActivity = this.activity;
        mainActivity.loadedAd = ad;
        mainActivity.adLoading = false;
    }

    public MainAdCallback(MainActivity mainActivity) {
        super();
        this.activity = mainActivity;
    }
}
