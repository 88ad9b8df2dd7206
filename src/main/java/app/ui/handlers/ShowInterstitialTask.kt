/*
 * Waits until the activity has finished loading an ad, then dismisses the wait dialog on the main
 * thread. If an interstitial is loaded, it is shown with an AdFullScreenCallback. Otherwise the
 * activity finishes and the main screen is opened.
 */
package app.ui.handlers

import com.kongzue.dialogx.dialogs.WaitDialog
import com.belvetec.ang.ui.AfterConnectActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class ShowInterstitialTask(private val activity: AfterConnectActivity) {

    suspend fun showInterstitialWithLoading() {
        // Wait if ad is still loading
        while (activity.isLoadingAd) {
            // Polls every 500 ms until something else clears the loading flag.
            delay(500)
        }

        withContext(Dispatchers.Main) {
            WaitDialog.dismiss()

            if (activity.interstitialAd != null) {
                activity.interstitialAd?.setFullScreenContentCallback(AdFullScreenCallback(activity))
                activity.interstitialAd?.show(activity)
            } else {
                activity.finish()
                activity.openMainScreen()
            }
        }
    }
}
