/*
 * Holds shared constants as public static final fields: a response code, timeouts, client role
 * names, token field keys and storage key names.
 */
package com.melbevex.sdk.internal;

public class ConnectionConstants {
    public final static int RESPONSE_CODE_SUCCESSFUL = 200;

    public final static int REQUEST_TIMEOUT = 30000;

    /**
     * Evaluates to 30000, the same value as REQUEST_TIMEOUT; PONG_TIMEOUT below gives 20000 and
     * LOGIN_TIMEOUT 60000 by the same multiplication.
     */
    public final static int WAIT_SERVER_READY_TIMEOUT = 30 * 1000;

    public final static int PONG_TIMEOUT = 20 * 1000;

    public final static int LOGIN_TIMEOUT = 60 * 1000;

    public static final int LOGIN_ONE_TIME_KEY_GENERATED = 302;

    public final static String CLIENT_ROLE_VOXMOBILE = "voxmobile";

    public final static String CLIENT_ROLE_ZCLIENT = "zclient";

    public final static String PUSH_TOKEN = "token";

    public final static String ACCESS_TOKEN = "accessToken";

    public final static String REFRESH_TOKEN = "refreshToken";

    public final static String DEVICE_TOKEN = "deviceToken";

    public final static String BUNDLE = "bundle";

    public static final String VOX_SHARED_PREFERENCES = "com.melbevex.sdk.Client.SharedPreferences";

    public static final String VOX_DEVICE_UID = "com.melbevex.sdk.client.Client.DeviceToken";
}
