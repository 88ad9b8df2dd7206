// Stand-in for Google Mobile Ads SDK (com.google.android.gms.ads.MobileAds): an unpaid store, every load ends in no fill unless a test switches delivery on.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Objects;
import java.util.function.Supplier;

public final class MobileAds {
    private static final String DOMAIN = "com.google.android.gms.ads";
    private static final int ERROR_CODE_NO_FILL = 3;
    private static final int ERROR_CODE_AD_REUSED = 1;

    private static volatile boolean adsDelivered;
    private static volatile int initializeCount;
    private static volatile int loadCount;
    private static volatile int showCount;

    private MobileAds() {
    }

    public static void initialize(Context context) {
        initialize(context, null);
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Objects.requireNonNull(context, "context");
        initializeCount++;
        if (listener != null) {
            post(() -> listener.onInitializationComplete(new InitializationStatus() {
            }));
        }
    }

    /** Test switch: true makes every later load deliver an ad; false (the default) gives no fill. */
    public static void setAdsDeliveredForTest(boolean delivered) {
        adsDelivered = delivered;
    }

    public static int getInitializeCountForTest() {
        return initializeCount;
    }

    /** Loads requested so far (interstitial, rewarded and app-open together). */
    public static int getLoadCountForTest() {
        return loadCount;
    }

    /** Ads shown so far (each one played showed, then dismissed). */
    public static int getShowCountForTest() {
        return showCount;
    }

    /** Back to the start: no delivery, all counts zero. */
    public static void resetForTest() {
        adsDelivered = false;
        initializeCount = 0;
        loadCount = 0;
        showCount = 0;
    }

    /** Stand-in plumbing for the ad classes: answers one load on the main looper. */
    public static <T> void answerLoad(Context context, String adUnitId, AdLoadCallback<T> callback, Supplier<T> ad) {
        Objects.requireNonNull(context, "context");
        Objects.requireNonNull(adUnitId, "adUnitId");
        Objects.requireNonNull(callback, "loadCallback");
        loadCount++;
        final boolean delivered = adsDelivered;
        post(() -> {
            if (delivered) {
                callback.onAdLoaded(ad.get());
            } else {
                callback.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL, "No fill.", DOMAIN));
            }
        });
    }

    /**
     * Stand-in plumbing for the ad classes: plays one show on the main looper (showed, the reward if any,
     * dismissed), or a show failure when the ad was shown before. Returns true (the ad is now used).
     */
    public static boolean playShow(Activity activity, FullScreenContentCallback callback, boolean alreadyShown,
            Runnable reward) {
        Objects.requireNonNull(activity, "activity");
        post(() -> {
            if (alreadyShown) {
                if (callback != null) {
                    callback.onAdFailedToShowFullScreenContent(
                            new AdError(ERROR_CODE_AD_REUSED, "The ad has already been shown.", DOMAIN));
                }
                return;
            }
            showCount++;
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
            }
            if (reward != null) {
                reward.run();
            }
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
        return true;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
