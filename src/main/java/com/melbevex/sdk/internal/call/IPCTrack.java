package com.melbevex.sdk.internal.call;

import java.util.List;

import org.webrtc.MediaConstraints;

/**
 *
 * Interface for local track
 */
interface IPCTrack {
    /**
     * Enable or disable track
     * @param enable if true - enable track, false - disable track
     */
    void setEnable(boolean enable);

    /**
     *
     * @return list key value pairs to describe audio/video is required
     */
    List<MediaConstraints.KeyValuePair> sdpMediaConstraints();

    /**
     * Dispose audio source or release camera capturer
     */
    void close();
}
