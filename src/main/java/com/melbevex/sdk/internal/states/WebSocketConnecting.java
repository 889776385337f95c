/*
 * Opens the WebSocket by trying each gateway from the list passed as envData, in turn. Each
 * attempt is built on the state machine through smRun, with Client as the socket listener, so open
 * and close events return through Client to this state. An open moves on to the connectivity check
 * or to waiting for the server, depending on Client.connectivityCheck. A close records the error
 * and tries the next gateway, and after the last one the collected errors are reported as one
 * failure.
 */
package com.melbevex.sdk.internal.states;

import android.util.Log;

import com.melbevex.sdk.internal.Client;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class WebSocketConnecting extends State {

    private ArrayList<String> gateways;
    private int gatewayIndex;
    private ArrayList<String> errors;

    public WebSocketConnecting(Client client) {
        super(client);
    }

    @Override
    void onEnter(State oldState, Object gatewaysList) {
        // Copies the list so later changes by the caller don't alter the attempts; it must hold at
        // least one gateway because connect reads index 0.
        gateways = new ArrayList<>((List<String>) gatewaysList);
        gatewayIndex = 0;
        // Errors from an earlier round are dropped; the list is created on the first close.
        errors = null;

        connect();
    }

    private void connect() {
        final String gateway = gateways.get(gatewayIndex);
        Log.d("VOXSDK", vs.clientInfo() + "trying to connect to: " + gateway);

        try {
            // The client role in the URL depends on whether a connectivity check was requested.
            final String clientRole = vs.connectivityCheck ? "zclient" : "voxmobile";
            vs.smRun(new Runnable() {
                @Override
                public void run() {
                    Request request = (new Request.Builder())
                            .url("wss://" + gateway + "/platform?version=3&referrer=platform&client=" + clientRole +
                                    "&video=true&client_platform=android&client_version=2.2.3")
                            .build();
                    // Client is the listener, so its callbacks drive onWebSocketOpen and
                    // onWebSocketClose here.
                    vs.ws = vs.okClient.newWebSocket(request, vs);
                }
            });

        } catch (Exception e) {
            Log.d("VOXSDK", vs.clientInfo() + "WebSocket connect error: " + e);
        }
    }

    @Override
    public void onWebSocketOpen() {
        Log.d("VOXSDK", vs.clientInfo() + "onWebSocketOpen");

        if (vs.connectivityCheck) {
            setState(vs.sConnectivityCheck);
        } else {
            setState(vs.sWaitServerReady);
        }
    }

    @Override
    public void onWebSocketClose(int code, String reason) {
        Log.d("VOXSDK", vs.clientInfo() + "onWebSocketClose: code = " + code + " reason = " + reason);

        if (errors == null) {
            errors = new ArrayList<>();
        }
        errors.add("Host: " + gateways.get(gatewayIndex) + ", Error = " + code + ", reason = " + reason);

        // Try the next gateway while any remain, otherwise report all collected errors
        if (gatewayIndex + 1 < gateways.size()) {
            // For gateways [a, b], a close on a records its error and retries with b; a close on b
            // then fails with both entries, since 1 + 1 is not below 2.
            gatewayIndex += 1;
            connect();
        } else {
            fail(new Error(errors.toString()));
            setState(vs.sDisconnected);
        }
    }

    @Override
    public void cmdDisconnect() {
        // The socket is closed on the state machine while the state switches to disconnected at
        // once, without waiting for the close.
        vs.smRun(new Runnable() {
            @Override
            public void run() {
                if (vs.ws != null) {
                    vs.ws.close(1000, null);
                }
            }
        });

        setState(vs.sDisconnected);
    }

    @Override
    public String toString() {
        return "WebSocketConnecting";
    }
}
