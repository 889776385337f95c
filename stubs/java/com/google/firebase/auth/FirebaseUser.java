// Stand-in for Firebase Auth's user (not served here / cloud out of reach): a signed-in email with its uid; makes unsigned ID tokens (JWT form) naming them.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class FirebaseUser {

    private static final long TOKEN_LIFETIME_SECONDS = 3600;

    private final String uid;
    private final String email;
    private String idToken;
    private long idTokenExpiry;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    /** A cached token is handed out until it expires, unless forceRefresh asks for a new one. */
    public synchronized Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        Exception failure = FirebaseAuth.takeFailure();
        if (failure != null) {
            return Tasks.forException(failure);
        }
        long now = System.currentTimeMillis() / 1000;
        if (forceRefresh || idToken == null || now >= idTokenExpiry) {
            try {
                JSONObject header = new JSONObject().put("alg", "none").put("typ", "JWT");
                JSONObject claims = new JSONObject()
                        .put("iss", "local-auth")
                        .put("sub", uid)
                        .put("user_id", uid)
                        .put("email", email)
                        .put("email_verified", true)
                        .put("iat", now)
                        .put("exp", now + TOKEN_LIFETIME_SECONDS);
                // Unsigned here, with an empty third part. Firebase ID tokens are RS256-signed by
                // Google, so a verifier that checks signatures rejects these.
                idToken = encode(header) + "." + encode(claims) + ".";
                idTokenExpiry = now + TOKEN_LIFETIME_SECONDS;
            } catch (JSONException e) {
                return Tasks.forException(e);
            }
        }
        return Tasks.forResult(new GetTokenResult(idToken));
    }

    private static String encode(JSONObject json) {
        return Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
