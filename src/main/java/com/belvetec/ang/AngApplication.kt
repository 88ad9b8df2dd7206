/*
 * Starts the app's storage and dialog libraries, then creates the splash-screen ad holder and its
 * first load before creating AppOpenManager. AppOpenAdManager keeps at most one loaded AppOpenAd,
 * plus a flag for a load in flight and one for an ad on screen. showAd either reports completion
 * at once when nothing is loaded, or shows the ad and reports completion from its dismiss or
 * failure callback. Both completion paths start loading the next ad.
 */
package com.belvetec.ang

import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.Log
import app.ads.AppState
import com.belvetec.ang.admob.AppOpenManager
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.kongzue.dialogx.DialogX
import com.tencent.mmkv.MMKV

/** Starts the app's libraries and the two app-open ad managers (splash and return to foreground). */
class AngApplication : Application() {
    lateinit var appOpenAdManager: AppOpenAdManager
    lateinit var appOpenManager: AppOpenManager

    override fun onCreate() {
        super.onCreate()
        // MMKV has to be initialized before stores are opened anywhere in the app, so it comes
        // first.
        MMKV.initialize(this)
        DialogX.init(this)
        appOpenAdManager = AppOpenAdManager()
        appOpenAdManager.loadAd(this)
        appOpenManager = AppOpenManager(this)
    }

    /** Called once the app-open ad step is over, whether an ad was shown or not. */
    interface AdCompleteListener {
        fun onAdComplete()
    }

    /** The splash screen's app-open ad: one ad is kept loaded and shown when the countdown ends. */
    inner class AppOpenAdManager {
        private var appOpenAd: AppOpenAd? = null
        private var isLoadingAd = false
        var isShowingAd = false

        fun loadAd(context: Context) {
            // A second request is skipped while one is in flight or an ad is held, so repeated
            // calls never stack loads.
            if (isLoadingAd || appOpenAd != null) return
            isLoadingAd = true
            AppOpenAd.load(context, AppState.prefKeyOpen, AdRequest.Builder().build(), object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    appOpenAd = ad
                    isLoadingAd = false
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    Log.d("AppOpenAdManager", error.message ?: "")
                    isLoadingAd = false
                }
            })
        }

        fun showAd(activity: Activity, listener: AdCompleteListener) {
            // While an ad is on screen, a second call returns without calling its listener.
            if (isShowingAd) return
            val ad = appOpenAd
            // With no ad ready, the caller goes on at once instead of waiting, and a load starts
            // for next time.
            if (ad == null) {
                listener.onAdComplete()
                loadAd(activity)
                return
            }
            ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() = done()

                override fun onAdFailedToShowFullScreenContent(error: AdError) = done()

                private fun done() {
                    // Dropping the shown ad lets the loadAd below pass its guard and fetch a fresh
                    // one.
                    appOpenAd = null
                    isShowingAd = false
                    listener.onAdComplete()
                    loadAd(activity)
                }
            })
            isShowingAd = true
            ad.show(activity)
        }
    }
}
