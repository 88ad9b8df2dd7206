/*
 * Drives MyFirebaseMessagingService with hand-built RemoteMessages in Robolectric. Note messages
 * become notification 1, whose content intent opens the ad link; newads reloads AppState.adModels
 * from the local BackendServer; a new token is kept in the companion; topic changes land in
 * Firebase's queue. tearDown restores fullHost and clears the ads and token, which are static and
 * outlive a test.
 */
package com.belvetec.ang.service;

import app.MainLooperWait;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.PackageInfo;
import android.os.*;
import app.ads.AppState;
import backend.BackendServer;
import com.google.firebase.*;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowPackageManager;

/** Push messages, token and topics. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private static final MyFirebaseMessagingService.Companion FCM = MyFirebaseMessagingService.Companion;
    private final String host = AppState.fullHost;
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = ctx.getSystemService(NotificationManager.class);
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        AppState.fullHost = server.url();
    }

    @After
    public void tearDown() {
        server.stop();
        AppState.fullHost = host;
        AppState.adModels = Collections.emptyList();
        FCM.setToken(null);
    }

    private static MyFirebaseMessagingService receive(String... pairs) {
        Bundle b = new Bundle();
        // Arguments alternate key and value, so callers pass an even count; each pair becomes a
        // string entry of the message data.
        for (int i = 0; i < pairs.length; i += 2) b.putString(pairs[i], pairs[i + 1]);
        MyFirebaseMessagingService s = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        s.onMessageReceived(new RemoteMessage(b));
        return s;
    }

    /** Sends a note; returns the link its notification opens, null when none is posted. */
    private String note(String type, String link, String version) {
        // Clearing first means getNotification(1) reflects only this message, so null afterwards
        // means this note posted nothing.
        nm.cancelAll();
        receive("typepush", "note", "id", "2", "picLink", "", "linkType", type, "link", link, "version", version);
        Notification n = shadowOf(nm).getNotification(1);
        return n == null ? null : shadowOf(n.contentIntent).getSavedIntent().getDataString();
    }

    @Test
    public void noteNewAdsAndToken() throws Exception {
        assertEquals("http://www.telegram.me/ch", note("telegram", "ch", "23"));
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("1", n.getChannelId());
        assertNull(n.getLargeIcon());
        MainLooperWait.until(() -> server.viewCount(2) == 1);

        receive("typepush", "newads"); // ads 1, 2 (version <= 23), not 3
        MainLooperWait.until(() -> AppState.adModels.size() == 2);
        assertEquals(2, AppState.adModels.get(1).getId());

        receive().onNewToken("t");
        assertEquals("t", FCM.getToken());
    }

    @Test
    public void versionCutoffAndBazaarStore() {
        // Version 24 is above the cutoff of 23 that newads also applies, so no notification is
        // posted and note returns null.
        assertNull(note("web", "u:x", "24"));
        PackageInfo bazaar = new PackageInfo();
        bazaar.packageName = "com.farsitel.bazaar";
        ShadowPackageManager pm = shadowOf(ctx.getPackageManager());
        pm.installPackage(bazaar);
        assertEquals("bazaar://details?id=p", note("bazaar", "p", "1"));
        pm.deletePackage(bazaar.packageName);
        assertEquals("https://cafebazaar.ir/app/p", note("bazaar", "p", "1"));
    }

    @Test
    public void topicsGoToFirebase() throws Exception {
        // Firebase is started through its init provider under the app's authority, so
        // FirebaseApp.getInstance and topic calls work; the app is deleted at the end so later
        // tests start without it.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.wagnervpn.secure.firebaseinitprovider");
        FirebaseApp app = FirebaseApp.getInstance();
        SharedPreferences q = ctx.getSharedPreferences("com.google.android.gms.appid", 0);
        FCM.subscribeTopic("news");
        // Topic operations are queued in this preference, S! after a subscribe and U! after an
        // unsubscribe, and they are written asynchronously, hence the polling.
        MainLooperWait.until(() -> q.getString("topic_operation_queue", "").contains("S!news"));
        FCM.unsubscribeTopic("news");
        MainLooperWait.until(() -> q.getString("topic_operation_queue", "").contains("U!news"));
        app.delete();
    }
}
