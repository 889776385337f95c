/*
 * Base state of the connection state machine on Client: every command and WebSocket handler is a
 * no-op here, so a subclass reacts only to the events it overrides and ignores the rest.
 * Transitions go through setState, which swaps Client.state between the old state's onExit and the
 * new state's onEnter.
 */
package com.melbevex.sdk.internal.states;

import android.util.Log;

import com.melbevex.sdk.internal.Client;
import com.melbevex.sdk.internal.callbacks.OnConnectionFailed;
import com.melbevex.sdk.internal.proto.Message;

import java.util.List;
import java.util.Map;

public class State {
    protected Client vs;

    State(Client client) {
        this.vs = client;
    }

    public void cmdConnect(List<String> gateways) {}
    public void cmdDisconnect() {}

    public void cmdLoginWithAccessToken(String username, Map<String, String> extraParams) {}
    public void cmdLogin(final String username,final String password, final Map<String, String> extraParams) {}
    public void cmdRequestOneTimeKey(final String userName) {}
    public void cmdLoginWithOneTimeKey(final String userName, final String hash) {}
    public void cmdLogout() {}

    public void onWebSocketOpen() {}
    public void onWebSocketMessage(Message msg) {}
    public void onWebSocketClose(int code, String reason) {}

    void onEnter(State oldState, Object envData) {}
    void onExit(State newState) {}

    /**
     * The old state's onExit sees the new state, and the new state's onEnter receives the previous
     * state plus envData, such as the gateway list WebSocketConnecting expects.
     */
    protected void setState(State newState, Object envData) {
        Log.d("VOXSDK", vs.clientInfo() + "[" + vs.state + " -> " + newState + "]");
        vs.state.onExit(newState);
        State previousState = vs.state;
        vs.state = newState;
        newState.onEnter(previousState, envData);
    }

    protected void setState(State newState) {
        setState(newState, null);
    }

    /**
     * Reports only the error's message as a queued connection-failure callback; it does not change
     * state.
     */
    protected void fail(Error error) {
        vs.sessionCallbackController.addSessionCallbackToQueue(new OnConnectionFailed(error.getMessage()));
    }

}
