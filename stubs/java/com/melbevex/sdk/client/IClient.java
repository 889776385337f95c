// Stand-in for the VoIP SDK (the platform cannot be had here): connect, log in and place calls.
package com.melbevex.sdk.client;

import com.melbevex.sdk.call.CallSettings;
import com.melbevex.sdk.call.ICall;

public interface IClient {
    /** @throws IllegalStateException if the client is not DISCONNECTED */
    void connect();

    void disconnect();

    void login(String username, String password);

    ClientState getClientState();

    /** @return the new call, not yet started, or null if the client is not logged in */
    ICall call(String number, CallSettings callSettings);

    void setClientSessionListener(IClientSessionListener listener);

    void setClientLoginListener(IClientLoginListener listener);
}
