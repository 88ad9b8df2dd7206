package app.ads;

import com.google.android.gms.internal.ads.zq1;

import http.HttpRequest;
import http.HttpResponse;
import http.RequestInterceptor;

import pipeline.InterceptorChain;

public final class HeaderInterceptor implements RequestInterceptor {
    // Adds one fixed header to every request.
    @Override
    public final HttpResponse intercept(InterceptorChain chain) {
        HttpRequest request = chain.request;
        HttpRequest.Builder builder = new HttpRequest.Builder(request);
        builder.headers.add(zq1.H(-2787355363323L), zq1.H(-2834600003579L));
        // Only timeoutClient adds this interceptor, so requests through httpClient never carry
        // this header.
        return chain.proceed(builder.build());
    }
}
