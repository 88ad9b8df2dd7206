package app.ui.handlers;

import android.util.Log;

import com.belvetec.ang.ui.AfterConnectActivity;

public final class AdLoadCallback extends e2.a0_2 {
    public final AfterConnectActivity activity;

    public AdLoadCallback(AfterConnectActivity afterConnectActivity) {
        super();
        this.activity = afterConnectActivity;
    }

    @Override
    public final void m(o5.j_2 j) {
        String message = j.b;
        if (message != null) {
            Log.d("TAG", message);
        }
        AfterConnectActivity afterConnectActivity = this.activity;
        afterConnectActivity.interstitialAd = null;
        afterConnectActivity.isLoadingAd = false;
    }

    @Override
    public final void o(Object obj) {
        // The loaded ad is kept for showing later. isLoadingAd is cleared in both outcomes.
        z5.a_2 a = (z5.a_2) obj;
        Log.d("TAG", "Ad was loaded.");
        AfterConnectActivity afterConnectActivity = this.activity;
        afterConnectActivity.interstitialAd = a;
        afterConnectActivity.isLoadingAd = false;
    }
}
