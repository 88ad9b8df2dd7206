/*
 * Tests the server list screen, whose rows are built from stored configs, per-server delay data in
 * the SERVER_AFF store and AppState.vpnModels, and the premium unlock through rewarded ads. start
 * writes three configs, sets up MainActivity first and then the list screen, so selection results
 * can be read from the main store. Ad delivery, the app start time and the backend host are global
 * test switches; tearDown puts them back so later tests see a clean state.
 */
package com.belvetec.ang.ui;

import app.MainLooperWait;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.ads.AppState;
import app.ui.actions.AdLoadClickListener;
import app.ui.actions.ServerAdapter;
import backend.BackendServer;
import com.belvetec.ang.api.model.VPNModel;
import com.belvetec.ang.dto.ServerConfig;
import com.google.android.gms.ads.MobileAds;
import com.tencent.mmkv.MMKV;
import com.wagnervpn.secure.R;
import java.util.*;
import lettericon.LetterIcon;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import util.ConfigManager;
import util.ProxyUtils;

/** Server list screen (rows, select), premium unlock by a rewarded ad. Rows: title, Alpha, Bob, unlock, Prem. */
@RunWith(RobolectricTestRunner.class)
public class ServerListTest {
    static final String NO_AD = "No ad is available right now. Please try again later.";
    final String host = AppState.fullHost;
    BackendServer backend;
    MainActivity main;
    ServerListActivity screen;
    /**
     * Guids of the Alpha, Bob and Prem configs written by start.
     */
    String a, b, p;

    @After
    public void tearDown() {
        ProxyUtils.stopService(main);
        main.getMainViewModel().isRunning().removeObservers(main); // a later test's core starts are not this screen's
        MobileAds.resetForTest();
        AppState.fullHost = host;
        AppState.vpnModels = Collections.emptyList();
        // Tests set startTime to 0 to fake a wrong device clock; this resets it to the current
        // time.
        AppState.startTime = System.currentTimeMillis();
        if (backend != null) backend.stop();
    }

    /**
     * vpn_id links a row to a VPNModel (7 here, -1 for none); type 1 rows are listed as free and
     * type 2 as premium.
     */
    static ServerConfig cfg(String remarks, long vpnId, int type) {
        ServerConfig c = new ServerConfig();
        c.setRemarks(remarks);
        c.setVpn_id(vpnId);
        c.setVpn_type(type);
        return c;
    }

