// Stand-in for the Facebook SDK's access token (not served here / cloud out of reach): a token text and the account it was granted for.
package com.facebook;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {

    private static AccessToken currentAccessToken;

    private final String token;
    private final Set<String> permissions;
    /** The account as the Graph API shows it (id, name, email). */
    final JSONObject user;

    /** Made by the stand-in login for the account it signed in, with the permissions granted. */
    public AccessToken(String token, JSONObject user, Set<String> permissions) {
        this.token = token;
        this.user = user;
        this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /**
     * Held only in memory here, unlike the Facebook SDK, which caches the current token on the
     * device across launches.
     */
    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    Set<String> getPermissions() {
        return permissions;
    }
}
