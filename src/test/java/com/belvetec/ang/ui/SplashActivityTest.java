/*
 * Runs the app's launch path: SplashActivity counts down from 5, then starts MainActivity, which
 * the test builds from that intent and checks is registered in AppState.mainActivity.
 */
package com.belvetec.ang.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.ads.AppState;
import com.wagnervpn.secure.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The README's start: launches the app as the host does, lets the countdown run and prints
 * the screen that is shown. -Dbackend=URL points the app at a backend (AppState.fullHost).
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Test
    public void countdownThenAppOpenStepThenMainScreen() {
        // Without the property the app keeps its default host.
        String backend = System.getProperty("backend");
        if (backend != null) {
            AppState.fullHost = backend;
        }
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        TextView timer = splash.findViewById(R.id.timer);
        assertEquals("App is done loading in: 5", timer.getText().toString());

        // Advancing the clock six seconds runs the five-second countdown to zero and sets the
        // timer text to "Done."
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("Done.", timer.getText().toString());
        assertEquals(0L, splash.secondsRemaining);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The started intent is built into a real MainActivity, because the shadow only records
        // the start.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        System.out.println("Shown: " + main.get().getClass().getSimpleName());
        assertEquals(main.get(), AppState.mainActivity);
    }
}
