package app.ui.handlers

import android.util.Log
import com.wagnervpn.secure.R
import extension.Toasts
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Downloads the default routing rules of one kind ([type]: direct, proxy or block) from [url] and
 * puts them into the fragment's editor; a failed download only shows the failure toast.
 */
class DefaultRulesCoroutine(
    private val url: String,
    private val fragment: RoutingSettingsFragment,
    private val type: String
) {

    suspend fun download() {
        val text = try {
            withContext(Dispatchers.IO) {
                OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (response.isSuccessful) response.body()?.string() else null
                }
            }
        } catch (e: Exception) {
            Log.e("DefaultRules", "download of '$type' rules failed", e)
            null
        }
        withContext(Dispatchers.Main) {
            if (text != null) fragment.setRoutingContent(text)
            fragment.activity?.let { Toasts.toast(it, if (text != null) R.string.toast_success else R.string.toast_failure) }
        }
    }
}
