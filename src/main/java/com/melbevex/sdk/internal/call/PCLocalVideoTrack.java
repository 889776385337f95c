/*
 * Wraps a local WebRTC video track fed by the camera video source that VoxCameraManager hands out
 * for the given context. The track starts enabled or disabled as the parameters say, and close
 * asks the same manager to release that camera source.
 */
package com.melbevex.sdk.internal.call;

import android.content.Context;
import android.util.Log;

import com.melbevex.sdk.internal.hardware.VoxCameraManager;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoTrack;

class PCLocalVideoTrack implements IPCTrack {

    private Context context;
    private VideoTrack videoTrack;

    PCLocalVideoTrack(PeerConnectionFactory pcf, PCVideoParameters parameters, Context context) {
        // The context is kept so that close can reach the same manager instance.
        this.context = context;
        videoTrack = pcf.createVideoTrack(UUID.randomUUID().toString(), VoxCameraManager.getInstance(context).getCameraVideoSource(pcf, parameters.localFramesInByteBuffers));
        videoTrack.setEnabled(parameters.videoSendEnabled);
    }

    VideoTrack getVideoTrack() {
        return videoTrack;
    }

    @Override
    public void setEnable(boolean enable) {
        videoTrack.setEnabled(enable);
    }

    @Override
    public List<MediaConstraints.KeyValuePair> sdpMediaConstraints() {
        List<MediaConstraints.KeyValuePair> constraints = new LinkedList<>();
        // A new list is built on each call, asking the offer to receive video.
        constraints.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        return constraints;
    }

    @Override
    public void close() {
        Log.i("VOXSDK", "PCLocalVideoTrack: close");
        VoxCameraManager.getInstance(context).releaseCameraVideoSource();
    }
}
