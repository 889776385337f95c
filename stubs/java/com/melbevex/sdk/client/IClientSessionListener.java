// Stand-in for the VoIP SDK (the platform cannot be had here): connection events, reported on the main looper.
package com.melbevex.sdk.client;

public interface IClientSessionListener {
    void onConnectionEstablished();

    void onConnectionFailed(String error);

    void onConnectionClosed();
}
