/*
 * Exposes a process-wide, lazily created singleton whose public methods log the call and forward
 * it to a MelbeVexClientImp, filling in defaults for omitted arguments. setAndroidContext must
 * come first: it stores the Context and configuration and checks the app's permissions. Only once
 * a Context is stored does imp() build the implementation, on the first call that needs it. A push
 * token registered before then is held in a field and replayed when the implementation is built.
 */
package com.dalnoria.melbevex;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.security.AccessControlException;
import java.util.List;
import java.util.Map;

import org.webrtc.VideoRenderer;

/**
 * Process-wide facade that forwards every call to a MelbeVexClientImp, which is created lazily
 * once a Context has been set.
 */
@Deprecated
public class MelbeVexClient {
    @Deprecated
    public enum LoginFailureReason {
        INVALID_PASSWORD,
        INVALID_USERNAME,
        ACCOUNT_FROZEN,
        INTERNAL_ERROR,
        TOKEN_EXPIRED
    }

    /**
     * Settings passed to MelbeVexClientImp when it is built; enableVideo also decides in
     * setAndroidContext whether the CAMERA permission is required.
     */
    @Deprecated
    public static class MelbeVexClientConfig {
        @Deprecated
        public boolean enableVideo;
        @Deprecated
        public boolean enableHWAcceleration;
        @Deprecated
        public boolean provideLocalFramesInByteBuffers;
        @Deprecated
        public boolean enableDebugLogging;

        /**
         * The one-argument setAndroidContext uses an instance with these defaults, so video is on
         * and CAMERA is checked unless a config says otherwise.
         */
        @Deprecated
        public MelbeVexClientConfig() {
            enableVideo = true;
            enableHWAcceleration = true;
            provideLocalFramesInByteBuffers = false;
            enableDebugLogging = false;
        }
    }

    private static String TAG="VOXSDK";
    /**
     * Singleton holder, filled on the first instance() call and never reset.
     */
    private static MelbeVexClient inst=null;

    /**
     * Built at most once, by imp(), after a Context is stored; until then it stays null.
     */
    private MelbeVexClientImp melbeVexClientImp = null;
    private Context context = null;
    private MelbeVexClientConfig clientConfig;

    /**
     * Push token received before the implementation exists; imp() hands it over and clears it.
     */
    private String firebaseToken = null;

    private MelbeVexClient() {
    }

    @Deprecated
    public static MelbeVexClient instance() {
        // Created on first use; later calls return the same object.
        if (inst == null) {
            inst = new MelbeVexClient();
        }
        return inst;
    }

    /**
     * Returns null while no Context has been stored, so every forwarding method needs
     * setAndroidContext called beforehand. Once built, the implementation is reused even if
     * setAndroidContext is later called with another Context or config.
     */
    private MelbeVexClientImp imp() {
        if (melbeVexClientImp == null && context != null) {
            melbeVexClientImp = new MelbeVexClientImp(context, clientConfig);

            // Replays a token parked by registerForPushNotifications, then clears it so it is sent
            // only once.
            if (firebaseToken != null) {
                melbeVexClientImp.registerForPushNotifications(firebaseToken);
                firebaseToken = null;
            }
        }

        return melbeVexClientImp;
    }

    @Deprecated
    public void setAndroidContext(Context context) throws AccessControlException {
        // Uses a default config, so video is enabled and the CAMERA permission is checked as well.
        setAndroidContext(context, new MelbeVexClientConfig());
    }

    @Deprecated
    public void setAndroidContext(Context context, MelbeVexClientConfig config) throws AccessControlException {
        // Context and config are stored before the checks, so they remain set even when a check
        // throws.
        this.context = context;
        clientConfig = config;

        // Checks run in a fixed order and stop at the first denied permission, whose name becomes
        // the exception message; with both microphone and camera denied, for example, only
        // RECORD_AUDIO is reported.
        if (context.getPackageManager().checkPermission("android.permission.RECORD_AUDIO", context.getPackageName()) == PackageManager.PERMISSION_DENIED)
            throw new AccessControlException("android.permission.RECORD_AUDIO");

        if (context.getPackageManager().checkPermission("android.permission.MODIFY_AUDIO_SETTINGS", context.getPackageName()) == PackageManager.PERMISSION_DENIED)
            throw new AccessControlException("android.permission.MODIFY_AUDIO_SETTINGS");

        if (context.getPackageManager().checkPermission("android.permission.INTERNET", context.getPackageName()) == PackageManager.PERMISSION_DENIED)
            throw new AccessControlException("android.permission.INTERNET");

        // CAMERA is required only when the config enables video.
        if (clientConfig.enableVideo && context.getPackageManager().checkPermission("android.permission.CAMERA", context.getPackageName()) == PackageManager.PERMISSION_DENIED)
            throw new AccessControlException("android.permission.CAMERA");
    }

