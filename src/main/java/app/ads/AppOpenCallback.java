package app.ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import com.belvetec.ang.admob.AppOpenManager;

public final class AppOpenCallback extends FullScreenContentCallback {
    public final AppOpenManager manager;

    // Drops the current ad, clears the showing flag and asks the manager for a new ad.
    @Override
    public final void onAdDismissedFullScreenContent() {
        // Nulling the ad first keeps the dismissed ad from being shown again before loadAd
        // supplies another.
        this.manager.appOpenAd = null;
        AppOpenManager.isShowingAd = false;
        this.manager.loadAd();
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError failure) {
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        // isShowingAd is static, so this flag is shared by every manager.
        AppOpenManager.isShowingAd = true;
    }

    public AppOpenCallback(AppOpenManager appOpenManager) {
        this.manager = appOpenManager;
    }
}
