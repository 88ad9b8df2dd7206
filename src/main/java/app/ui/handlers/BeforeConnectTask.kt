/*
 * Sends a login request built from the given token and the preference token before a connection is
 * allowed. On a successful reply it stores the server's date header as the start time. For a user
 * of type 2 it also saves the returned access token and a login type in the "key" preferences and
 * in AppState. The activity's isConnectAllowed flag is cleared first and is not set back here, and
 * failures are only logged.
 */
package app.ui.handlers

import android.content.Context
import android.util.Log
import app.ads.AppState
import com.belvetec.ang.api.LoginInterface
import com.belvetec.ang.api.model.SafetyNetVM
import com.belvetec.ang.ui.AfterConnectActivity

class BeforeConnectTask(
    private val activity: AfterConnectActivity,
    private val loginApi: LoginInterface,
    private val token: String
) {

    suspend fun beforeConnect() {
        // The flag is cleared before the request, so it stays false whether the login succeeds,
        // fails or throws.
        activity.isConnectAllowed = false

        try {
            val safetyNet = SafetyNetVM(targetToken = token)
            val response = loginApi.login(
                safetyNet,
                AppState.prefKeyToken
            )

            // A non-successful response changes nothing, and no error is logged for it.
            if (response.isSuccessful) {
                val time = response.headers()["date"]
                AppState.Access.setStartTime(time)

                val loginModel = response.body()!!
                if (loginModel.user.type == 2) {
                    val shared = activity.getSharedPreferences("key", Context.MODE_PRIVATE)

                    shared.edit().apply {
                        putString("ttk", loginModel.accessToken)
                        putInt("logintype", 1)
                        apply()
                    }

                    AppState.Access.setUserId(loginModel.accessToken)
                    AppState.shownFlag = false
                }
            }
        } catch (e: Exception) {
            // An exception with no message is swallowed without any log line.
            e.localizedMessage?.let { Log.e("Error", it) }
        }
    }
}
