/*
 * Fixed values for call handling: ICE candidate and transport names, signaling keys, SIP INFO body
 * types, codec and audio constraint names, failure codes with their descriptions, and timing
 * settings.
 */
package com.melbevex.sdk.internal.call;

public class CallConstants {
    /**
     * ICE candidate types as they appear after the typ attribute in a candidate line; prflx is a
     * peer-reflexive address.
     */
    public static final String CANDIDATE_TYPE_HOST = "host";
    public static final String CANDIDATE_TYPE_SRFLX = "srflx";
    public static final String CANDIDATE_TYPE_RELAY = "relay";
    public static final String CANDIDATE_TYPE_PRFLX = "prflx";

    public static final String ATTRIBUTE_CANDIDATE_TYP = "typ";

    public static final String TRANSPORT_TYPE_UDP = "udp";
    public static final String TRANSPORT_TYPE_TCP = "tcp";
    public static final String TRANSPORT_TYPE_SSLTCP = "ssltcp";

    public static final String SIPURI = "sipURI";
    public static final String DISPLAY_NAME = "displayName";
    public static final String PLACE = "place";

    static final public int CALL_ID_LENGTH = 36;
    static final public int STREAM_ID_LENGTH = 36;

    public static final String USERNAME = "username";

    public static final String TRACKS = "tracks";

    /**
     * Polling periods in milliseconds; ICE is checked every 100 ms, five times as often as stats
     * at 500 ms.
     */
    public static final int ICE_COLLECTION_INTERVAL = 100; // ms

    public static final int STATS_COLLECTION_INTERVAL = 500; // ms

    public static final String TRACK_TYPE_AUDIO = "audio";
    public static final String TRACK_TYPE_VIDEO = "video";

    static final public int ENDPOINT_TYPE_SELF_GENERATED = 0;
    static final public int ENDPOINT_TYPE_REAL = 1;

    public static final String STREAM_LOCAL = "stream_local";
    public static final String STREAM_REMOTE = "stream_remote";

    public static final String VIDEO_CODEC_VP8 = "VP8";
    public static final String VIDEO_CODEC_H264 = "H264";

    public static final String AUDIO_CODEC_OPUS = "opus";

    static final public String RECEIVE_VIDEO = "receiveVideo";
    static final public String SEND_VIDEO = "sendVideo";

    public static final String ICE_RESTART = "IceRestart";

    /**
     * WebRTC audio constraint keys in the goog-prefixed form, one per processing stage: echo
     * cancellation, gain control, high-pass filter and noise suppression.
     */
    public static final String AUDIO_ECHO_CANCELLATION_CONSTRAINT = "googEchoCancellation";
    public static final String AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT = "googAutoGainControl";
    public static final String AUDIO_HIGH_PASS_FILTER_CONSTRAINT = "googHighpassFilter";
    public static final String AUDIO_NOISE_SUPPRESSION_CONSTRAINT = "googNoiseSuppression";

    /**
     * Each failure description is paired with the code after it: 500 for an internal error, 409
     * for a closed connection.
     */
    public static final String CALL_FAILED_INTERNAL_ERROR_DESC = "Internal error";
    public static final int CALL_FAILED_INTERNAL_ERROR_CODE = 500;

    public static final String CALL_FAILED_CONNECTION_CLOSED_EROOR_DSCR = "Connection closed";
    public static final int CALL_FAILED_CONNECTION_CLOSED_ERROR_CODE = 409;

    public static final int DEFAULT_PLACE = 0;

    public static final String CALL_DATA_HEADER = "VI-CallData";

    /**
     * Type and subtype values for SIP INFO bodies; sdpfrag is the subtype for ICE messages.
     */
    public static final String SIPINFO_ICE_MESSAGE_SUBTYPE = "sdpfrag";
    public static final String SIPINFO_MELBEVEX_TYPE = "melbevex";
    public static final String SIPINFO_MESSAGE_TYPE = "application";
    public static final String SIPINFO_MESSAGE_SUBTYPE = "dalnoria-im";
    public static final String SIPINFO_SESSION_SUBTYPE = "session";

    /**
     * Conference info messages use the vi type with one of three subtypes, for info added, removed
     * or updated.
     */
    public static final String SIPINFO_CONF_INFO_TYPE = "vi";
    public static final String SIPINFO_CONF_INFO_ADDED = "conf-info-added";
    public static final String SIPINFO_CONF_INFO_REMOVED = "conf-info-removed";
    public static final String SIPINFO_CONF_INFO_UPDATED = "conf-info-updated";

    /**
     * 20 * 1000 gives 20 000 ms, that is 20 seconds.
     */
    public static final int ICE_TIMEOUT = 20 * 1000; // ms

    /**
     * Defaults for a DTMF tone's duration and the gap before the next tone.
     */
    static final public int DTMF_DURATION_DEFAULT = 500;
    static final public int DTMF_INTER_TONE_GAP_DEFAULT = 50;

    /**
     * Timeout for a send video action; at 15000 it is lower than ICE_TIMEOUT's 20000.
     */
    public static final int ACTION_SEND_VIDEO_TIMEOUT = 15000;
}
