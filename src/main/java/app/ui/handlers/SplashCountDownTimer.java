/*
 * Drives the splash countdown. Each one-second tick writes the remaining seconds into
 * SplashActivity.secondsRemaining and the label. When the timer finishes, it calls the app-open ad
 * manager's showAd with an OpenAdDismissCallback, whose onAdComplete starts MainActivity. If the
 * application object is not an AngApplication, MainActivity is started directly and no ad is
 * shown.
 */
package app.ui.handlers;

import android.app.Application;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.TextView;

import com.belvetec.ang.AngApplication;
import com.belvetec.ang.ui.MainActivity;
import com.belvetec.ang.ui.SplashActivity;


import kotlin.jvm.internal.Intrinsics;
public final class SplashCountDownTimer extends CountDownTimer {
    public final SplashActivity activity;

    public final TextView timerView;

    @Override
    public final void onFinish() {
        SplashActivity splashActivity = this.activity;
        // Zero marks the countdown as over before the hand-off.
        splashActivity.secondsRemaining = 0L;
        this.timerView.setText("Done.");
        Application application = splashActivity.getApplication();
        AngApplication angApplication = application instanceof AngApplication ? (AngApplication) application : null;
        if (angApplication == null) {
            Log.e("SplashActivity", "Failed to cast application to MyApplication.");
            splashActivity.startActivity(new Intent(splashActivity, MainActivity.class));
            return;
        }
        OpenAdDismissCallback openAdDismissCallback = new OpenAdDismissCallback(splashActivity);
        // appOpenAdManager must be initialized by the application before the timer finishes;
        // otherwise this throws.
        AngApplication.AppOpenAdManager appOpenAdManager = angApplication.appOpenAdManager;
        if (appOpenAdManager != null) {
            appOpenAdManager.showAd(splashActivity, openAdDismissCallback);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("appOpenAdManager");
            throw null;
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Adding one rounds the count up, so the label never shows 0 while time remains. For
        // example, 4500 ms shows 4 + 1 = 5, 999 ms shows 1, and 3000 ms shows 4.
        long seconds = (millisUntilFinished / 1000) + 1;
        SplashActivity splashActivity = this.activity;
        splashActivity.secondsRemaining = seconds;
        this.timerView.setText("App is done loading in: " + splashActivity.secondsRemaining);
    }

    public SplashCountDownTimer(SplashActivity splashActivity, TextView textView, long millisInFuture) {
        // millisInFuture sets the total length, and ticks arrive about every 1000 ms.
        super(millisInFuture, 1000L);
        this.activity = splashActivity;
        this.timerView = textView;
    }
}
