package app.ads

import android.util.Log
import com.belvetec.ang.api.AdsInterface
import kotlinx.coroutines.CoroutineScope
import retrofit2.Response
import kotlin.coroutines.Continuation

/** Coroutine block that reports one view of ad [adId]. */
class AdViewReportTask(private val adId: Int, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = reportAd { it.updateView(adId) }
}

/** Sends one ad report; the answer's Date header becomes the start time. Failures are only logged. */
internal suspend fun reportAd(call: suspend (AdsInterface) -> Response<*>) {
    try {
        val response = call(AdsInterface.create())
        if (response.isSuccessful) AppState.Access.setStartTime(response.headers()["date"])
    } catch (e: Exception) {
        e.localizedMessage?.let { Log.e("Error", it) }
    }
}
