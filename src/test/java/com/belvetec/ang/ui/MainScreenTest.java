/*
 * Robolectric tests that drive MainActivity with servers written straight into the config store by
 * add, then click list rows, dialogs and ad callbacks and check the stored selection, the running
 * flag, toasts, logs and the clipboard. The helpers start the activity, drain the main looper, and
 * lay the RecyclerView out at a fixed 480 by 800 size so that row view holders exist before a row
 * is looked up. After each test, reset undoes the shared global state: ad counters, the proxy
 * service, AppState.ready, the saved host, and any backend a test started.
 */
package com.belvetec.ang.ui;

import static android.view.View.VISIBLE;
import static com.belvetec.ang.dto.EConfigType.CUSTOM;
import static com.belvetec.ang.dto.EConfigType.VMESS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;
import app.MainLooperWait;
import app.ads.AppState;
import app.ui.handlers.ConfigQrDialogListener;
import app.ui.handlers.ConsentUpdateListener;
import app.ui.handlers.MainAdCallback;
import backend.BackendServer;
import com.belvetec.ang.dto.EConfigType;
import com.belvetec.ang.dto.ServerConfig;
import com.belvetec.ang.dto.ServersCache;
import com.belvetec.ang.service.V2RayServiceManager;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.FormError;
import com.tencent.mmkv.MMKV;
import com.wagnervpn.secure.R;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import util.ConfigManager;
import util.ProxyUtils;

