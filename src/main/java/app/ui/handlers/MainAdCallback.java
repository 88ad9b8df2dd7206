package app.ui.handlers;

import android.util.Log;

import com.belvetec.ang.ui.MainActivity;

/**
 * adLoading is cleared on both outcomes, and a failure also drops any earlier loadedAd.
 */
public final class MainAdCallback extends e2.a0_2 {
    public final MainActivity activity;

    @Override
    public final void m(o5.j_2 error) {
        if (error.b != null) {
            Log.d("TAG", error.b);
        }
        MainActivity mainActivity = this.activity;
        mainActivity.loadedAd = null;
        mainActivity.adLoading = false;
    }

    @Override
    public final void o(Object obj) {
        z5.a_2 ad = (z5.a_2) obj;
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
