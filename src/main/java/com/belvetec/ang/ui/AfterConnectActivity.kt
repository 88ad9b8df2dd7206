/*
 * On creation it starts three independent steps: an integrity-token request whose success goes
 * through FunctionConsumer to IntegrityTokenHandler, an interstitial load reported to
 * AdLoadCallback, and the optimisation dialog. The ad fields are public so that those callbacks
 * and the dialog listeners can read and set them. When the dialog closes, waitingForAd decides
 * whether ShowInterstitialTask runs. openMainScreen ends the screen by replacing it with
 * MainActivity.
 */
package com.belvetec.ang.ui

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.ads.AdClickListener
import app.ads.AppState
import app.ui.handlers.AdLoadCallback
import app.ui.handlers.DialogActionClickListener
import app.ui.handlers.FunctionConsumer
import app.ui.handlers.IntegrityTokenHandler
import app.ui.handlers.ShowInterstitialTask
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.play.core.integrity.IntegrityManagerFactory
import com.google.android.play.core.integrity.IntegrityTokenRequest
import com.wagnervpn.secure.R
import kotlinx.coroutines.launch
import java.security.SecureRandom

/**
 * Opened after the VPN connects: logs in with a Play Integrity token (IntegrityTokenHandler →
 * BeforeConnectTask), loads an interstitial and offers the optimisation dialog.
 */
class AfterConnectActivity : BaseActivity() {
    @JvmField var interstitialAd: InterstitialAd? = null
    @JvmField var isLoadingAd = false
    @JvmField var waitingForAd = false
    var isConnectAllowed = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_after_connect)
        requestIntegrityToken()
        // The flag is set before the load call, so it is already true while the request is in
        // flight.
        isLoadingAd = true
        InterstitialAd.load(this, AppState.lastAdKey, AdRequest.Builder().build(), AdLoadCallback(this))
        showOptimizationDialog()
    }

    private fun requestIntegrityToken() {
        // 24 random bytes in URL-safe Base64 without padding or line breaks give a 32-character
        // nonce.
        val nonce = ByteArray(24).also { SecureRandom().nextBytes(it) }
        // Creating the manager or making the request can also throw at once; that is only logged,
        // and the screen goes on without a token.
        try {
            IntegrityManagerFactory.create(applicationContext)
                .requestIntegrityToken(
                    IntegrityTokenRequest.builder()
                        .setNonce(Base64.encodeToString(nonce, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING))
                        .build()
                )
                .addOnSuccessListener(FunctionConsumer(IntegrityTokenHandler(this)))
                .addOnFailureListener { Log.e("AfterConnectActivity", "integrity token: ${it.message}") }
        } catch (e: Exception) {
            Log.e("AfterConnectActivity", "integrity token: ${e.message}")
        }
    }

    private fun showOptimizationDialog() {
        val view = layoutInflater.inflate(R.layout.dialog_optimization, null)
        // The dialog is not cancelable, so back or an outside tap does not close it; it closes
        // through the buttons' listeners, which are given the dialog.
        val dialog = AlertDialog.Builder(this).setView(view).setCancelable(false).create()
        view.findViewById<View>(R.id.btn_cancel_optimization)!!.setOnClickListener(AdClickListener(dialog, this, this, 1))
        view.findViewById<View>(R.id.btn_show_ad)!!.setOnClickListener(DialogActionClickListener(this, dialog, 0))
        // The show-ad button only sets waitingForAd: the ad (or, without one, the main screen) follows here.
        dialog.setOnDismissListener {
            if (waitingForAd) lifecycleScope.launch { ShowInterstitialTask(this@AfterConnectActivity).showInterstitialWithLoading() }
        }
        dialog.show()
    }

    fun openMainScreen() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
