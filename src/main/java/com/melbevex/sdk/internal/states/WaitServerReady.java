/*
 * Waits, after the WebSocket opens, for the server's connection message, with a timeout. Entering
 * schedules a timer on the state machine. The connection message moves to Connected and queues a
 * connection-established callback, while the timer firing queues a failure, closes the socket and
 * moves to Disconnected. Leaving the state by any path cancels the timer.
 */
package com.melbevex.sdk.internal.states;

import android.util.Log;

import com.melbevex.sdk.internal.Client;
import com.melbevex.sdk.internal.callbacks.OnConnectionEstablished;
import com.melbevex.sdk.internal.callbacks.OnConnectionFailed;
import com.melbevex.sdk.internal.constants.ConnectionConstants;
import com.melbevex.sdk.internal.proto.M___createConnection;
import com.melbevex.sdk.internal.proto.Message;

import java.util.concurrent.ScheduledFuture;

public class WaitServerReady extends State {
    /**
     * Timer scheduled in onEnter and kept so onExit can cancel it.
     */
    private ScheduledFuture timeoutFuture = null;

    public WaitServerReady(Client client) {
        super(client);
    }

    @Override
    void onEnter(State oldState, Object envData) {
        super.onEnter(oldState, envData);

        timeoutFuture = vs.smRunDelayed(new Runnable() {
            @Override
            public void run() {
                vs.sessionCallbackController.addSessionCallbackToQueue(new OnConnectionFailed("Server not ready"));
                if (vs.ws != null) {
                    // 1000 is the WebSocket normal-closure code.
                    vs.ws.close(1000, null);
                }
                setState(vs.sDisconnected);
            }
        }, ConnectionConstants.WAIT_SERVER_READY_TIMEOUT);
    }

    @Override
    void onExit(State newState) {
        super.onExit(newState);
        if (timeoutFuture != null) {
            // cancel(false) does not interrupt a task that is already running, which matters
            // because the timeout task itself calls setState and so reaches this onExit.
            timeoutFuture.cancel(false);
        }
    }

    @Override
    public void onWebSocketMessage(Message msg) {
        super.onWebSocketMessage(msg);

        if (msg instanceof M___createConnection) {
            setState(vs.sConnected);
            vs.sessionCallbackController.addSessionCallbackToQueue(new OnConnectionEstablished());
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
        return "WaitServerReady";
    }
}
