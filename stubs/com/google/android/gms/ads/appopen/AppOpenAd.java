// Stand-in for Google Mobile Ads SDK (com.google.android.gms.ads.appopen.AppOpenAd).
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;

public class AppOpenAd {
    private FullScreenContentCallback callback;
    private boolean shown;

    AppOpenAd() {
    }

    /**
     * The AdRequest is ignored, unlike the SDK; the outcome rests on the MobileAds stub's delivery
     * switch.
     */
    public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback callback) {
        MobileAds.answerLoad(context, adUnitId, callback, AppOpenAd::new);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        shown = MobileAds.playShow(activity, callback, shown, null);
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
