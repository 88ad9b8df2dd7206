package app.ads

import android.util.Log
import com.belvetec.ang.api.AdsInterface
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Coroutine block that reports one click on ad [adId]; the answer's Date header becomes the start
 * time. Failures are only logged.
 */
class AdClickReportTask(private val adId: Int, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val response = AdsInterface.create().updateClick(adId)
            if (response.isSuccessful) AppState.Access.setStartTime(response.headers()["date"])
        } catch (e: Exception) {
            e.localizedMessage?.let { Log.e("Error", it) }
        }
    }
}
