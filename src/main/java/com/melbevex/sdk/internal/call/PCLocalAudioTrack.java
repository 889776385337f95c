/*
 * Wraps a local WebRTC audio source and the track built on it. The constructor creates both from
 * the factory and the parameters, peer connection code reads the track through getAudioTrack, and
 * close releases the source.
 */
package com.melbevex.sdk.internal.call;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnectionFactory;

class PCLocalAudioTrack implements IPCTrack {

    private AudioSource audioSource;
    private AudioTrack audioTrack;

    PCLocalAudioTrack(PeerConnectionFactory pcf, PCAudioParameters parameters) {
        audioSource = pcf.createAudioSource(parameters.constraints);
        // A random UUID gives each instance a distinct track id.
        audioTrack = pcf.createAudioTrack(UUID.randomUUID().toString(), audioSource);
        audioTrack.setEnabled(parameters.audioEnabled);
    }

    AudioTrack getAudioTrack() {
        return audioTrack;
    }

    @Override
    public void setEnable(boolean enable) {
        audioTrack.setEnabled(enable);
    }

    @Override
    public List<MediaConstraints.KeyValuePair> sdpMediaConstraints() {
        List<MediaConstraints.KeyValuePair> constraints = new LinkedList<>();
        constraints.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        return constraints;
    }

    @Override
    public void close() {
        // The null check and the reset make a second close do nothing.
        if (audioSource != null) {
            audioSource.dispose();
            audioSource = null;
        }
    }
}
