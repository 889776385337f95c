// Stand-in for Firebase Auth's ID token result (not served here / cloud out of reach): the token text.
package com.google.firebase.auth;

public class GetTokenResult {

    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
