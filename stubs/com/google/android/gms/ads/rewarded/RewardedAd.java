// Stand-in for Google Mobile Ads SDK (com.google.android.gms.ads.rewarded.RewardedAd): a shown ad earns its reward before it is dismissed.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    /** The reward the stand-in's ad unit grants: 12 "hours". */
    private static final int REWARD_AMOUNT = 12;
    private static final String REWARD_TYPE = "hours";

    private FullScreenContentCallback callback;
    private boolean shown;

    RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        MobileAds.answerLoad(context, adUnitId, callback, RewardedAd::new);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        RewardItem item = new RewardItem() {
            @Override
            public int getAmount() {
                return REWARD_AMOUNT;
            }

            @Override
            public String getType() {
                return REWARD_TYPE;
            }
        };
        // Every first show earns the reward, unlike the SDK, which grants it only once the user
        // has watched enough.
        shown = MobileAds.playShow(activity, callback, shown, () -> listener.onUserEarnedReward(item));
    }
}
