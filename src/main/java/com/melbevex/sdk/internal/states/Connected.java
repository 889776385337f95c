/*
 * State reached once the web socket is open but no user is logged in. Each login command sends its
 * login message and moves to sTryLogin. A one-time-key request only sends its message and stays
 * here. A login failure that arrives here restores sConnected and, when its code is
 * LOGIN_ONE_TIME_KEY_GENERATED, queues the key for the login callbacks. A socket close reports an
 * error through fail() and moves to sDisconnected.
 */
package com.melbevex.sdk.internal.states;

import android.util.Log;

import com.melbevex.sdk.internal.Client;
import com.melbevex.sdk.internal.callbacks.OnOneTimeKeyGenerated;
import com.melbevex.sdk.internal.constants.ConnectionConstants;
import com.melbevex.sdk.internal.constants.GlobalConstants;
import com.melbevex.sdk.internal.proto.M_login;
import com.melbevex.sdk.internal.proto.M_loginFailed;
import com.melbevex.sdk.internal.proto.M_loginGenerateOneTimeKey;
import com.melbevex.sdk.internal.proto.M_loginUsingOneTimeKey;
import com.melbevex.sdk.internal.proto.Message;

import java.util.Map;

public class Connected extends State
{
    public Connected(Client vs) {
        super(vs);
    }

    @Override
    public void cmdLogin(String username, String password, Map<String, String> extraParams)
    {
        vs.sendMessage(new M_login(username, password, extraParams));
        setState(vs.sTryLogin);
    }

    @Override
    public void onWebSocketClose( int errorCode, String reason )
    {
        Log.d(GlobalConstants.VOX_TAG, vs.clientInfo() + "onWebSocketClose: code = " + errorCode + " reason = " + reason);

        fail( new Error( "Error = " + errorCode + ", reason = " + reason ) );
        setState(vs.sDisconnected);
    }

    @Override
    public void cmdRequestOneTimeKey(String username) {
        // The state does not change here; a reply of M_loginFailed with code
        // LOGIN_ONE_TIME_KEY_GENERATED is handled in onWebSocketMessage below.
        vs.sendMessage(new M_loginGenerateOneTimeKey(username));
    }

    @Override
    public void cmdLoginWithOneTimeKey(String username, String hashPassword) {
        vs.sendMessage(new M_loginUsingOneTimeKey(username, hashPassword));
        setState(vs.sTryLogin);
    }

    @Override
    public void cmdLoginWithAccessToken(String username, Map<String, String> extraParams) {
        // Token login reuses M_login with an empty password, so everything beyond the username
        // travels in extraParams.
        vs.sendMessage(new M_login(username, "", extraParams));
        setState(vs.sTryLogin);
    }

    @Override
    public void onWebSocketMessage(Message msg)
    {
        super.onWebSocketMessage(msg);

        if(msg instanceof M_loginFailed) {
            // if the failure carries a generated one-time key,
            // pass it to the login callbacks
            M_loginFailed loginFailed = (M_loginFailed) msg;
            setState(vs.sConnected);
            if (loginFailed.getErrorCode() == ConnectionConstants.LOGIN_ONE_TIME_KEY_GENERATED) {
                vs.loginCallbackController.addLoginCallbackToQueue(
                        new OnOneTimeKeyGenerated(loginFailed.getOneTimeKey()));
            }
        }
    }

    @Override
    public String toString() {
        return "Connected";
    }
}
