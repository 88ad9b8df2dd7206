/*
 * Reports a connection for the server selected in the activity's mmkv store. The report sends the
 * server's vpn_id, a fixed app version string, the OS release, the device brand and model, and the
 * preference token. A successful reply's date header is stored as the start time, and any
 * exception is only logged.
 */
package app.ui.handlers

import android.os.Build
import android.util.Log
import app.ads.AppState
import com.belvetec.ang.api.LogInterface
import com.belvetec.ang.api.model.LogModel
import com.belvetec.ang.ui.MainActivity

class SendLogTask(
    private val activity: MainActivity,
    private val logInterface: LogInterface
) {

    suspend fun send() {
        try {
            val serverGuid = activity.mmkv?.decodeString("SELECTED_SERVER")
            // The selected guid is turned into a position in serversCache. A missing selection
            // throws and ends in the catch block.
            val serverPosition = activity.mainViewModel.getPosition(serverGuid!!)
            val serverCache = activity.mainViewModel.serversCache[serverPosition]

            val vpnId = serverCache.config.vpn_id
            // A vpn_id of -1 skips the report entirely.
            if (vpnId == -1L) return

            val response = logInterface.connectedNew(
                LogModel(
                    vpnId,
                    "2.3.0",
                    Build.VERSION.RELEASE,
                    Build.BRAND,
                    Build.MODEL,
                    AppState.prefKeyToken
                )
            )

            if (response.isSuccessful()) {
                val time = response.headers()["date"]
                AppState.Access.setStartTime(time)
            }
        } catch (e: Exception) {
            e.localizedMessage?.let { Log.e("Error", it) }
        }
    }
}
