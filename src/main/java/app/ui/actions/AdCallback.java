package app.ui.actions;

import android.util.Log;

/**
 * Full-screen callbacks for the adapter's rewarded ad.
 */
public final class AdCallback extends android.support.v4.media.a_2 {
    public final ServerAdapter host;

    public AdCallback(ServerAdapter host) {
        this.host = host;
    }

    @Override
    public final void l() {
        Log.d("TAG", "Ad was dismissed.");
        ServerAdapter adapter = this.host;
        adapter.rewardedAd = null;
        adapter.loadRewardedAd();
    }

    @Override
    public final void n(o5.a_2 adError) {
        Log.d("TAG", "Ad failed to show.");
        this.host.rewardedAd = null;
    }

    @Override
    public final void p() {
        Log.d("TAG", "Ad showed fullscreen content.");
    }
}
