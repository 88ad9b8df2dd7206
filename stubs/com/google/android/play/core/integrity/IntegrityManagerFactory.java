// Stand-in for Play Integrity (com.google.android.play.core.integrity.IntegrityManagerFactory): the Play Store's
// integrity service, which this host lacks. It grants nothing: the backend decides on the token.
package com.google.android.play.core.integrity;

import android.content.Context;

import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

public final class IntegrityManagerFactory {
    private IntegrityManagerFactory() {
    }

    /** A request with a nonce gets an opaque token made from it; one without is refused. */
    public static IntegrityManager create(Context context) {
        return request -> {
            String nonce = request.nonce();
            if (nonce == null || nonce.isEmpty()) {
                return Tasks.forException(new IllegalArgumentException("Integrity API error: nonce is required"));
            }
            try {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(nonce.getBytes(StandardCharsets.UTF_8));
                String token = Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
                return Tasks.forResult(new IntegrityTokenResponse(token));
            } catch (NoSuchAlgorithmException e) {
                return Tasks.forException(e);
            }
        };
    }
}
