package connectivity

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import logging.Logger
import tasks.TaskExecutor

class ConnectivityReceiver(
    context: Context,
    taskExecutor: TaskExecutor
) : NetworkReceiverBase(context, taskExecutor) {

    val connectivityManager: ConnectivityManager =
        appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    public override val networkState: Any
        get() = getActiveNetworkState(connectivityManager)

    override fun getIntentFilter(): IntentFilter {
        return IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
    }

    /**
     * Only the connectivity broadcast updates state. The new value is read from the
     * ConnectivityManager, not from the intent extras.
     */
    override fun onReceive(intent: Intent) {
        if (intent.action == ConnectivityManager.CONNECTIVITY_ACTION) {
            Logger.get().log(TAG, "Network broadcast received")
            state = getActiveNetworkState(connectivityManager)
        }
    }
}