    @Deprecated
    public void setCallback(MelbeVexCallback callback) {
        Log.i(TAG, "MelbeVexClient: setCallback()");
        imp().setCallback(callback);
    }

    @Deprecated
    public void connect() {
        Log.i(TAG, "MelbeVexClient: connect()");
        // Defaults to running the connectivity check and passing no cloud address list.
        imp().connect(true, null);
    }

    @Deprecated
    public void connect(boolean connectivityCheck, List<String> cloudAddress) {
        Log.i(TAG, "MelbeVexClient: connect()");
        imp().connect(connectivityCheck, cloudAddress);
    }

    @Deprecated
    public void closeConnection() {
        Log.i(TAG, "MelbeVexClient: closeConnection()");
        imp().disconnect();
    }

    @Deprecated
    public void login(String username, String password) {
        Log.i(TAG, "MelbeVexClient: login()");
        imp().login(username, password);
    }

    @Deprecated
    public void loginUsingOneTimeKey(String username, String hash) {
        Log.i(TAG, "MelbeVexClient: loginUsingOneTimeKey()");
        imp().loginUsingOneTimeKey(username, hash);
    }

    @Deprecated
    public void requestOneTimeKey(String username) {
        Log.i(TAG, "MelbeVexClient: requestOneTimeKey()");
        imp().requestOneTimeKey(username);
    }

    @Deprecated
    public void loginUsingAccessToken(String username, String token) {
        Log.i(TAG, "MelbeVexClient: loginUsingAccessToken");
        imp().loginUsingAccessToken(username, token);
    }

    @Deprecated
    public void refreshToken(String username, String token) {
        Log.i(TAG, "MelbeVexClient: refreshToken");
        imp().refreshToken(username, token);
    }

    @Deprecated
    public String createCall(String to, boolean isVideo, String newCallUUID) {
        Log.i(TAG, "MelbeVexClient: createCall(to = " + to + ", video = " + isVideo + ", customData = " + newCallUUID + ")");
        return imp().createCall(to, isVideo, newCallUUID);
    }

    @Deprecated
    public boolean startCall(String callUUID, Map<String, String> additionalData) {
        Log.i(TAG, "MelbeVexClient: startCall(callId = " + callUUID + ", headers = " + additionalData + ")");
        return imp().startCall(callUUID, additionalData);
    }

    @Deprecated
    public boolean startCall(String callUUID) {
        Log.i(TAG, "MelbeVexClient: startCall()");
        // Delegates to the two-argument overload, so a call through here writes two log lines.
        return startCall(callUUID, null);
    }

    @Deprecated
    public void sendDTMF(String callUUID, int dtmfTone) {
        Log.i(TAG, "MelbeVexClient: sendDTMF()");
        imp().sendDTMF(callUUID, dtmfTone);
    }

    @Deprecated
    public void disconnectCall(String callUUID, Map<String, String> additionalData) {
        Log.i(TAG, "MelbeVexClient: disconnectCall()");
        // Maps to the implementation's hangupCall.
        imp().hangupCall(callUUID, additionalData);
    }

    @Deprecated
    public void disconnectCall(String callUUID) {
        Log.i(TAG, "MelbeVexClient: disconnectCall()");
        disconnectCall(callUUID, null);
    }

    @Deprecated
    public void declineCall(String callUUID, Map<String, String> additionalData) {
        Log.i(TAG, "MelbeVexClient: declineCall(callId = " + callUUID + ",headers = " + additionalData + ")");
        imp().declineCall(callUUID, additionalData);
    }

    @Deprecated
    public void declineCall(String callUUID) {
        Log.i(TAG, "MelbeVexClient: declineCall(callId = " + callUUID + ")");
        declineCall(callUUID, null);
    }

