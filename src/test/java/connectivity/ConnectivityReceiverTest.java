/*
 * Checks that a connectivity receiver tracks the active network under Robolectric. Once the main
 * looper settles, the receiver reports connected. The shadowed active network is then switched to
 * a disconnected Wi-Fi, and the test checks that only a real connectivity-change broadcast moves
 * the tracked state and reaches the added listener.
 */
package connectivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import org.robolectric.RuntimeEnvironment;
import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityReceiverTest {
    @Test
    public void connectivityBroadcastUpdatesTrackedState() {
        Context context = RuntimeEnvironment.getApplication();
        // Runnable::run as the executor runs background work inline on the calling thread.
        ConnectivityReceiver receiver = new ConnectivityReceiver(context, new WorkManagerTaskExecutor(Runnable::run));
        List<NetworkState> seen = new ArrayList<>();
        receiver.addListener(seen::add);
        // Runs whatever was posted to the main looper before the state is first read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(receiver.getState().isConnected());

        shadowOf(receiver.getConnectivityManager()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        receiver.onBroadcastReceive(new Intent(Intent.ACTION_SCREEN_ON));
        assertTrue("other broadcasts are ignored", receiver.getState().isConnected());

        // A system broadcast is delivered through the main looper, so the idle below is needed
        // before the new state is visible.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(receiver.getState().isConnected());
        assertFalse(seen.get(seen.size() - 1).isConnected());
    }
}
