/*
 * Completion listener for the app-open ad flow: when onAdComplete is called, it starts
 * MainActivity from the splash activity. The splash activity is not finished here.
 */
package app.ui.handlers;

import android.content.Intent;

import com.belvetec.ang.AngApplication;
import com.belvetec.ang.ui.MainActivity;
import com.belvetec.ang.ui.SplashActivity;

public final class OpenAdDismissCallback implements AngApplication.AdCompleteListener {
    public final SplashActivity activity;

    @Override
    public final void onAdComplete() {
        this.activity.startActivity(new Intent(this.activity, MainActivity.class));
    }

    public OpenAdDismissCallback(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }
}