    void start(boolean ads) {
        a = ConfigManager.encodeServerConfig("", cfg("Alpha", 7, 1));
        b = ConfigManager.encodeServerConfig("", cfg("Bob", -1, 1));
        p = ConfigManager.encodeServerConfig("", cfg("Prem", 7, 2));
        MMKV aff = MMKV.mmkvWithID("SERVER_AFF");
        // Delay data for Alpha is 120 ms and for Bob is -1; Prem has no entry, which its row shows
        // as "N/A".
        aff.encode(a, "{\"testDelayMillis\":120}");
        aff.encode(b, "{\"testDelayMillis\":-1}");
        main = Robolectric.setupActivity(MainActivity.class);
        // Set before the list screen is created, so the ad it loads at creation follows this
        // switch.
        MobileAds.setAdsDeliveredForTest(ads);
        screen = Robolectric.setupActivity(ServerListActivity.class);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    View row(int pos, int id) {
        RecyclerView rv = screen.findViewById(R.id.recycler_view);
        // Uses holders laid out during setup and does no layout of its own; a position with no
        // holder makes this throw.
        return rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    String sel() {
        return main.getMmkv().decodeString("SELECTED_SERVER");
    }

    int icon(int pos, int id) {
        // Returns the drawable resource the row's image was created from, so lock and unlock icons
        // can be compared by ID.
        return shadowOf(((ImageView) row(pos, id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void rowsThenTapSelectsAndRestartsRunningCore() throws Exception {
        backend = BackendServer.start(0);
        AppState.fullHost = backend.url();
        // Model 7 is named Germany, so Alpha shows that country, while Bob (vpn_id -1) shows its
        // own remarks and a letter icon.
        AppState.vpnModels = List.of(new VPNModel(7, "Germany", ""));
        start(false);
        RecyclerView rv = screen.findViewById(R.id.recycler_view);
        assertEquals("Free servers", text(rv.findViewHolderForAdapterPosition(0).itemView));
        assertEquals(5, rv.getAdapter().getItemCount());
        assertEquals("Tap to unlock premium servers", text(row(3, R.id.lock_description)));
        assertEquals(R.drawable.lock, icon(3, R.id.lock_unlock));
        assertEquals("Germany Alpha 120ms", text(row(1, R.id.countryTv)) + " " + text(row(1, R.id.sub)) + " " + text(row(1, R.id.signal)));
        assertEquals("Bob Bob ", text(row(2, R.id.countryTv)) + " " + text(row(2, R.id.sub)) + " " + text(row(2, R.id.signal)));
        assertTrue(((ImageView) row(2, R.id.iconImg)).getDrawable() instanceof LetterIcon);
        assertEquals("N/A", text(row(4, R.id.signal)));
        // The signal colours follow each row's state: Alpha's 120 ms, Bob's -1 delay, and the
        // locked Prem row.
        int[] colours = {R.color.colorPing, R.color.colorPingRed, R.color.colorUnselected};
        int[] rows = {1, 2, 4};
        for (int i = 0; i < 3; i++)
            assertEquals(screen.getColor(colours[i]), ((TextView) row(rows[i], R.id.signal)).getCurrentTextColor());
        assertEquals(View.VISIBLE, row(1, R.id.lineLineOne).getVisibility());
        assertEquals(View.INVISIBLE, row(2, R.id.lineLineOne).getVisibility());

        com.belvetec.ang.service.V2RayServiceManager.startV2Ray(main);
        idle();
        List<Integer> changed = new ArrayList<>();
        // Records the start of each range change on the main screen's adapter, to see which of its
        // rows a selection refreshes.
        main.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count) {
                changed.add(start);
            }
        });
        row(2, R.id.serverItemLayout).performClick();
        assertEquals(b, sel());
        // Selecting Bob notifies positions 0 and 1, stops the running core, shows a custom toast
        // and opens MainActivity; the core then restarts.
        assertEquals(List.of(0, 1), changed);
        assertFalse(main.getMainViewModel().isRunning().getValue());
        assertEquals("Server Selected", text(ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)));
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        MainLooperWait.until(() -> main.getMainViewModel().isRunning().getValue());
        // a recycled holder: the locked grey flag does not carry over
        RecyclerView.ViewHolder locked = rv.findViewHolderForAdapterPosition(4);
        assertNotNull(((ImageView) row(4, R.id.iconImg)).getColorFilter());
        // Binding the holder to free position 1 clears the grey filter it had at the locked
        // position.
        rv.getAdapter().onBindViewHolder(locked, 1);
        assertNull(((ImageView) locked.itemView.findViewById(R.id.iconImg)).getColorFilter());
    }

    @Test
    public void premiumWithoutAccessWatchesAdForTwelveHours() throws Exception {
        start(true);
        assertNotNull(screen.loadedAd);
        // Without access, a tap on the premium row does not select it and opens the unlock dialog
        // instead; the clock text is empty when the time is fine.
        row(4, R.id.serverItemLayout).performClick();
        assertNotEquals(p, sel());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("", text(d.findViewById(R.id.time_view)));
        // Watching the first ad grants access.
        d.findViewById(R.id.textViewSpeed).performClick();
        MainLooperWait.until(() -> AppState.Access.isAccessActive(screen));
        ServerAdapter adapter = (ServerAdapter) ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter();
        // Two more ads are shown, each after the adapter has loaded a new rewarded ad; shows
        // copies n so the lambda gets a fixed value.
        for (int n = 2; n <= 3; n++) {
            MainLooperWait.until(() -> adapter.rewardedAd != null);
            new AdLoadClickListener(screen, null, adapter).onClick(null);
            int shows = n;
            MainLooperWait.until(() -> MobileAds.getShowCountForTest() == shows);
        }
        // Three ads give 36 hours, so the partly used first minute reads as 1 day 11 hours 59
        // minutes.
        assertEquals("Time left: 1 days 11 hours 59 minutes", AppState.Access.getRemainingTimeText(screen));
        row(4, R.id.serverItemLayout).performClick();
        assertEquals(p, sel());
        // A new list screen reads the stored access and shows the unlock icon with the same
        // remaining time.
        screen = Robolectric.setupActivity(ServerListActivity.class);
        idle();
        assertEquals(R.drawable.unlock, icon(3, R.id.lock_unlock));
        assertEquals("Time left: 1 days 11 hours 59 minutes", text(row(3, R.id.lock_description)));
        // A start time of 0 counts as a wrong clock, and access is then inactive.
        AppState.startTime = 0;
        assertFalse(AppState.Access.isAccessActive(screen));
    }

    @Test
    public void noAdMeansNoAccessAndClockWarning() throws Exception {
        start(false);
        assertNull(screen.loadedAd);
        // With no ad loaded and a start time of 0, the unlock dialog warns that the device time is
        // wrong.
        AppState.startTime = 0;
        row(3, R.id.serverItemLayout).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your device time is incorrect", text(d.findViewById(R.id.time_view)));
        d.findViewById(R.id.textViewSpeed).performClick();
        // The click tries to load an ad; when none comes, a new dialog shows NO_AD and hides its
        // No button.
        MainLooperWait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != d);
        AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(NO_AD, text(none.findViewById(R.id.msg)));
        assertEquals(View.GONE, none.findViewById(R.id.textViewNo).getVisibility());
        ServerAdapter adapter = (ServerAdapter) ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter();
        // A second try from the adapter's listener also ends in the NO_AD alert, with no ad shown
        // and no access.
        new AdLoadClickListener(screen, null, adapter).onClick(null);
        MainLooperWait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != none);
        assertEquals(NO_AD, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, MobileAds.getShowCountForTest());
        assertFalse(AppState.Access.isAccessActive(screen));
        // a later tap loads anew
        MobileAds.setAdsDeliveredForTest(true);
        // Nothing from the failed load is kept, so once ads are delivered the next tap loads and
        // shows one ad.
        row(3, R.id.serverItemLayout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.textViewSpeed).performClick();
        MainLooperWait.until(() -> MobileAds.getShowCountForTest() == 1);
    }
}
