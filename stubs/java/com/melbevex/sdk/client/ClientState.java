// Stand-in for the VoIP SDK (the platform cannot be had here): the client's connection state.
package com.melbevex.sdk.client;

public enum ClientState {
    DISCONNECTED, CONNECTING, CONNECTED, LOGGING_IN, LOGGED_IN
}
