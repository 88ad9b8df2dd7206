package app.ui.handlers;

import android.util.Log;

import com.belvetec.ang.ui.ServerListActivity;

/**
 * Keeps the latest loaded ad on the activity; a failed load clears loadedAd so an earlier ad is
 * not kept.
 */
public final class ServerListAdCallback extends e2.a0_2 {
    public final ServerListActivity activity;

    @Override
    public final void m(o5.j_2 error) {
        // The message can be null and is logged only when present.
        if (error.b != null) {
            Log.d("TAG ads", error.b);
        }
        ServerListActivity serverListActivity = this.activity;
        serverListActivity.getClass();
        serverListActivity.loadedAd = null;
    }

    @Override
    public final void o(Object obj) {
        h6.a_2 ad = (h6.a_2) obj;
        Log.d("TAG ads", "Ad was loaded.");
        this.activity.loadedAd = ad;
    }

    public ServerListAdCallback(ServerListActivity serverListActivity) {
        super();
        this.activity = serverListActivity;
    }
}
