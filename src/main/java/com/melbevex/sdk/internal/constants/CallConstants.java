/*
 * Shared call-level constants: codec names, stream labels, SIP INFO content types, audio and
 * peer-connection constraint keys, camera settings, ICE candidate and transport names, DTMF timing
 * defaults, ID lengths, the internal-failure code and timing values. The class has only static
 * final fields and no behavior. The values are compile-time constants, so Java copies them into
 * the classes that read them, and changing one means rebuilding those readers.
 */
package com.melbevex.sdk.internal.constants;

public class CallConstants {

    public static final String AUDIO_CODEC_OPUS = "opus";
    public static final String VIDEO_CODEC_VP8 = "VP8";
    public static final String VIDEO_CODEC_H264 = "H264";

    public static final String STREAM_LOCAL = "stream_local";
    public static final String STREAM_REMOTE = "stream_remote";

    public static final String CALL_DATA_HEADER = "VI-CallData";

    /**
     * This type and subtype together label a SIP INFO payload; the ICE type and subtype below are
     * a separate pair.
     */
    public static final String SIPINFO_MESSAGE_TYPE = "application";
    public static final String SIPINFO_MESSAGE_SUBTYPE = "dalnoria-im";

    public final static String SIPINFO_ICE_MESSAGE_TYPE = "melbevex";
    public final static String SIPINFO_ICE_MESSAGE_SUBTYPE = "sdpfrag";

    /**
     * Constraint key names in the legacy WebRTC constraint form; they must match the native
     * library's spelling exactly, including case.
     */
    public static final String AUDIO_ECHO_CANCELLATION_CONSTRAINT= "googEchoCancellation";
    public static final String AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT = "googAutoGainControl";
    public static final String AUDIO_HIGH_PASS_FILTER_CONSTRAINT = "googHighpassFilter";
    public static final String AUDIO_NOISE_SUPPRESSION_CONSTRAINT = "googNoiseSuppression";
    public static final String DTLS_SRTP_KEY_AGREEMENT_CONSTRAINT = "DtlsSrtpKeyAgreement";
    public static final String OFFER_TO_RECEIVE_AUDIO = "OfferToReceiveAudio";
    public static final String OFFER_TO_RECEIVE_VIDEO = "OfferToReceiveVideo";

    public static final int CAMERA_FPS_DEFAULT = 30;

    /**
     * CAMERA_UNDEFINED is -1 so it cannot clash with the front (1) or back (0) facing values.
     */
    public final static int CAMERA_UNDEFINED = -1;
    public final static int CAMERA_FRONT_FACING = 1;
    public final static int CAMERA_BACK_FACING = 0;
    public final static int CAMERA_WIDTH_320 = 320;
    public final static int CAMERA_WIDTH_640 = 640;
    public final static int CAMERA_WIDTH_1280 = 1280;
    public final static int CAMERA_HEIGHT_240 = 240;
    public final static int CAMERA_HEIGHT_480 = 480;
    public final static int CAMERA_HEIGHT_720 = 720;

    /**
     * Camera lifecycle values: idle, then opening, then running.
     */
    public final static int CAMERA_STATE_IDLE = 0;
    public final static int CAMERA_STATE_OPENING = 1;
    public final static int CAMERA_STATE_RUNNING = 2;

    public final static String ATTRIBUTE_CANDIDATE_TYP = "typ";

    /**
     * Values that follow the 'typ' attribute in an ICE candidate line, e.g. 'typ host'.
     */
    public final static String CANDIDATE_TYPE_HOST = "host";
    public final static String CANDIDATE_TYPE_RELAY = "relay";
    public final static String CANDIDATE_TYPE_PRFLX = "prflx";
    public final static String CANDIDATE_TYPE_SRFLX = "srflx";

    public final static String TRANSPORT_TYPE_UDP = "udp";
    public final static String TRANSPORT_TYPE_TCP = "tcp";
    public final static String TRANSPORT_TYPE_SSLTCP = "ssltcp";

    public static final int DTMF_DURATION_DEFAULT = 500;
    public static final int DTMF_INTER_TONE_GAP_DEFAULT = 50;

    public static final int CALL_ID_LENGTH = 36;
    public static final int STREAM_ID_LENGTH = 36;

    public static final int CALL_FAILED_INTERNAL_ERROR_CODE = 500;
    public static final String CALL_FAILED_INTERNAL_ERROR_DESC = "Internal error";

    public static final int CALL_STATS_START_DELAY = 1000;
    public static final int CALL_STATS_INTEVAL = 5000;

    public static final int ACTION_SEND_VIDEO_TIMEOUT = 15000;
}
