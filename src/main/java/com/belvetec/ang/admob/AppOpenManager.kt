/*
 * Shows the held app-open ad each time the whole process comes to the foreground, into whichever
 * activity was last started or resumed. Both observers are registered in init, so constructing the
 * object starts it. showAdIfAvailable needs a loaded ad and a tracked activity that is not
 * SplashActivity; in every other case it only starts a load. isShowingAd sits in the companion, so
 * it is one flag for the process, and this class only reads it.
 */
package com.belvetec.ang.admob

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.ads.AppOpenCallback
import app.ads.AppState
import com.belvetec.ang.ui.SplashActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

/**
 * Shows an app-open ad each time the app comes back to the foreground (the splash screen has its
 * own, AngApplication.AppOpenAdManager). AppOpenCallback clears the ad and loads the next one.
 */
class AppOpenManager(private val application: Application) : Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {
    @JvmField var appOpenAd: AppOpenAd? = null
    private var isLoading = false
    private var currentActivity: Activity? = null

    init {
        application.registerActivityLifecycleCallbacks(this)
        // ProcessLifecycleOwner's onStart fires when the app as a whole enters the foreground, not
        // once per activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    fun loadAd() {
        if (isLoading || appOpenAd != null) return
        isLoading = true
        AppOpenAd.load(application, AppState.prefKeyOpen, AdRequest.Builder().build(), object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                appOpenAd = ad
                isLoading = false
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                Log.d("AppOpenManager", error.message ?: "")
                isLoading = false
            }
        })
    }

    fun showAdIfAvailable() {
        val ad = appOpenAd
        val activity = currentActivity
        if (isShowingAd) return
        // Without a shown ad, the missing ad is requested so it can be used on the next foreground
        // start.
        if (ad == null || activity == null || activity is SplashActivity) {
            loadAd()
            return
        }
        ad.setFullScreenContentCallback(AppOpenCallback(this))
        ad.show(activity)
    }

    override fun onStart(owner: LifecycleOwner) = showAdIfAvailable()

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityDestroyed(activity: Activity) {
        // The reference is cleared only when the destroyed activity is the tracked one, so a late
        // destroy of an older activity keeps the newer reference.
        if (currentActivity === activity) currentActivity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        @JvmField var isShowingAd = false
    }
}
