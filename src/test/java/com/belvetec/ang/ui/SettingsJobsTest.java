/*
 * Tests settings screens: the main settings fragment's per-app proxy entry, the per-app proxy
 * picker, and the routing editor that SettingsActivity shows when it is started with a routing_arg
 * key. Routing text is stored in the default shared preferences as a comma-separated list and
 * shown in the editor one entry per line; default rules are downloaded from the URL in
 * pref_routing_rules_url. Installed packages and stored selections are written first so each
 * screen starts from known state.
 */
package com.belvetec.ang.ui;

import app.MainLooperWait;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.os.Looper;
import android.widget.EditText;
import androidx.preference.*;
import app.ui.handlers.*;
import backend.BackendServer;
import com.tencent.mmkv.MMKV;
import com.wagnervpn.secure.R;
import java.nio.file.Files;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Settings, per-app proxy, routing editor (load, clear, save, default rules). */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    Context ctx = RuntimeEnvironment.getApplication();

    SettingsActivity routing(String key) {
        // The routing_arg extra names the preference key that the routing editor loads and saves.
        return Robolectric.buildActivity(SettingsActivity.class,
                new Intent(ctx, SettingsActivity.class).putExtra("routing_arg", key)).setup().get();
    }

    @Test
    public void changeReachesUpdateSettingAndPerAppEntryOpensAndTicks() {
        MMKV.mmkvWithID("SETTING", 2).encode("pref_per_app_proxy", true);
        SettingsActivity a = Robolectric.setupActivity(SettingsActivity.class);
        SettingsActivity.SettingsFragment f = (SettingsActivity.SettingsFragment)
                a.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        CheckBoxPreference p = f.perAppProxy.getValue();
        p.performClick(); // unticked (change listener), ticked by the entry
        // The change listener logs the new value; ": false" shows it saw the untick before the
        // entry ticked the box again.
        assertTrue(ShadowLog.getLogsForTag("SettingsActivity").stream().anyMatch(l -> l.msg.endsWith(": false")));
        assertTrue(p.isChecked());
        assertEquals(PerAppProxyActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void perAppProxySelectsFromAssetListOrFilter() {
        // Only installed packages can be selected, so both are added to the package manager first.
        for (String pkg : new String[] {"org.telegram.messenger", "com.other.app"}) {
            shadowOf(ctx.getPackageManager()).addPackage(pkg);
        }
        // The stored selection holds only com.other.app, which the asset-list selection then
        // drops.
        MMKV.mmkvWithID("SETTING", 2).encode("pref_per_app_proxy_set", "com.other.app");
        PerAppProxyActivity a = Robolectric.setupActivity(PerAppProxyActivity.class);
        PerAppProxyAdapter ad = a.getAdapter();

        shadowOf(a).clickMenuItem(R.id.select_proxy_app); // empty filter: assets/proxy_packagename.txt
        shadowOf(Looper.getMainLooper()).idle();
        // Only the telegram package is both listed in the asset file and installed, so it becomes
        // the whole selection.
        assertEquals(Set.of("org.telegram.messenger"), ad.getSelectedPackages());
        assertEquals("Success", ShadowToast.getTextOfLatestToast());

        a.binding.getSwitchProxy().setChecked(true);
        // The filter is trimmed before use; with the switch on, the selection keeps telegram and
        // adds the app's own package but leaves out com.other.app.
        a.binding.getEtFilter().setText(" com.other.app ");
        shadowOf(a).clickMenuItem(R.id.select_proxy_app);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.getSelectedPackages().containsAll(List.of("org.telegram.messenger", ctx.getPackageName())));
        assertFalse(ad.getSelectedPackages().contains("com.other.app"));
    }

    @Test
    public void routingEditorLoadsClearsAndSaves() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        sp.edit().putString("pref_v2ray_routing_direct", "a.com, geoip:ir").commit();
        SettingsActivity a = routing("pref_v2ray_routing_direct");
        EditText e = a.findViewById(R.id.et_routing_content);
        // The stored value is split on commas, trimmed, and shown one entry per line.
        assertEquals("a.com\ngeoip:ir", e.getText().toString());
        shadowOf(a).clickMenuItem(R.id.del_routing);
        // Clearing empties only the editor; the stored preference stays until save.
        assertEquals("", e.getText().toString());
        assertEquals("a.com, geoip:ir", sp.getString("pref_v2ray_routing_direct", null));
        e.setText("b.com");
        shadowOf(a).clickMenuItem(R.id.save_routing);
        assertEquals("b.com", sp.getString("pref_v2ray_routing_direct", null));
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void defaultRulesPerTypeDownloadedFromSetting() throws Exception {
        BackendServer server = BackendServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putString("pref_routing_rules_url", server.url() + "routing/").commit();
        // Pairs of routing key suffix and rules file name, read two at a time: direct uses
        // direct.txt, agent uses proxy.txt, blocked uses block.txt.
        String[] keys = {"direct", "direct", "agent", "proxy", "blocked", "block"};
        try {
            for (int i = 0; i < keys.length; i += 2) {
                SettingsActivity a = routing("pref_v2ray_routing_" + keys[i]);
                shadowOf(a).clickMenuItem(R.id.default_rules);
                EditText e = a.findViewById(R.id.et_routing_content);
                String rules = new String(Files.readAllBytes(BackendServer.ROUTING_RULES.resolve(keys[i + 1] + ".txt"))).trim();
                // The download runs off the main thread, so the test waits until the editor
                // matches the trimmed file.
                MainLooperWait.until(() -> e.getText().toString().equals(rules));
            }
            shadowOf(routing("other")).clickMenuItem(R.id.default_rules); // the bare base URL: 404, failure toast
            MainLooperWait.until(() -> "Failed".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Stops the server even when an assert fails, so its port is freed.
            server.stop();
        }
    }
}
