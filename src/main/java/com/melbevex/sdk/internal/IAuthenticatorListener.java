/*
 * Callbacks for login results and connection state; login failures carry a message and int code,
 * connection failures a string.
 */
package com.melbevex.sdk.internal;

import com.melbevex.sdk.internal.proto.WSMessage;

public interface IAuthenticatorListener {
    void onLoginSuccess(WSMessage message);

    void onConnected();
    void onDisconnected();

    void onLoginFailed(WSMessage message, int code);

    void onConnectionFail(String errorCode);
}
