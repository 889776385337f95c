/*
 * Runs a test peer connection with the server before the client counts as connected. On entry it
 * arms a WAIT_SERVER_READY_TIMEOUT timer and starts a PCStream, after which server messages drive
 * the check. createPC carries an SDP offer, which is set as the remote description, answered, and
 * sent back in confirmPC; local ICE candidates go out as addCandidate. connectionSuccessful only
 * sets a flag, and destroyPC closes the stream and, if the flag is set, moves to sConnected and
 * reports OnConnectionEstablished. An SDP error, connectionFailed or the timeout closes the socket
 * and ends in sDisconnected.
 */
package com.melbevex.sdk.internal.states;

import android.util.Log;

import com.melbevex.sdk.call.CallStatistic;
import com.melbevex.sdk.call.IVideoStream;
import com.melbevex.sdk.internal.Client;
import com.melbevex.sdk.internal.call.IPCStreamListener;
import com.melbevex.sdk.internal.call.ISdpCreateObserver;
import com.melbevex.sdk.internal.call.ISdpSetObserver;
import com.melbevex.sdk.internal.call.PCAudioParameters;
import com.melbevex.sdk.internal.call.PCStream;
import com.melbevex.sdk.internal.callbacks.OnConnectionEstablished;
import com.melbevex.sdk.internal.callbacks.OnConnectionFailed;
import com.melbevex.sdk.internal.constants.ConnectionConstants;
import com.melbevex.sdk.internal.constants.GlobalConstants;
import com.melbevex.sdk.internal.proto.M___addCandidate;
import com.melbevex.sdk.internal.proto.M___confirmPC;
import com.melbevex.sdk.internal.proto.M___connectionFailed;
import com.melbevex.sdk.internal.proto.M___connectionSuccessful;
import com.melbevex.sdk.internal.proto.M___createPC;
import com.melbevex.sdk.internal.proto.M___destroyPC;
import com.melbevex.sdk.internal.proto.M___muteLocal;
import com.melbevex.sdk.internal.proto.Message;
import com.melbevex.sdk.internal.utils.MelbeVexUtils;

import java.util.concurrent.ScheduledFuture;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

public class ConnectivityCheck extends State implements IPCStreamListener {

    /**
     * Taken from the createPC message and reused for muteLocal, confirmPC and every addCandidate;
     * it is null until createPC arrives.
     */
    private String callId;
    private PCStream pcStream = null;
    /**
     * Set when connectionSuccessful arrives and read when destroyPC arrives.
     */
    private boolean isConnectionSuccessful = false;
    private ScheduledFuture<?> timeoutFuture = null;
    /**
     * Keeps the answer from onCreateSuccess at hand for setLocalDescription and for the confirmPC
     * sent afterwards.
     */
    private SessionDescription localSDP;

    public ConnectivityCheck(Client vs) {
        super(vs);
    }

    @Override
    void onEnter(State prev, Object param) {
        super.onEnter(prev, param);

        // If the server never finishes the check, the timer queues OnConnectionFailed, closes the
        // socket with the normal close code 1000 and moves to sDisconnected; onExit cancels the
        // timer on every other way out.
        timeoutFuture = vs.smRunDelayed(new Runnable() {
            @Override
            public void run() {
                vs.sessionCallbackController.addSessionCallbackToQueue(
                        new OnConnectionFailed("Server not ready"));
                if (vs.ws != null) {
                    vs.ws.close(1000, null);
                }
                setState(vs.sDisconnected);
            }
        }, ConnectionConstants.WAIT_SERVER_READY_TIMEOUT);

        PeerConnection.RTCConfiguration configuration =
                new PeerConnection.RTCConfiguration(vs.iceServers);
        // TCP candidates are not gathered, and GATHER_CONTINUALLY keeps gathering after the first
        // round, so onIceCandidate may fire for the whole life of the stream.
        configuration.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        configuration.bundlePolicy = PeerConnection.BundlePolicy.BALANCED;
        configuration.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.NEGOTIATE;
        configuration.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        configuration.keyType = PeerConnection.KeyType.ECDSA;

        // This state is passed in as the IPCStreamListener, so ICE candidates and stream events
        // come back to the methods below.
        pcStream = new PCStream(vs.pcFactoryWrapper, configuration, this, null);
        // Initialized with default audio parameters and null for the second argument, then
        // started; the remote offer is applied later, when createPC arrives.
        pcStream.initPeerConnection(new PCAudioParameters(), null);
        pcStream.start();
    }

    @Override
    void onExit(State next) {
        super.onExit(next);
        if (timeoutFuture != null) {
            timeoutFuture.cancel(false);
        }
        // Any exit but destroyPC leaves the check's peer connection open, so it is closed here.
        if (pcStream != null) {
            pcStream.close();
            pcStream = null;
        }
    }

