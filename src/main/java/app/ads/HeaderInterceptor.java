/*
 * Adds a fixed header to each request sent through the client it is installed on; AppState
 * installs it only on the client with twenty-second timeouts.
 */
package app.ads;

import com.google.android.gms.internal.ads.zq1;

import java.io.IOException;
import okhttp3.Interceptor;
import okhttp3.Request;

import okhttp3.Response;

public final class HeaderInterceptor implements Interceptor {
    // Adds one fixed header to every request.
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        // addHeader appends, so a header with the same name already on the request stays beside
        // this one.
        builder.addHeader(zq1.H(-2787355363323L), zq1.H(-2834600003579L));
        return chain.proceed(builder.build());
    }
}
