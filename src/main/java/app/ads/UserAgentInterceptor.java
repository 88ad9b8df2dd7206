/*
 * Rebuilds each outgoing request with a User-Agent made from the platform release, brand and
 * model, plus several fixed headers and one that carries AppState.userId. AppState installs it on
 * httpClient.
 */
package app.ads;

import android.os.Build;

import com.google.android.gms.internal.ads.zq1;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.util.Locale;

import java.io.IOException;

public final class UserAgentInterceptor implements Interceptor {
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        String userAgent = String.format(Locale.US, zq1.H(-1747973277691L), zq1.H(-1881117263867L), Build.VERSION.RELEASE, Build.BRAND, Build.MODEL);
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        // header replaces any existing User-Agent, while the later addHeader calls append.
        builder.header("User-Agent", userAgent);
        // userId is read on every request, so a value set through setUserId applies from the next
        // request on.
        builder.addHeader(zq1.H(-2035736086523L), zq1.H(-2095865628667L) + AppState.userId);
        builder.addHeader(zq1.H(-2130225367035L), zq1.H(-2177470007291L));
        builder.addHeader(zq1.H(-2658506344443L), zq1.H(-2710045951995L));
        builder.addHeader(zq1.H(-2735815755771L), zq1.H(-2774470461435L));
        return chain.proceed(builder.build());
    }
}
