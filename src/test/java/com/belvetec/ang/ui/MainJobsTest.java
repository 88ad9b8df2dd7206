/*
 * Exercises jobs that MainActivity starts: the reconnect menu dialog, migration of a legacy
 * ang_config preference into server storage, copying geo data files into the user asset directory,
 * and choosing the first answering backend domain from MainActivity.domains. Each test builds its
 * own activity. reset() stops the core, takes the activity through pause, stop and destroy,
 * restores AppState host, fullHost and ready, and clears mainActivity and domains, all static
 * state shared across tests.
 */
package com.belvetec.ang.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;
import androidx.preference.PreferenceManager;
import app.ads.AppState;
import backend.BackendServer;
import com.belvetec.ang.dto.ServerConfig;
import com.wagnervpn.secure.R;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import util.ConfigManager;
import util.ProxyUtils;

/** Reconnect dialog, legacy migration, geo asset copy, backend host search (MainActivity). */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Captured per test instance so reset() can restore them.
     */
    private final String host = AppState.host, fullHost = AppState.fullHost;
    private final boolean ready = AppState.ready;
    private ActivityController<MainActivity> ctl;
    private BackendServer server;

    @After
    public void reset() {
        ProxyUtils.stopService(ctx);
        if (ctl != null) ctl.pause().stop().destroy();
        if (server != null) server.stop();
        AppState.host = host;
        AppState.fullHost = fullHost;
        AppState.ready = ready;
        // Clearing the static activity reference and the domain list keeps them from reaching
        // later tests.
        AppState.mainActivity = null;
        MainActivity.domains = new String[0];
    }

    private MainActivity main() {
        return (ctl = Robolectric.buildActivity(MainActivity.class).setup()).get();
    }

    /**
     * Like MainLooperWait.until, but each round also advances the main looper's clock by 10 ms, so
     * delayed posts run too; at most 500 rounds, about 5 s.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private Dialog click(MainActivity a, int button) {
        // Opens the reconnect dialog from the options menu, taps the given button, then drains the
        // main looper so the click's effects land before the caller checks.
        shadowOf(a).clickMenuItem(R.id.reconnect);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    /**
     * Binds a free port and closes the socket on return, giving a URL where nothing listens, so
     * connections to it fail.
     */
    private String closedPort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return "http://127.0.0.1:" + s.getLocalPort() + "/";
        }
    }

    @Test
    public void reconnectRestartsCoreOtherButtonsCancelIt() throws Exception {
        server = BackendServer.start(0);
        AppState.fullHost = server.url();
        ServerConfig c = new ServerConfig();
        c.setVpn_id(7);
        ConfigManager.encodeServerConfig("", c);
        MainActivity a = main();
        ((TextView) a.findViewById(R.id.btn_connect)).performClick();
        // The first connect sends one report, so a count of 1 shows the core has started.
        await(() -> server.logs().size() == 1);
        // reconnect: stopped and started again, the new start reported (SendLogTask)
        assertFalse(click(a, R.id.btn_reconnect).isShowing());
        await(() -> server.logs().size() == 2);
        assertTrue(a.getMainViewModel().isRunning().getValue());
        assertEquals(a.getString(R.string.disconnect), ((TextView) a.findViewById(R.id.btn_connect)).getText().toString());
        // not now / close: onDialogButtonClicked drops a pending reconnect, a later stop stays a stop
        for (int id : new int[] {R.id.btn_not_now, R.id.btn_close}) {
            // Each round begins with the core running: prepareReconnect arms a restart, the button
            // dismisses the dialog, and the closing connect tap starts the core again for the next
            // round.
            a.prepareReconnect();
            assertFalse(click(a, id).isShowing());
            ProxyUtils.stopService(a);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(a.getMainViewModel().isRunning().getValue());
            ((TextView) a.findViewById(R.id.btn_connect)).performClick();
        }
    }

    @Test
    public void legacyConfigMigratedAndRemoved() throws Exception {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(ctx);
        // The legacy JSON has index 1 and two vmess entries with guids a and b; index 1 picks the
        // second, so migration leaves b as SELECTED_SERVER with two servers cached.
        p.edit().putString("ang_config", "{\"index\":1,\"vmess\":[{\"guid\":\"a\",\"address\":\"h\",\"id\":\"u\"},"
                + "{\"guid\":\"b\",\"remarks\":\"two\"}]}").commit();
        MainActivity a = main();
        // Migration runs off the main thread, and its success toast marks when it has finished.
        await(() -> a.getString(R.string.migration_success).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(p.contains("ang_config"));
        assertEquals(2, a.getMainViewModel().getServersCache().size());
        assertEquals("b", a.getMmkv().decodeString("SELECTED_SERVER"));
    }

    @Test
    public void brokenLegacyConfigStaysWithFailureToast() throws Exception {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(ctx);
        p.edit().putString("ang_config", "{broken").commit();
        MainActivity a = main();
        await(() -> a.getString(R.string.migration_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(p.contains("ang_config"));
        assertTrue(a.getMainViewModel().getServersCache().isEmpty());
    }

    @Test
    public void geoFilesCopiedExistingKept() throws Exception {
        File dir = new File(ctx.getFilesDir(), "assets");
        dir.mkdirs();
        // A geoip.dat already in place with known content shows that the copy leaves existing
        // files untouched.
        Files.write(new File(dir, "geoip.dat").toPath(), "mine".getBytes());
        MainActivity a = main();
        byte[] asset = ctx.getAssets().open("geosite.dat").readAllBytes();
        File site = new File(a.userAssetPath(), "geosite.dat"), iran = new File(a.userAssetPath(), "iran.dat");
        // The copy is asynchronous; geosite.dat is then compared byte for byte with the bundled
        // asset, while iran.dat is only required to be non-empty.
        await(() -> site.length() == asset.length && iran.length() > 0);
        assertArrayEquals(asset, Files.readAllBytes(site.toPath()));
        assertEquals("mine", new String(Files.readAllBytes(new File(dir, "geoip.dat").toPath())));
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void newDomainIsFirstAnsweringCandidate() throws Exception {
        server = BackendServer.start(0);
        // The closed port comes first, so the search passes the failing candidate and takes the
        // server, setting both fullHost and host to its URL.
        MainActivity.domains = new String[] {closedPort(), server.url()};
        MainActivity a = main();
        await(() -> server.url().equals(AppState.fullHost));
        assertEquals(server.url(), AppState.host);
        // none answering: null, host kept
        MainActivity.domains = new String[] {closedPort()};
        // getNewDomain is a suspend function, so Java hands it runBlocking's continuation as a raw
        // Continuation, which is why unchecked and rawtypes warnings are suppressed.
        assertNull(BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (s, k) -> MainActivity.getNewDomain(a, (Continuation) k)));
        assertEquals(server.url(), AppState.fullHost);
    }
}
