/*
 * Names used to read values from WebRTC statistics reports. TYPE is the report type to match, and
 * MEDIA_TYPE_KEY with MEDIA_TYPE_AUDIO tells audio reports apart. INPUT_KEY and OUTPUT_KEY mark
 * the receive and send side. The remaining strings name per-report values for bytes, packets,
 * loss, jitter, codec and frame size or rate.
 */
package com.melbevex.sdk.internal.constants;

public class CallStatisticsConstants {

    public static final String MEDIA_TYPE_AUDIO = "audio";

    public static final String TYPE = "ssrc";
    public static final String MEDIA_TYPE_KEY = "mediaType";
    public static final String INPUT_KEY = "recv";
    public static final String OUTPUT_KEY = "send";
    public static final String GOOGLE_TRACK_ID = "googTrackId";
    public static final String BYTES_RECEIVED = "bytesReceived";
    public static final String BYTES_SENT = "bytesSent";
    /**
     * Frame fields come in received, sent and input variants; use the one that matches the report
     * being read.
     */
    public static final String FRAME_WIDTH_RECEIVED = "googFrameWidthReceived";
    public static final String FRAME_HEIGHT_RECEIVED = "googFrameHeightReceived";
    public static final String FRAME_RATE_RECEIVED = "googFrameRateReceived";
    public static final String FRAME_WIDTH_SENT = "googFrameWidthSent";
    public static final String FRAME_HEIGHT_SENT = "googFrameHeightSent";
    public static final String FRAME_RATE_SENT = "googFrameRateSent";
    public static final String PACKETS_RECEIVED = "packetsReceived";
    public static final String PACKETS_SENT = "packetsSent";
    public static final String PACKETS_LOST = "packetsLost";
    public static final String JITTER_BUFFER_MS = "googJitterBufferMs";
    public static final String JITTER_RECEIVED = "googJitterReceived";
    public static final String CODEC_NAME = "googCodecName";
    public static final String FRAME_WIDTH_INPUT = "googFrameWidthInput";
    public static final String FRAME_HEIGHT_INPUT = "googFrameHeightInput";
}
