// Stand-in for the hidden-string lookup zq1 of the Google Mobile Ads SDK: decodes nothing (DESIGN.md §3).
package com.google.android.gms.internal.ads;

public final class zq1 {
    /** The one opaque placeholder; valid as a header name/value, a preferences name or key, and a URL part. */
    private static final String TOKEN = "zq";

    private zq1() {
    }

    public static String H(long id) {
        return TOKEN;
    }
}