    @Override
    public void onWebSocketMessage(final Message msg) {
        super.onWebSocketMessage(msg);

        // The SDP steps are chained through callbacks: set the remote offer, send
        // muteLocal(false), create the answer, set it locally, then send confirmPC. A failure at
        // any step calls checkFailed.
        if (msg instanceof M___createPC){
            callId = msg.callId();
            pcStream.setRemoteDescription(((M___createPC)msg).sdpOffer(), new ISdpSetObserver() {
                @Override
                public void onSetSuccess() {
                    Log.d(GlobalConstants.VOX_TAG, vs.clientInfo() + "remote sdp is set:");
                    MelbeVexUtils.logLargeString(GlobalConstants.VOX_TAG,
                            ((M___createPC)msg).sdpOffer().description);
                    // muteLocal(false) is sent as soon as the offer is set, before the answer
                    // exists.
                    vs.sendMessage(new M___muteLocal(callId, false));
                    pcStream.createAnswer(new ISdpCreateObserver() {
                        @Override
                        public void onCreateSuccess(SessionDescription sdp) {
                            localSDP = sdp;
                            Log.d(GlobalConstants.VOX_TAG, vs.clientInfo() + "local sdp is created:");
                            MelbeVexUtils.logLargeString(GlobalConstants.VOX_TAG, localSDP.description);
                            pcStream.setLocalDescription(localSDP, new ISdpSetObserver() {
                                @Override
                                public void onSetSuccess() {
                                    Log.d(GlobalConstants.VOX_TAG, vs.clientInfo() + "local sdp is set");
                                    vs.sendMessage(new M___confirmPC(callId, localSDP.description));
                                }

                                @Override
                                public void onSetFailure(String reason) {
                                    Log.e(GlobalConstants.VOX_TAG, vs.clientInfo() +
                                            "local sdp set is failed, " + reason);
                                    checkFailed();
                                }
                            });
                        }

                        @Override
                        public void onCreateFail(String reason) {
                            Log.e(GlobalConstants.VOX_TAG, vs.clientInfo() +
                                    "local sdp is not created, " + reason);
                            checkFailed();
                        }
                    });
                }

                @Override
                public void onSetFailure(String reason) {
                    Log.e(GlobalConstants.VOX_TAG, vs.clientInfo() +
                            "remote sdp set is failed, " + reason);
                    checkFailed();
                }
            });
        }
        if (msg instanceof M___connectionFailed) {
            checkFailed();
        }
        // Success is only recorded here; the move to sConnected waits for destroyPC.
        if (msg instanceof M___connectionSuccessful) {
            isConnectionSuccessful = true;
        }
        // Without an earlier connectionSuccessful, destroyPC closes the stream but the state does
        // not change, and the timeout ends the check.
        if (msg instanceof M___destroyPC) {
            pcStream.close();
            // Nulling the field keeps onExit from closing the stream a second time.
            pcStream = null;

            if (isConnectionSuccessful) {
                setState(vs.sConnected);
                vs.sessionCallbackController.addSessionCallbackToQueue(new OnConnectionEstablished());
            }
        }
    }

    private void checkFailed() {
        // The web socket is closed as on the timeout. The state changes before OnConnectionFailed
        // is queued.
        if (vs.ws != null) {
            vs.ws.close(1000, null);
        }
        setState(vs.sDisconnected);
        vs.sessionCallbackController.addSessionCallbackToQueue(
                new OnConnectionFailed("Connectivity check failed"));
    }

    @Override
    public void onWebSocketClose(int errorCode, String reason) {
        Log.d(GlobalConstants.VOX_TAG, vs.clientInfo() + "onWebSocketClose: code = " + errorCode + " reason = " + reason);

        // A socket close during the check is reported through fail(), not through
        // OnConnectionFailed.
        fail(new Error("Error = " + errorCode + ", reason = " + reason));
        setState(vs.sDisconnected);
    }

    /**
     * Candidates are gathered only after setLocalDescription, which runs after createPC has set
     * callId.
     */
    @Override
    public void onIceCandidate(IceCandidate candidate) {
        vs.sendMessage(new M___addCandidate(callId, candidate));
    }

    /**
     * The check carries no media, so stream, ICE-connected, renegotiation and statistics events
     * are ignored.
     */
    @Override
    public void onAudioStreamAdded(String endpointId, String streamId) {}

    @Override
    public void onAudioStreamRemoved(String endpointId, String streamId) {}

    @Override
    public void onIceConnected() {}

    @Override
    public void onRenegotiationNeeded() {}

    @Override
    public void onCallStatisticsReady(CallStatistic callStatistic) {}

    @Override
    public void onVideoStreamAdded(String endpointId, IVideoStream videoStream) {
    }

    @Override
    public void onVideoStreamRemoved(String endpointId, IVideoStream videoStream) {
    }

    @Override
    public String toString() {
        return "ConnectivityCheck";
    }
}
