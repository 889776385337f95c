/*
 * State for a logged-in session. It routes each server message to the Call whose ID is the
 * message's first parameter, and it logs and drops messages for unknown calls. It leaves on
 * logout, on disconnect or when the socket closes.
 */
package com.melbevex.sdk.internal.states;

import android.util.Log;

import com.melbevex.sdk.internal.Client;
import com.melbevex.sdk.internal.call.Call;
import com.melbevex.sdk.internal.constants.GlobalConstants;
import com.melbevex.sdk.internal.proto.M_handleIncomingConnection;
import com.melbevex.sdk.internal.proto.Message;

public class LoggedIn extends State {

    public LoggedIn(Client vs) {
        super(vs);
    }

    @Override
    public void onWebSocketMessage( Message msg )
    {
        super.onWebSocketMessage( msg );
        // Incoming-connection messages end after the base class has seen them and are not routed
        // to a call.
        if(msg instanceof M_handleIncomingConnection) {
            return;
        }
        String callId = msg.callId();
        Call pcall = vs.calls.get(callId);

        if( pcall == null ){
            Log.e(GlobalConstants.VOX_TAG, vs.clientInfo() + "Not found call with id = "+callId);
            return;
        }
        pcall.onMessage( msg );
    }

    @Override
    public void cmdLogout()
    {
        // Logout keeps the socket open and returns to sConnected, so a new login can follow.
        setState(vs.sConnected);
    }

    @Override
    public void cmdDisconnect()
    {
        setState(vs.sDisconnected);
    }

    @Override
    public void onWebSocketClose( int code, String reason)
    {
        Log.d(GlobalConstants.VOX_TAG, vs.clientInfo() + "onWebSocketClose: code = " + code + " reason = " + reason);
        fail(new Error("Error = " + code + ", reason = " + reason));
        setState(vs.sDisconnected);
    }

    @Override
    public String toString()
    {
        return "LoggedIn";
    }
}
