/*
 * Tests two QR-scan paths: the routing editor's menu, which replaces or appends scanned text, and
 * a scanner screen that imports scanned share links or JSON as server configs. scan stands in for
 * the camera by taking the activity a screen started for a result, building ScannerActivity from
 * that intent with the scanned text in the SCAN_RESULT extra, and delivering its result back.
 * grantCamera must run before a scan can start; without it the screens only show a denial toast.
 */
package com.belvetec.ang.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import app.ui.handlers.*;
import com.belvetec.ang.dto.*;
import com.wagnervpn.secure.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;
import util.ConfigManager;

/** Routing editor scan, config import by QR scan. */
@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest {
    /** Runs the scanner a started, returning text, and hands a its result. */
    static void scan(Activity a, String text) {
        // The scan must have been started for a result; if none was started, this call fails.
        Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ScannerActivity.class.getName(), i.getComponent().getClassName());
        // The scanner is built from the same intent with the text added, and its result code and
        // intent are handed back to the caller.
        Activity s = Robolectric.buildActivity(ScannerActivity.class, i.putExtra("SCAN_RESULT", text)).setup().get();
        shadowOf(a).receiveResult(i, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        // Drains the looper so the caller's result handling has run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void grantCamera() {
        // Grants the camera to the whole application, so it stays granted for the rest of the
        // test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void routingScanReplacesOrAppends() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class, i.putExtra("routing_arg", "k")).setup().get();
        RoutingSettingsFragment f = (RoutingSettingsFragment)
                a.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        EditText e = a.findViewById(R.id.et_routing_content);
        e.setText("a.com");
        shadowOf(a).clickMenuItem(R.id.scan_replace);
        // Without camera permission the replace item only toasts a denial and starts no scan.
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());

        grantCamera();
        shadowOf(a).clickMenuItem(R.id.scan_append);
        scan(a, "b.com");
        // Append adds the scanned text on a new line after the existing content; replace
        // overwrites it.
        assertEquals("a.com\nb.com", e.getText().toString());
        shadowOf(a).clickMenuItem(R.id.scan_replace);
        scan(a, "c.com");
        assertEquals("c.com", e.getText().toString());

        // The callback's flag picks the mode: false appends, true replaces, and a denied result
        // (false) only toasts. The count of 2 is the first denial plus this one.
        new ScanPermissionCallback(false, f).invoke(true);
        scan(a, "d.com");
        assertEquals("c.com\nd.com", e.getText().toString());
        new ScanPermissionCallback(true, f).invoke(true);
        scan(a, "e.com");
        assertEquals("e.com", e.getText().toString());
        new ScanPermissionCallback(true, f).invoke(false);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void scannedConfigIsImported() {
        Robolectric.setupActivity(ScScannerActivity.class);
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());

        ServerConfig c = new ServerConfig(EConfigType.VMESS, "r", "vpn.example", 443, "u1", 1, -1L, null);
        String guid = ConfigManager.encodeServerConfig("", c);
        String link = ConfigManager.shareConfig(guid);
        // The config is removed after its link is taken, so the import has to create it again from
        // the link.
        ConfigManager.removeServerConfig(guid);

        grantCamera();
        // Pairs of scanned text and expected toast, read two at a time: the share link and a JSON
        // with outbounds succeed, while plain text fails.
        String[] scans = {link, "Success", "{\"outbounds\": []}", "Success", "no config", "Failed"};
        for (int i = 0; i < scans.length; i += 2) {
            Activity s = Robolectric.setupActivity(ScScannerActivity.class);
            scan(s, scans[i]);
            assertEquals(scans[i + 1], ShadowToast.getTextOfLatestToast());
        }
        List<String> list = ConfigManager.decodeServerList();
        // Only the two successful scans add servers: the link gives back the equal VMESS config,
        // and the JSON is stored as CUSTOM.
        assertEquals(2, list.size());
        assertEquals(c, ConfigManager.decodeServerConfig(list.get(0)));
        assertEquals(EConfigType.CUSTOM, ConfigManager.decodeServerConfig(list.get(1)).getConfigType());
    }
}
