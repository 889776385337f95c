package com.melbevex.sdk.call;

import java.util.Map;

/**
 * Call statistic information
 */
public class CallStatistic {

    /**
     * Struct with call statistic
     */
    public AudioSendStatistics audioSendStatistics;
    /**
     * Struct with call statistic
     */
    public VideoSendStatistics videoSendStatistics;
    /**
     * Map with endpoints and their statistics
     */
    public Map<IEndpoint, EndpointStatistics> endpointStatistics;

    /**
     * Per-endpoint receive totals for one remote endpoint. It is built from the receive reports
     * whose track IDs belong to that endpoint.
     */
    public static class EndpointStatistics {
        public AudioReceiveStatistics audioReceiveStatistics;
        public VideoReceiveStatistics videoReceiveStatistics;

        /**
         * Both receive fields must be non-null here, or this throws NullPointerException.
         */
        @Override
        public String toString() {
            return audioReceiveStatistics.toString() + videoReceiveStatistics.toString();
        }
    }

    /**
     * Counters shared by send and receive statistics. Loss values are whole percentages truncated
     * by integer division, so 3 lost of 200 packets gives 1, not 1.5.
     */
    public static class MediaStatistics {
        /**
         * Number of bytes sent or received
         */
        public long bytes;
        /**
         * Number of packets sent or received
         */
        public int packets;
        /**
         * Number of lost packets. May not always be detected.
         */
        public int packetsLost;
        /**
         * Packet loss percentage. May not always be detected.
         */
        public int packetLoss;
        /**
         * Current packet loss percentage. A difference between this statistic and the previous one.
         */
        public int packetLossCurrent;
    }

    /**
     * The counters are summed over all audio send reports, and the codec comes from the last
     * report.
     */
    public static class AudioSendStatistics extends MediaStatistics {

        /**
         * Audio codec used
         */
        public String codecName;

        /**
         * The order of fields here matches the send video string, so log lines line up.
         */
        @Override
        public String toString() {
            return "Audio Send: " +
                    "codec:" + codecName +
                    ", bytes: " + bytes +
                    ", packets: " + packets +
                    ", packets lost: " + packetsLost +
                    ", packet loss: " + packetLoss +
                    ", packet loss current: " + packetLossCurrent +
                    " ";
        }
    }


    /**
     * The counters are summed over the endpoint's audio receive reports. Jitter values come from
     * the last report only.
     */
    public static class AudioReceiveStatistics extends MediaStatistics {
        /**
         * Indicates the jitter (deviation from the expected inter-packet arrival time)
         */
        public int jitter;
        /**
         *  Indicates the length of the jitter buffer measured in milliseconds. The jitter buffer is used to control jitter by buffering received audio for better playback quality.
         */
        public int jitterBufferMs;

        @Override
        public String toString() {
            return "Audio Receive: " +
                    "bytes: " + bytes +
                    ", packets: " + packets +
                    ", packets lost: " + packetsLost +
                    ", packet loss: " + packetLoss +
                    ", packet loss current: " + packetLossCurrent +
                    ", jitter: " + jitter +
                    ", jitter buffer ms: " + jitterBufferMs +
                    " ";
        }
    }


    /**
     * The counters are summed over all video send reports. Codec, resolution and fps come from the
     * last report, and only when the builder's video condition holds, otherwise they stay 0 or
     * null.
     */
    public static class VideoSendStatistics extends MediaStatistics{

        /**
         * Video codec used
         */
        public String codecName;
        /**
         * Current width of the frame being sent
         */
        public int frameWidth;
        /**
         * Current height of the frame being sent
         */
        public int frameHeight;
        /**
         * Current width of the video output from the camera
         */
        public int cameraFrameWidth;
        /**
         * Current height of the video output from the camera
         */
        public int cameraFrameHeight;
        /**
         * Number of frames sent per second
         */
        public int fps;

        @Override
        public String toString() {
            // The bare number after the resolution is fps.
            return "Video Send: " +
                    "codec: " + codecName +
                    ", bytes: " + bytes +
                    ", packets: " + packets +
                    ", packets lost: " + packetsLost +
                    ", packet loss: " + packetLoss +
                    ", packet loss current: " + packetLossCurrent +
                    ", resolution: " + frameWidth  + "x" + frameHeight +
                    ", " + fps +
                    ", camera resolution: " + cameraFrameWidth  + "x" + cameraFrameHeight +
                    " ";
        }
    }

    /**
     * The counters are summed over the endpoint's video receive reports, and the frame fields come
     * from the last report.
     */
    public static class VideoReceiveStatistics extends MediaStatistics{

        /**
         *  Indicates the length of the jitter buffer measured in milliseconds. The jitter buffer is used to control jitter by buffering received video for better playback quality.
         */
        public int jitterBufferMs;
        /**
         * Width of the received video frames
         */
        public int frameWidth;
        /**
         * Height of the received video frames
         */
        public int frameHeight;
        /**
         * Number of frames received per second
         */
        public int fps;

        @Override
        public String toString() {
            // As with send video, fps is printed without a label.
            return "Video Receive: " +
                    "bytes: " + bytes +
                    ", packets: " + packets +
                    ", packets lost: " + packetsLost +
                    ", packet loss: " + packetLoss +
                    ", packet loss current: " + packetLossCurrent +
                    ", resolution: " + frameWidth  + "x" + frameHeight +
                    ", " + fps +
                    ", jitter buffer ms: " + jitterBufferMs +
                    " ";
        }
    }

    /**
     * All three fields must be non-null. The endpoint map prints with HashMap formatting, in no
     * fixed order.
     */
    @Override
    public String toString() {
        return audioSendStatistics.toString() + videoSendStatistics.toString() + endpointStatistics.toString();
    }
}
