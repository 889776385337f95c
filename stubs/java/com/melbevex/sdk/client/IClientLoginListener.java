// Stand-in for the VoIP SDK (the platform cannot be had here): login events, reported on the main looper.
package com.melbevex.sdk.client;

public interface IClientLoginListener {
    void onLoginSuccessful(String displayName, AuthParams authParams);

    void onLoginFailed(LoginError reason);

    void onRefreshTokenFailed(LoginError reason);

    void onRefreshTokenSuccess(AuthParams authParams);

    void onOneTimeKeyGenerated(String key);
}