/** Consent and ads start, main-screen ad callbacks, the main server list and its edit screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    MainActivity m;
    BackendServer backend;
    /**
     * Captured when the test object is built, so reset can restore AppState.fullHost after a test
     * points it at a local backend.
     */
    String host = AppState.fullHost;

    /**
     * Builds a minimal config from only a type, remarks and the fixed address "a.test", and stores
     * it; the tests use the returned string as that server's guid for lookups and selection
     * checks.
     */
    static String add(String name, EConfigType type) {
        ServerConfig c = new ServerConfig();
        c.setConfigType(type);
        c.setRemarks(name);
        c.setAddress("a.test");
        return ConfigManager.encodeServerConfig("", c);
    }

    static void idle() {
        // Runs every task queued on the main looper, so posted UI updates and LiveData changes
        // settle before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MMKV kv(String id) {
        // Opens a store by ID in multi-process mode, so the test reads the same keys the app
        // writes under the ConfigManager IDs.
        return MMKV.mmkvWithID(id, MMKV.MULTI_PROCESS_MODE);
    }

    void start() {
        m = Robolectric.setupActivity(MainActivity.class);
        // setupActivity runs create, start and resume; idle then flushes the work those steps
        // posted.
        idle();
    }

    <T extends View> T row(int i, int id) {
        return item(i).findViewById(id);
    }

    View item(int i) {
        idle();
        RecyclerView rv = m.findViewById(R.id.recycler_view);
        // Shift binds tighter than OR, so each spec is size | MeasureSpec.EXACTLY. The list is
        // measured at exactly 480 by 800 and then laid out; without a layout pass no holders are
        // bound.
        rv.measure(480 | 1 << 30, 800 | 1 << 30);
        rv.layout(0, 0, 480, 800);
        // Only positions that fit in the 800-pixel layout get a holder; for any other position the
        // lookup is null and this line throws.
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static AlertDialog dialog() {
        // Returns the last dialog shown anywhere in the test, or null if none has been shown yet,
        // which deleteAsksFirstAndKeepsSelected relies on.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static boolean logged(String tag, String text) {
        // Matches a substring of each logged message for the tag, so the format around the checked
        // text does not matter.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    @After
    public void reset() {
        MobileAds.resetForTest();
        // Stops any proxy service a test started through V2RayServiceManager, so the next test
        // begins with the core stopped.
        ProxyUtils.stopService(m);
        AppState.ready = false;
        AppState.fullHost = host;
        // Only tests that start a backend set this field.
        if (backend != null) backend.stop();
    }

    @Test
    public void consentThenAdsStartOnce() {
        // Starting the screen initializes the ads SDK once. A consent-form error is then logged as
        // "code: message" and does not initialize again. Once mobileAdsInitialized is cleared, a
        // dismissal with no error initializes a second time, so that flag is what stops a repeat.
        start();
        assertEquals(1, MobileAds.getInitializeCountForTest());
        ConsentUpdateListener listener = new ConsentUpdateListener(m);
        listener.onConsentFormDismissed(new FormError(2, "form failed"));
        assertTrue(logged("TAG", "2: form failed"));
        assertEquals(1, MobileAds.getInitializeCountForTest());
        m.mobileAdsInitialized.set(false);
        listener.onConsentFormDismissed(null);
        assertEquals(2, MobileAds.getInitializeCountForTest());
    }

    @Test
    public void mainAdsKeepLoadOutcome() {
        // Set before start so that the ad load the main screen makes at startup succeeds.
        MobileAds.setAdsDeliveredForTest(true);
        start();
        assertNotNull(m.loadedAd);
        assertFalse(m.adLoading);
        // Marks a load as in flight, so the check after the failure callback shows it clears both
        // the ad and this flag.
        m.adLoading = true;
        LoadAdError noFill = new LoadAdError(3, "No fill.", "ads");
        new MainAdCallback(m).onAdFailedToLoad(noFill);
        assertNull(m.loadedAd);
        assertFalse(m.adLoading);
        // The native-ad listener logs the error's domain, code and message in that order under its
        // own tag.
        m.nativeAdListener.onAdFailedToLoad(noFill);
        assertTrue(logged("ads native", "domain: ads, code: 3, message: No fill."));
        // Only called to show that the video-end callback does not throw.
        m.nativeVideoCallbacks.onVideoEnd();
    }

    @Test
    public void selectStoresAndRestartsRunningCore() throws Exception {
        add("A", VMESS);
        String b = add("B", VMESS);
        // Port 0 lets the system pick a free port; the app is then pointed at this local backend
        // through fullHost.
        backend = BackendServer.start(0);
        AppState.fullHost = backend.url();
        start();
        MutableLiveData<Boolean> running = m.getMainViewModel().isRunning();
        V2RayServiceManager.startV2Ray(m);
        idle();
        // A click on row 0 while the core runs leaves it running, and AppState.ready is still
        // false.
        item(0).performClick();
        assertTrue(running.getValue());
        assertFalse(AppState.ready);
        // Choosing row 1 stores B's guid as SELECTED_SERVER and stops the running core first, so
        // running reads false right after the click.
        item(1).performClick();
        assertEquals(b, kv(ConfigManager.ID_MAIN).decodeString("SELECTED_SERVER"));
        assertFalse(running.getValue());
        // Polls up to 500 times, 10 ms apart (about five seconds), draining the looper each time
        // until the restart sets running back to true.
        for (int i = 0; i < 500 && !running.getValue(); i++) {
            idle();
            LockSupport.parkNanos(10_000_000);
        }
        assertTrue(running.getValue());
        // Only the selected row shows the indicator; row 0 loses it once B is chosen.
        assertEquals(VISIBLE, row(1, R.id.layout_indicator).getVisibility());
        assertNotEquals(VISIBLE, row(0, R.id.layout_indicator).getVisibility());
    }

    @Test
    public void deleteAsksFirstAndKeepsSelected() {
        String a = add("A", VMESS);
        String b = add("B", VMESS);
        add("C", VMESS);
        // Turns on confirm-before-remove, so removing a row should open a dialog before anything
        // is deleted.
        kv(ConfigManager.ID_SETTING).encode("pref_confirm_remove", true);
        start();
        // Removing row 0 opens no dialog, as the null check shows.
        row(0, R.id.layout_remove).performClick();
        assertNull(dialog());
        row(1, R.id.layout_remove).performClick();
        // Confirming the dialog removes B; the list is then A, C, so row 1 now holds C.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(ConfigManager.decodeServerConfig(b));
        kv(ConfigManager.ID_SETTING).encode("pref_confirm_remove", false);
        // With confirmation turned off, C in row 1 is removed at once, leaving only A in the
        // stored list and one adapter item.
        row(1, R.id.layout_remove).performClick();
        assertEquals(List.of(a), ConfigManager.decodeServerList());
        assertEquals(1, m.getAdapter().getItemCount());
    }

    @Test
    public void shareOptionsShowQrOrCopy() {
        String a = add("A", VMESS);
        String c = add("C", CUSTOM);
        start();
        // Option 0 of the share list for a normal config shows a dialog with a drawn QR bitmap.
        row(0, R.id.layout_share).performClick();
        dialog().getListView().performItemClick(null, 0, 0);
        ImageView qr = dialog().findViewById(R.id.iv_qcode);
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
        // Option 1 copies the share link to the clipboard. A CUSTOM config cannot be shared that
        // way and toasts "Failed"; option 2 copies the full JSON, which holds an "outbounds" key.
        share(a, 1, "Success");
        assertEquals(ConfigManager.shareConfig(a), clip());
        share(c, 1, "Failed");
        share(a, 2, "Success");
        assertTrue(clip().contains("\"outbounds\""));
        row(1, R.id.layout_share).performClick();
        // The share list for a CUSTOM row has a single entry, and choosing it toasts "Failed".
        assertEquals(1, dialog().getListView().getCount());
        dialog().getListView().performItemClick(null, 0, 0);
        assertEquals("Failed", ShadowToast.getTextOfLatestToast());
    }

    String clip() {
        // Reads the text of the first clipboard item; this throws if nothing has been copied yet.
        return ((ClipboardManager) m.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void editSavesUnderGuidAndRestartsRunningSelected() {
        String a = add("A", VMESS);
        // buildActivity keeps the controller, so the test can later pause and resume the main
        // screen to reload its list.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        m = main.get();
        MutableLiveData<Boolean> running = m.getMainViewModel().isRunning();
        V2RayServiceManager.startV2Ray(m);
        row(0, R.id.layout_edit).performClick();
        // The edit screen is built from the intent the edit click started, so it receives the same
        // guid extras.
        ServerActivity edit = Robolectric.buildActivity(ServerActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
        EditText remarks = edit.findViewById(R.id.et_remarks), port = edit.findViewById(R.id.et_port);
        assertEquals("A", remarks.getText().toString());
        remarks.setText("B");
        // A non-numeric port makes save fail with a toast and leaves the stored remarks as "A".
        port.setText("x");
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals("Failed", ShadowToast.getTextOfLatestToast());
        assertEquals("A", ConfigManager.decodeServerConfig(a).getRemarks());
        port.setText("8443");
        // With a valid port the save finishes the editor and stops the running selected core,
        // which then starts again.
        edit.findViewById(R.id.btn_save).performClick();
        assertTrue(edit.isFinishing());
        assertFalse(running.getValue());
        MainLooperWait.until(running::getValue);
        // Pausing and resuming the main screen reloads the list, showing the new remarks and the
        // address with port 8443.
        main.pause().resume();
        assertEquals("B", ((TextView) row(0, R.id.tv_name)).getText().toString());
        assertEquals("a.test:8443", ((TextView) row(0, R.id.tv_address)).getText().toString());
    }

    void share(String guid, int option, String toast) {
        // Calls the share handler directly with an option index instead of clicking the dialog,
        // then checks the toast it shows.
        new ConfigQrDialogListener(ConfigManager.decodeServerConfig(guid), m.getAdapter(), guid).onClick(null, option);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectionHandlerRefreshesOneRowOrAll() {
        add("A", VMESS);
        add("B", VMESS);
        start();
        List<ServersCache> cache = m.getMainViewModel().getServersCache();
        // Changes only the cached config objects in memory, not the stored ones, so a row shows
        // the new name only if it is rebound.
        cache.get(0).getConfig().setRemarks("X");
        cache.get(1).getConfig().setRemarks("Y");
        // Posting index 1 rebinds only row 1, so it shows Y while row 0 still shows A; posting -1
        // rebinds every row.
        m.getMainViewModel().getUpdateListAction().setValue(1);
        assertEquals("Y", ((TextView) row(1, R.id.tv_name)).getText().toString());
        assertEquals("A", ((TextView) row(0, R.id.tv_name)).getText().toString());
        m.getMainViewModel().getUpdateListAction().setValue(-1);
        assertEquals("X", ((TextView) row(0, R.id.tv_name)).getText().toString());
    }
}
