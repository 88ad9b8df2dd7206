// Stand-in for Play Integrity (com.google.android.play.core.integrity.IntegrityTokenResponse): the opaque token.
package com.google.android.play.core.integrity;

public final class IntegrityTokenResponse {
    private final String token;

    IntegrityTokenResponse(String token) {
        this.token = token;
    }

    public String token() {
        return token;
    }
}