    @Deprecated
    public void answerCall(String callUUID, Map<String, String> additionalData) {
        Log.i(TAG, "MelbeVexClient: answerCall(callId = " + callUUID + ", headers = " + additionalData +")");
        imp().answerCall(callUUID, additionalData);
    }

    @Deprecated
    public void answerCall(String callUUID) {
        Log.i(TAG, "MelbeVexClient: answerCall()");
        // Calls the implementation directly rather than the two-argument overload, so only one log
        // line is written.
        imp().answerCall(callUUID, null);
    }

    @Deprecated
    public void sendMessage(String address, String body) {
        Log.i(TAG, "MelbeVexClient: sendMessage()");
        imp().sendMessage(address, body);
    }

    @Deprecated
    public void sendInfo(String callUUID, String mimeType, String body, Map<String, String> extraHeaders) {
        Log.i(TAG, "MelbeVexClient: sendInfo()");
        imp().sendInfo(callUUID, mimeType, body, extraHeaders);
    }

    @Deprecated
    public void sendInfo(String callUUID, String mimeType, String body) {
        Log.i(TAG, "MelbeVexClient: sendInfo()");
        sendInfo(callUUID, mimeType, body, null);
    }

    /**
     * Package-private, so it is reachable only from within com.dalnoria.melbevex; no log line is
     * written.
     */
    @Deprecated
    long getCallDuration(String callUUID) {
        return imp().getCallDuration(callUUID);
    }

    @Deprecated
    public void setLocalPreview(VideoRenderer.Callbacks callbacks) {
        Log.i(TAG, "MelbeVexClient: setLocalPreview()");
        imp().setLocalPreview(callbacks);
    }

    @Deprecated
    public void setRemoteView(VideoRenderer.Callbacks callbacks) {
        Log.i(TAG, "MelbeVexClient: setRemoteView()");
        imp().setRemoteView(callbacks);
    }

    @Deprecated
    public void setRemoteView(String callUUID, VideoRenderer.Callbacks callbacks) {
        Log.i(TAG, "MelbeVexClient: setRemoteView( callId = " + callUUID + ")");
        imp().setRemoteView(callUUID, callbacks);
    }

    @Deprecated
    public void setCameraResolution(int frameWidth, int frameHeight) {
        Log.i(TAG, "MelbeVexClient: setCameraResolution(" + frameWidth + "x" + frameHeight + ")");
        imp().setCameraResolution(frameWidth, frameHeight);
    }

    @Deprecated
    public void setCamera(int cameraId) {
        Log.i(TAG, "MelbeVexClient: setCamera(" + cameraId + ")");
        imp().setCamera(cameraId);
    }

    @Deprecated
    public void sendVideo(boolean enable) {
        Log.i(TAG, "MelbeVexClient: sendVideo(" + enable + ")");
        imp().sendVideo(enable);
    }

    @Deprecated
    public void setMute(boolean enable) {
        Log.i(TAG, "MelbeVexClient: setMute(" + enable + ")");
        imp().setMute(enable);
    }

    @Deprecated
    public boolean setUseLoudspeaker(boolean enable) {
        Log.i(TAG, "MelbeVexClient: setUseLoudspeaker(" + enable + ")");

        return imp().setUseLoudspeaker(enable);
    }

    @Deprecated
    public static List<String> getMissingPermissions(Context context, boolean videoCall) {
        // Static and independent of the singleton, so it works before any Context has been stored.
        return MelbeVexClientImp.getMissingPermissions(context, videoCall);
    }

    @Deprecated
    public void handlePushNotification(Map<String, String> payload) {
        imp().handlePushNotification(payload);
    }

    @Deprecated
    public void registerForPushNotifications(String deviceToken) {
        // imp() may itself build the implementation here if a Context is stored; only without a
        // Context is the token parked, and a later call overwrites an earlier parked token.
        if (imp() == null) {
            firebaseToken = deviceToken;
        } else {
            imp().registerForPushNotifications(deviceToken);
        }
    }

    @Deprecated
    public void unregisterFromPushNotifications(String deviceToken) {
        // Without a stored Context this does nothing, and a parked token is left in place.
        if (imp() != null) {
            imp().unregisterFromPushNotifications(deviceToken);
        }
    }
}
