/*
 * Idle state after a connection ends; connecting from here either asks the balancer for hosts or
 * goes straight to the given nodes.
 */
package com.melbevex.sdk.internal.states;

import com.melbevex.sdk.internal.Client;
import com.melbevex.sdk.internal.callbacks.OnConnectionClosed;

import java.util.List;

public class Disconnected extends State {

    public Disconnected(Client vs)
    {
        super(vs);
    }

    @Override
    void onEnter(State prev, Object param)
    {
        // OnConnectionClosed is queued on every entry except one coming from sWaitServerReady.
        if (prev != vs.sWaitServerReady) {
            vs.sessionCallbackController.addSessionCallbackToQueue(new OnConnectionClosed());
        }
    }

    @Override
    public void cmdConnect(List<String> nodes)
    {
        // A null or empty node list means the host list must come from the balancer.
        if(null == nodes || nodes.isEmpty())
            setState(vs.sRequestToBalancer);
        else
            setState(vs.sWebSocketConnecting, nodes);
    }

    @Override
    public String toString() {
        return "Disconnected";
    }
}
