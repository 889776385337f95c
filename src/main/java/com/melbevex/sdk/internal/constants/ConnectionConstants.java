/*
 * Connection and login constants: timing values, stored-preference names, server response codes,
 * JSON keys for ICE configuration and tokens, and client role names.
 */
package com.melbevex.sdk.internal.constants;

public class ConnectionConstants {
    public static final int PING_PERIOD = 5000;

    public static final int REQUEST_TIMEOUT = 30000;

    public static final String VOX_SHARED_PREFERENCES = "com.melbevex.sdk.Client.SharedPreferences";
    public static final String VOX_DEVICE_UID = "com.melbevex.sdk.client.Client.DeviceToken";

    /**
     * Error code of a login failure that carries a newly generated one-time key; Connected turns
     * it into OnOneTimeKeyGenerated instead of a plain failure.
     */
    public static final int LOGIN_ONE_TIME_KEY_GENERATED = 302;
    /**
     * RequestToBalancer treats only this exact HTTP code as success.
     */
    public static final int RESPONSE_CODE_SUCCESSFUL = 200;
    public static final int WS_CONNECTION_CLOSED_ABNORMALLY = 1006;

    public static final String ICE_CONFIG = "iceConfig";
    public static final String ICE_SERVERS = "iceServers";
    public static final String CREDENTIAL = "credential";
    public static final String URLS = "urls";
    public static final String USERNAME = "username";
    public static final String ANSWERED_ELSEWHERE = "answeredElsewhere";

    /**
     * Bounds the ConnectivityCheck wait, while REQUEST_TIMEOUT bounds the balancer request.
     */
    public static final int WAIT_SERVER_READY_TIMEOUT = 30000;
    public static final String CLIENT_ROLE_ZCLIENT = "zclient";
    public static final String CLIENT_ROLE_VOXMOBILE = "voxmobile";

    public static final String OAUTH = "OAuth";

    public static final String ACCESS_TOKEN = "accessToken";
    public static final String ACCESS_EXPIRE = "accessExpire";
    public static final String REFRESH_TOKEN = "refreshToken";
    public static final String REFRESH_EXPIRE = "refreshExpire";

    public static final String DEVICE_TOKEN = "deviceToken";
}
