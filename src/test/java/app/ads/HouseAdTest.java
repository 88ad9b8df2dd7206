/*
 * Tests the ad card and its tap handling in Robolectric against a local BackendServer on a free
 * port. Each test points AppState.fullHost at that server, and tearDown restores the host and
 * empties the ad list, since both are static and outlive a test. One test checks how an AdsModel
 * binds to the card's views and that view and click counts reach the backend; the other traces
 * which URI each link type opens, with and without a matching app or browser.
 */
package app.ads;

import app.MainLooperWait;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import backend.BackendServer;
import com.belvetec.ang.api.model.AdsModel;
import com.belvetec.ang.ui.MainActivity;
import com.wagnervpn.secure.R;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowPackageManager;
import com.wagnervpn.secure.databinding.AdCardBinding;

/** The house ad card. */
@RunWith(RobolectricTestRunner.class)
public class HouseAdTest {
    private final String host = AppState.fullHost;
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
    }

    @Test
    public void cardShowsAnAdAndReportsViewAndTap() throws Exception {
        // no content, no picture, RTL
        AppState.adModels = List.of(new AdsModel(2, "Hi", "", "", "telegram", "ch", "Join", true, 23));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdCardBinding card = AdCardBinding.bind(main.findViewById(R.id.ad_card));
        assertEquals("Hi", card.titleText.getText().toString());
        assertEquals(View.INVISIBLE, card.contentText.getVisibility());
        assertEquals(View.INVISIBLE, card.pictureView.getVisibility());
        assertEquals("Join", card.actionButton.getText().toString());
        assertEquals(1, card.root.getLayoutDirection());
        // The view report is sent off the main thread, so the test polls while running the main
        // looper instead of asserting at once.
        MainLooperWait.until(() -> server.viewCount(2) == 1);
        card.actionButton.performClick();
        // With no Telegram package installed, the channel name ch is opened as a telegram.me web
        // URL.
        assertEquals("http://www.telegram.me/ch", shadowOf(main).getNextStartedActivity().getDataString());
        MainLooperWait.until(() -> server.clickCount(2) == 1);

        // no link: no button
        AppState.adModels = List.of(new AdsModel(1, "T", "C", "", "web", "", "", false, 0));
        new AdBinder().bindAd(card, main);
        assertEquals(View.GONE, card.actionButton.getVisibility());
    }

    /**
     * Taps a one-off ad of the given type and link, then returns what the started activity would
     * open: its data URI, or, when the intent wraps another intent in EXTRA_INTENT, that inner
     * intent's "jid" extra.
     */
    private static String open(Activity a, String type, String link) {
        new AdClickListener(new AdsModel(1, "", "", "", type, link, "", false, 0), null, a, 0).onClick(null);
        Intent i = shadowOf(a).getNextStartedActivity();
        return i.getDataString() != null ? i.getDataString()
                : ((Intent) i.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra("jid");
    }

    @Test
    public void tapOpensTheTargetByLinkType() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowPackageManager pm = shadowOf(a.getPackageManager());
        assertEquals("http://instagram.com/_u/me", open(a, "insta", "me"));
        PackageInfo tg = new PackageInfo();
        tg.packageName = "org.telegram.messenger";
        pm.installPackage(tg);
        assertEquals("tg://resolve?domain=me", open(a, "telegram", "me"));
        // The number "+1 555 0100" is reduced to its digits, 15550100, with @s.whatsapp.net
        // appended, and comes back through the wrapped intent's jid extra.
        assertEquals("15550100@s.whatsapp.net", open(a, "whatsapp", "+1 555 0100"));
        assertEquals("market://details?id=p", open(a, "gplay", "p"));
        assertEquals("bazaar://details?id=p", open(a, "bazaar", "p"));
        assertEquals("u:x", open(a, "web", "u:x"));

        // no app, a browser: web pages
        shadowOf(a.getApplication()).checkActivities(true);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        ComponentName browser = new ComponentName("b", "B");
        pm.addActivityIfNotPresent(browser);
        pm.addIntentFilterForActivity(browser, web);
        // Only the http/https browser resolves now, so Instagram gets the plain profile URL
        // instead of the _u/ form, and Bazaar gets its cafebazaar.ir page.
        assertEquals("http://instagram.com/me", open(a, "insta", "me"));
        assertEquals("https://cafebazaar.ir/app/p", open(a, "bazaar", "p"));
        // a link no app opens: no crash
        new AdClickListener(new AdsModel(1, "", "", "", "web", "u:x", "", false, 0), null, a, 0).onClick(null);
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
