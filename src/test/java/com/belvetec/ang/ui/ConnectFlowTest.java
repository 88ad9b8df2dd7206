/*
 * Runs the connect path end to end in Robolectric. A ServerConfig is stored through ConfigManager
 * and the connect button is tapped. The core must report running, a connection log must reach a
 * local BackendServer, and AfterConnectActivity then handles the login, interstitial ad and
 * optimisation dialog. stop() shuts the core, destroys the activity, resets the ads SDK and
 * restores the shared statics.
 */
package com.belvetec.ang.ui;

import app.MainLooperWait;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import app.ads.AppState;
import app.ui.handlers.SendLogTask;
import backend.BackendServer;
import com.belvetec.ang.api.LogInterface;
import com.belvetec.ang.dto.ServerConfig;
import com.belvetec.ang.service.V2RayServiceManager;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.JsonObject;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.wagnervpn.secure.R;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import util.ConfigManager;
import util.ProxyUtils;

/** Connect, the connection report, AfterConnectActivity's login, interstitial and optimisation dialog. */
@RunWith(RobolectricTestRunner.class)
public class ConnectFlowTest {
    /**
     * Captured at construction so stop() can put back the static host and user id that the tests
     * change.
     */
    private final String host = AppState.fullHost, user = AppState.userId;
    private BackendServer backend;
    private ActivityController<MainActivity> main;

    @Before
    public void start() throws Exception {
        backend = BackendServer.start(0);
        AppState.fullHost = backend.url();
    }

    @After
    public void stop() {
        ProxyUtils.stopService(RuntimeEnvironment.getApplication());
        if (main != null) main.destroy(); // else its isRunning observer outlives the test
        // Clears the ads SDK test state, so a delivered ad or a show count does not carry into the
        // next test.
        MobileAds.resetForTest();
        AppState.fullHost = host;
        AppState.userId = user;
        backend.stop();
    }

    /** The report of that vpn id (stale activities of other test classes may report their own). */
    private JsonObject log(long vpnId) {
        // Returns null while no matching report has arrived, which the polling callers wait on.
        return backend.logs().stream().filter(l -> l.get("vpnId").getAsLong() == vpnId).findFirst().orElse(null);
    }

    private MainActivity connect(long vpnId) {
        ServerConfig server = new ServerConfig();
        server.setAddress("vpn.example");
        server.setVpn_id(vpnId);
        // A blank guid stores the server under a fresh guid, and when nothing is selected yet that
        // server becomes the selected one, so the activity connects to it.
        ConfigManager.encodeServerConfig("", server);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.btn_connect).performClick();
        // Running the main looper executes the posted start, so isRunning is already true at the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(V2RayServiceManager.INSTANCE.isRunning().getValue());
        return main.get();
    }

    private AfterConnectActivity afterConnect() {
        AfterConnectActivity a = Robolectric.setupActivity(AfterConnectActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isLoadingAd);
        return a;
    }

    @Test
    public void connectStartsCoreReportsItAndOpensAfterConnect() throws Exception {
        AppState.startTime = 5L;
        MainActivity a = connect(7L);
        MainLooperWait.until(() -> log(7L) != null);
        JsonObject log = log(7L);
        assertEquals("2.3.0", log.get("appVersion").getAsString());
        assertEquals(AppState.prefKeyToken, log.get("token").getAsString());
        // The Date pattern is a hidden string (zq1 stand-in): parsing falls into its error path.
        assertEquals(5L, AppState.startTime);
        assertEquals(AfterConnectActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unreportedServerAndNoSelectionSendNothing() throws Exception {
        MainActivity a = connect(-1L);
        // Removing the only stored server also clears SELECTED_SERVER, because removeServerConfig
        // drops the selection when it names that guid, leaving nothing selected.
        ConfigManager.removeServerConfig(ConfigManager.decodeServerList().get(0));
        // runBlocking drives the suspend send from Java, and the lambda passes its continuation
        // through.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> new SendLogTask(a, LogInterface.Companion.create()).send(cont));
        // Any request would arrive asynchronously, so a short wait comes before the check that no
        // report for -1 exists.
        Thread.sleep(300);
        assertNull(log(-1L));
    }

    @Test
    public void connectLogsInWithIntegrityTokenAndBlocksConnecting() throws Exception {
        // The intent MainActivity started is replayed into AfterConnectActivity, so it gets the
        // same extras as in the app.
        AfterConnectActivity a = Robolectric.buildActivity(AfterConnectActivity.class,
                shadowOf(connect(8L)).getNextStartedActivity()).setup().get();
        // Polls until the backend's last access token equals AppState.userId, which the login
        // sets.
        MainLooperWait.until(() -> backend.lastAccessToken() != null && backend.lastAccessToken().equals(AppState.userId));
        assertFalse(backend.lastLoginToken().isEmpty());
        SharedPreferences prefs = a.getSharedPreferences("key", 0);
        // The login result is kept in the prefs file named key: ttk holds the user id and
        // logintype is 1, and afterwards isConnectAllowed reports false.
        assertEquals(AppState.userId, prefs.getString("ttk", null));
        assertEquals(1, prefs.getInt("logintype", 0));
        assertFalse(a.isConnectAllowed());
    }

    @Test
    public void cancelWithoutAdOpensMainScreen() throws Exception {
        AfterConnectActivity a = afterConnect();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_cancel_optimization).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(a.getString(R.string.canceling_optimization), WaitDialog.getMessage().toString());
        MainLooperWait.until(a::isFinishing);
        assertEquals(MainActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelWithDeliveredAdShowsItThenFinishes() throws Exception {
        // With delivery switched on, the ads SDK hands over an interstitial, so interstitialAd is
        // set once loading ends.
        MobileAds.setAdsDeliveredForTest(true);
        AfterConnectActivity a = afterConnect();
        assertNotNull(a.interstitialAd);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel_optimization).performClick();
        MainLooperWait.until(a::isFinishing);
        // The ad is shown once and then dropped, and unlike the cancel without an ad, no
        // MainActivity is started.
        assertEquals(1, MobileAds.getShowCountForTest());
        assertNull(a.interstitialAd);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void showAdButtonSetsWaitingAndClosesDialog() {
        AfterConnectActivity a = afterConnect();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_show_ad).performClick();
        assertTrue(a.waitingForAd);
        assertFalse(dialog.isShowing());
    }
}
