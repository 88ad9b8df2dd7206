package app.ui.handlers;

import android.util.Log;

import com.belvetec.ang.ui.ServerListActivity;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Keeps the latest loaded ad on the activity; a failed load clears loadedAd so an earlier ad is
 * not kept.
 */
public final class ServerListAdCallback extends RewardedAdLoadCallback {
    public final ServerListActivity activity;

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        // The message can be null and is logged only when present.
        if (error.getMessage() != null) {
            Log.d("TAG ads", error.getMessage());
        }
        this.activity.loadedAd = null;
    }

    @Override
    public final void onAdLoaded(RewardedAd ad) {
        Log.d("TAG ads", "Ad was loaded.");
        this.activity.loadedAd = ad;
    }

    public ServerListAdCallback(ServerListActivity serverListActivity) {
        super();
        this.activity = serverListActivity;
    }
}
