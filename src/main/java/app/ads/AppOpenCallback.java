package app.ads;

import adsdk.ShowFailure;

import com.belvetec.ang.admob.AppOpenManager;

public final class AppOpenCallback extends android.support.v4.media.a_2 {
    public final AppOpenManager manager;

    // Drops the current ad, clears the showing flag and asks the manager for a new ad.
    @Override
    public final void l() {
        AppOpenManager appOpenManager = this.manager;
        // Nulling the ad first keeps the dismissed ad from being shown again before loadAd
        // supplies another.
        appOpenManager.appOpenAd = null;
        AppOpenManager.isShowingAd = false;
        appOpenManager.loadAd();
    }

    @Override
    public final void n(ShowFailure failure) {
    }

    @Override
    public final void p() {
        // isShowingAd is static, so this flag is shared by every manager.
        AppOpenManager.isShowingAd = true;
    }

    public AppOpenCallback(AppOpenManager appOpenManager) {
        this.manager = appOpenManager;
    }
}
