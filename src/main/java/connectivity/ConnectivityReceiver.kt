/*
 * Tracks network state for WorkManager's constraint system by listening for the connectivity
 * broadcast. The tracker base registers for intentFilter and reads initialState when tracking
 * starts. Each broadcast then reaches onBroadcastReceive, which rebuilds a NetworkState from
 * ConnectivityManager and assigns it to state.
 */
package connectivity

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.work.Logger
import androidx.work.impl.utils.taskexecutor.TaskExecutor
import android.net.NetworkCapabilities
import androidx.core.net.ConnectivityManagerCompat
import androidx.work.impl.constraints.NetworkState
import androidx.work.impl.constraints.trackers.BroadcastReceiverConstraintTracker

private val TAG = Logger.tagWithPrefix("NetworkStateTracker")

/** WorkManager's getActiveNetworkState, which is internal to Kotlin callers outside work-runtime. */
private fun getActiveNetworkState(cm: ConnectivityManager): NetworkState {
    val info = cm.activeNetworkInfo
    val validated = try {
        // A SecurityException while reading capabilities counts the network as not validated,
        // instead of failing the whole lookup.
        cm.getNetworkCapabilities(cm.activeNetwork)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) == true
    } catch (e: SecurityException) {
        false
    }
    // The fields are connected, validated, metered and not-roaming. With no active network info,
    // both connected and not-roaming are false.
    return NetworkState(info?.isConnected == true, validated, ConnectivityManagerCompat.isActiveNetworkMetered(cm), info != null && !info.isRoaming)
}

class ConnectivityReceiver(
    context: Context,
    taskExecutor: TaskExecutor
) : BroadcastReceiverConstraintTracker<NetworkState>(context, taskExecutor) {

    val connectivityManager: ConnectivityManager =
        appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    public override val initialState: NetworkState
        get() = getActiveNetworkState(connectivityManager)

    override val intentFilter: IntentFilter get() {
        return IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
    }

    override fun onBroadcastReceive(intent: Intent) {
        // Broadcasts with other actions leave state unchanged.
        if (intent.action == ConnectivityManager.CONNECTIVITY_ACTION) {
            Logger.get().debug(TAG, "Network broadcast received")
            state = getActiveNetworkState(connectivityManager)
        }
    }
}
