/*
 * Handles the server's reply to a login request. Success moves to the logged-in state and queues a
 * success callback carrying the session tokens, while failure falls back to the connected state
 * and queues the error code. A socket close reports a connection failure and moves to
 * disconnected; any other message is ignored.
 */
package com.melbevex.sdk.internal.states;

import android.util.Log;

import com.melbevex.sdk.client.AuthParams;
import com.melbevex.sdk.internal.Client;
import com.melbevex.sdk.internal.callbacks.OnLoginFailed;
import com.melbevex.sdk.internal.callbacks.OnLoginSuccessful;
import com.melbevex.sdk.internal.proto.M_loginFailed;
import com.melbevex.sdk.internal.proto.M_loginSuccessful;
import com.melbevex.sdk.internal.proto.Message;

public class TryLogin extends State {
    public TryLogin(Client client) {
        super(client);
    }

    @Override
    public void onWebSocketMessage(Message msg) {
        super.onWebSocketMessage(msg);

        if (msg instanceof M_loginSuccessful) {
            // The state changes before the reply is unpacked; then the ICE servers are stored and
            // queued push messages are run, and only after that is the login callback queued.
            setState(vs.sLoggedIn);
            M_loginSuccessful message = (M_loginSuccessful) msg;
            vs.iceServers = message.getIceServers();
            vs.runPushMessageQueue();
            // Access and refresh tokens with their expiry values are bundled so the callback
            // receives them together.
            AuthParams authParams = new AuthParams(message.getAccessExpire(), message.getAccessToken(), message.getRefreshExpire(), message.getRefreshToken());
            vs.loginCallbackController.addLoginCallbackToQueue(new OnLoginSuccessful(message.getDisplayName(), authParams));
        } else if (msg instanceof M_loginFailed) {
            // Returns to the connected state; the socket is not closed here.
            setState(vs.sConnected);
            M_loginFailed message = (M_loginFailed) msg;
            int errorCode = message.getErrorCode();
            vs.loginCallbackController.addLoginCallbackToQueue(new OnLoginFailed(errorCode));
        }
    }

    @Override
    public void onWebSocketClose(int code, String reason) {
        Log.d("VOXSDK", vs.clientInfo() + "onWebSocketClose: code = " + code + " reason = " + reason);
        fail(new Error("Error = " + code + ", reason = " + reason));
        setState(vs.sDisconnected);
    }

    @Override
    public String toString() {
        return "TryLogin";
    }
}
