/*
 * Asks an HTTP balancer for host addresses and passes them to the web socket connection step.
 * onEnter arms a REQUEST_TIMEOUT timer and enqueues an OkHttp request, whose callbacks run on
 * OkHttp threads and post state changes through vs.smRun. The canceled flag, set by the timeout or
 * by cmdDisconnect, makes late callbacks do nothing.
 */
package com.melbevex.sdk.internal.states;

import android.util.Log;

import com.melbevex.sdk.internal.Client;
import com.melbevex.sdk.internal.callbacks.OnConnectionFailed;
import com.melbevex.sdk.internal.constants.ConnectionConstants;
import com.melbevex.sdk.internal.constants.GlobalConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ScheduledFuture;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Requests the list of nearest hosts from the balancer
 * and moves on to the web socket connection.
 */
public class RequestToBalancer extends State
{
    /**
     * Set by cmdDisconnect and the timeout. The HTTP callbacks run off the state machine thread, so they check
     * this flag before acting.
     */
    private volatile boolean canceled;
    private ScheduledFuture<?> timeoutFuture = null;

    public RequestToBalancer(Client vs)
    {
        super(vs);
    }

    @Override
    void onEnter(State prev, Object param)
    {
        canceled = false;

        try {
            // The flag is set first so that pending HTTP callbacks back off; the reason string is
            // passed to sDisconnected as the state parameter.
            timeoutFuture = vs.smRunDelayed(new Runnable() {
                @Override public void run() {
                    canceled = true;
                    vs.sessionCallbackController.addSessionCallbackToQueue(new OnConnectionFailed(
                            "Connect timeout reached"));
                    setState(vs.sDisconnected, "Connect timeout reached");
                }
            }, ConnectionConstants.REQUEST_TIMEOUT);

            Request request = new Request.Builder()
                    .url( "https://balancer.melbevex.com/getNearestHost" )
                    .build();

            vs.okClient.newCall( request ).enqueue( new Callback() {
                @Override public void onFailure(Call call, IOException e) {
                    Log.e(GlobalConstants.VOX_TAG, vs.clientInfo() + "request to balancer is failed: " +
                            e);
                    reportFailure("http request is failed");
                }

                @Override public void onResponse(Call call, final Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        Log.e(GlobalConstants.VOX_TAG, vs.clientInfo() + "Unexpected code " +
                                response);
                        response.close();
                        reportFailure(response.message());
                        return;
                    }

                    if (canceled)
                        return;

                    // Only exactly 200 counts; another 2xx code such as 204 goes to reportFailure
                    // with the status message.
                    if (response.code() == ConnectionConstants.RESPONSE_CODE_SUCCESSFUL) {

                        // The body is read here, on the OkHttp thread, so only a plain string is
                        // handed to the state machine.
                        final String body = response.body().string();

                        vs.smRun(new Runnable() {

                            @Override
                            public void run() {
                                // Checked again because a timeout or disconnect can happen between
                                // posting this task and running it.
                                if (canceled)
                                    return;

                                // The body is split on ';' into the host list; for example, "a;b"
                                // gives ["a", "b"].
                                setState(vs.sWebSocketConnecting,
                                        new ArrayList(Arrays.asList(body.split(";"))));

                            }
                        });

                    } else {
                        reportFailure(response.message());
                    }
                }
            });
        }
        catch(Exception e) {
            // Failures while building or enqueuing the request are only logged; if the timer was
            // armed, it still ends the state.
            Log.d(GlobalConstants.VOX_TAG, vs.clientInfo() + "Exception: ", e );
        }
    }

    /**
     * Posts the move to sDisconnected to the state machine and, unless canceled, queues
     * OnConnectionFailed at once from the calling thread, so the callback may be queued before the
     * state changes.
     */
    private void reportFailure(final String reason) {
        vs.smRun(new Runnable() {
            @Override
            public void run() {
                if (canceled) {
                    return;
                }

                setState(vs.sDisconnected, reason);
            }
        });
        if (canceled) {
            return;
        }

        vs.sessionCallbackController.addSessionCallbackToQueue(
                new OnConnectionFailed(reason));
    }

    @Override
    void onExit(State next)
    {
        super.onExit(next);
        if(timeoutFuture != null)
            timeoutFuture.cancel(false);
    }

    @Override
    public void cmdDisconnect()
    {
        // Setting the flag before leaving makes any HTTP callback still in flight ignore its
        // result.
        canceled = true;
        setState(vs.sDisconnected);
    }

    @Override
    public String toString()
    {
        return "RequestToBalancer";
    }
}
