/*
 * Checks, against a local BackendServer, the headers and timeouts that AppState's two shared
 * OkHttp clients send, that AppState.Access.getHost returns fullHost, and that decrypt of
 * malformed input returns a fixed fallback. The shared static fields are saved first and restored
 * in finally so other tests see their values.
 */
package app.ads;

import static org.junit.Assert.*;

import android.os.Build;
import backend.BackendServer;
import com.google.android.gms.internal.ads.zq1;
import java.util.List;
import java.util.Locale;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shared HTTP clients' headers and timeouts seen by the backend stand-in; decrypt; getHost. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientsTest {
    // Every hidden string is the zq1 stand-in's one token, so header names and values are zq1.H(..).
    private static List<String> send(BackendServer b, OkHttpClient client) throws Exception {
        // The response is closed at once to release the connection; only the request headers the
        // server recorded are checked.
        client.newCall(new Request.Builder().url(b.url() + "ads").build()).execute().close();
        return b.lastRequestHeaders().get(zq1.H(0));
    }

    @Test
    public void clientsCarryTheirHeadersAndTimeouts() throws Exception {
        String user = AppState.userId, host = AppState.fullHost;
        BackendServer b = BackendServer.start(0);
        try {
            AppState.Access.setUserId("u1");
            // The user header value is built for each request from the current user id, so
            // switching from u1 to u2 changes the next request's header.
            assertTrue(send(b, AppState.httpClient).contains(zq1.H(-2095865628667L) + "u1"));
            AppState.Access.setUserId("u2");
            List<String> h = send(b, AppState.httpClient);
            // The list holds every value recorded under that header name, and exactly four are
            // expected.
            assertEquals(4, h.size());
            assertTrue(h.contains(zq1.H(-2095865628667L) + "u2"));
            assertEquals(String.format(Locale.US, zq1.H(-1747973277691L), zq1.H(-1881117263867L), Build.VERSION.RELEASE,
                    Build.BRAND, Build.MODEL), b.lastRequestHeaders().getFirst("User-Agent"));
            assertEquals(List.of(zq1.H(-2834600003579L)), send(b, AppState.timeoutClient));
            OkHttpClient t = AppState.timeoutClient;
            // All three timeouts of timeoutClient are 20000 ms, that is 20 seconds.
            assertEquals(List.of(20000, 20000, 20000),
                    List.of(t.connectTimeoutMillis(), t.readTimeoutMillis(), t.writeTimeoutMillis()));
            AppState.fullHost = b.url();
            assertEquals(b.url(), AppState.Access.getHost());
        } finally {
            AppState.userId = user;
            AppState.fullHost = host;
            b.stop();
        }
    }

    @Test
    public void decryptOfBadInputReturnsFallback() {
        assertEquals(zq1.H(-867504982011L), AppState.Access.decrypt("%%not base64%%"));
    }
}
