package app.ads

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Coroutine block that reports one click on ad [adId] (see [reportAd]). */
class AdClickReportTask(private val adId: Int, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = reportAd { it.updateClick(adId) }
}
