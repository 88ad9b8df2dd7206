/*
 * Shows a countdown in the timer view on create and hands the rest of the start-up to
 * SplashCountDownTimer, which also receives this activity.
 */
package com.belvetec.ang.ui

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.ui.handlers.SplashCountDownTimer
import com.wagnervpn.secure.R

/** Launcher: counts down, then SplashCountDownTimer runs the app-open ad step and opens MainActivity. */
class SplashActivity : AppCompatActivity() {
    /**
     * A public JVM field starting at 0 for code outside this class to update; nothing in this
     * class writes it.
     */
    @JvmField var secondsRemaining: Long = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        SplashCountDownTimer(this, findViewById<TextView>(R.id.timer), COUNTER_TIME_MILLISECONDS).start()
    }

    companion object {
        /**
         * Five seconds, passed as the timer's total length.
         */
        const val COUNTER_TIME_MILLISECONDS = 5000L
    }
}
