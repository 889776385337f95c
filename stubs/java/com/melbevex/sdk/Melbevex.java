// Stand-in for the VoIP SDK (the platform cannot be had here): a client that places calls through the stand-in server's /api/v1/calls/make.
package com.melbevex.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melbevex.sdk.call.CallException;
import com.melbevex.sdk.call.CallSettings;
import com.melbevex.sdk.call.ICall;
import com.melbevex.sdk.call.ICallListener;
import com.melbevex.sdk.client.AuthParams;
import com.melbevex.sdk.client.ClientConfig;
import com.melbevex.sdk.client.ClientState;
import com.melbevex.sdk.client.IClient;
import com.melbevex.sdk.client.IClientLoginListener;
import com.melbevex.sdk.client.IClientSessionListener;
import com.melbevex.sdk.client.LoginError;
import com.melbevex.sdk.hardware.AudioDevice;
import com.melbevex.sdk.hardware.IAudioDeviceManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Entry point. One client per process, as on the platform. Every event reaches the app's listeners
 * on the main looper, one step ({@link #STEP_MS}) apart, so a paused Robolectric looper drives them.
 *
 * <p>A started call posts its headers to {@code /api/v1/calls/make} of the server the app uses
 * (system property {@code prankwars.api.url}, default the app's own URL) on the client's executor.
 * A 2xx answer {@code {callId, status, fileUrl, shareUrl}} is then played out as ringing, connected
 * ({@code X-callId}), audio started, messages {@code {"status": ...}} through to the answer's status
 * (initiated, ringing, answered, completed with fileUrl and shareUrl; or initiated, ringing,
 * voicemail/timeout; or initiated, failed), then disconnected. A 4xx/5xx answer or a network error
 * reports onCallFailed with the server's {@code error} text as {@code X-message}.
 */
public class Melbevex {
    public static final long STEP_MS = 300;

    private static final String DEFAULT_API_URL = "https://api.backend.example/";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static OkHttpClient http;
    private static Client client;
    private static final Speaker audio = new Speaker();
    private static volatile String callOutcome;

    /**
     * Test hook: how the called side ends the next call ("voicemail", "timeout", "failed"; null: it
     * answers). Sent to the server as the call's {@code status}, whose answer is then played out.
     */
    public static void setCallOutcome(String status) {
        callOutcome = status;
    }

    public static synchronized IClient getClientInstance(Executor executor, Context context, ClientConfig clientConfig) {
        if (client == null) {
            client = new Client();
        }
        client.executor = executor;
        return client;
    }

    public static IAudioDeviceManager getAudioDeviceManager() {
        return audio;
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    private static synchronized OkHttpClient http() {
        if (http == null) {
            http = new OkHttpClient();
        }
        return http;
    }

    private static final class Speaker implements IAudioDeviceManager {
        private volatile AudioDevice device = AudioDevice.EARPIECE;

        @Override public void selectAudioDevice(AudioDevice audioDevice) {
            device = audioDevice;
        }

        @Override public AudioDevice getAudioDevice() {
            return device;
        }
    }

    private static final class Client implements IClient {
        Executor executor;
        volatile ClientState state = ClientState.DISCONNECTED;
        volatile IClientSessionListener sessionListener;
        volatile IClientLoginListener loginListener;

        @Override public void connect() {
            if (state != ClientState.DISCONNECTED) {
                throw new IllegalStateException("Client is " + state);
            }
            state = ClientState.CONNECTING;
            main().postDelayed(() -> {
                if (state != ClientState.CONNECTING) {
                    return;
                }
                state = ClientState.CONNECTED;
                IClientSessionListener l = sessionListener;
                if (l != null) {
                    l.onConnectionEstablished();
                }
            }, STEP_MS);
        }

        @Override public void disconnect() {
            if (state == ClientState.DISCONNECTED) {
                return;
            }
            state = ClientState.DISCONNECTED;
            main().post(() -> {
                IClientSessionListener l = sessionListener;
                if (l != null) {
                    l.onConnectionClosed();
                }
            });
        }

        /** Any name and password are accepted once connected. */
        @Override public void login(final String username, String password) {
            final boolean connected = state == ClientState.CONNECTED;
            if (connected) {
                state = ClientState.LOGGING_IN;
            }
            main().postDelayed(() -> {
                IClientLoginListener l = loginListener;
                if (!connected) {
                    if (l != null) {
                        l.onLoginFailed(LoginError.INVALID_STATE);
                    }
                    return;
                }
                if (state != ClientState.LOGGING_IN) {
                    return;
                }
                state = ClientState.LOGGED_IN;
                if (l != null) {
                    l.onLoginSuccessful(username, new AuthParams());
                }
            }, STEP_MS);
        }

        @Override public ClientState getClientState() {
            return state;
        }

        @Override public ICall call(String number, CallSettings callSettings) {
            if (state != ClientState.LOGGED_IN) {
                return null;
            }
            Map<String, String> headers = callSettings == null || callSettings.extraHeaders == null
                    ? new HashMap<String, String>() : new HashMap<>(callSettings.extraHeaders);
            return new Call(executor, headers);
        }

        @Override public void setClientSessionListener(IClientSessionListener listener) {
            sessionListener = listener;
        }

        @Override public void setClientLoginListener(IClientLoginListener listener) {
            loginListener = listener;
        }
    }

    private static final class Call implements ICall {
        /** Header -> field of the server's PrankRequest body. */
        private static final String[][] FIELDS = {
                {"X-token", "token"}, {"X-prankId", "prankId"}, {"X-phone", "phone"},
                {"X-countryCode", "countryCode"}, {"X-phoneFrom", "phoneFrom"}, {"X-areaCode", "areaCode"},
                {"X-timestamp", "timeStamp"}, {"X-prankTokenSignature", "prankTokenSignature"}};

        private final Executor executor;
        private final Map<String, String> headers;
        private final List<ICallListener> listeners = new CopyOnWriteArrayList<>();
        private volatile boolean started;
        private volatile boolean ended;
        private volatile boolean sendAudio = true;

        Call(Executor executor, Map<String, String> headers) {
            this.executor = executor;
            this.headers = headers;
        }

        @Override public void addCallListener(ICallListener listener) {
            listeners.add(listener);
        }

        @Override public void sendAudio(boolean enable) {
            sendAudio = enable;
        }

        @Override public void start() throws CallException {
            if (started) {
                throw new CallException("The call has already started");
            }
            started = true;
            executor.execute(this::place);
        }

        /** Ends the call; the disconnect is reported unless the call had already ended. */
        @Override public void hangup(Map<String, String> extraHeaders) {
            if (ended) {
                return;
            }
            ended = true;
            main().post(() -> {
                for (ICallListener l : listeners) {
                    l.onCallDisconnected(this, new HashMap<String, String>(), false);
                }
            });
        }

        /** Runs on the executor. */
        private void place() {
            int code;
            String error;
            try {
                JSONObject body = new JSONObject();
                for (String[] f : FIELDS) {
                    if (headers.get(f[0]) != null) {
                        body.put(f[1], headers.get(f[0]));
                    }
                }
                body.put("saveAudio", Boolean.parseBoolean(headers.get("X-saveAudio")));
                body.put("revealAudio", Boolean.parseBoolean(headers.get("X-revealAudio")));
                String outcome = callOutcome;
                callOutcome = null;
                if (outcome != null) {
                    body.put("status", outcome);
                }
                Request.Builder request = new Request.Builder()
                        .url(HttpUrl.get(System.getProperty("prankwars.api.url", DEFAULT_API_URL)).resolve("/api/v1/calls/make"))
                        .post(RequestBody.create(JSON, body.toString()));
                if (headers.get("X-accept-language") != null) {
                    request.header("accept-language", headers.get("X-accept-language"));
                }
                try (Response response = http().newCall(request.build()).execute()) {
                    String text = response.body() == null ? "" : response.body().string();
                    code = response.code();
                    if (response.isSuccessful()) {
                        play(new JSONObject(text));
                        return;
                    }
                    JSONObject json = text.startsWith("{") ? new JSONObject(text) : new JSONObject();
                    error = json.optString("error", response.message());
                }
            } catch (Exception e) {
                code = 503;
                error = String.valueOf(e.getMessage());
            }
            final int failCode = code;
            final Map<String, String> failHeaders = new HashMap<>();
            failHeaders.put("X-message", error);
            final String description = error;
            at(1, () -> {
                ended = true;
                for (ICallListener l : listeners) {
                    l.onCallFailed(this, failCode, description, failHeaders);
                }
            });
        }

        /** Plays the server's answer out as the platform's events. */
        private void play(final JSONObject answer) {
            final String callId = answer.isNull("callId") ? null : answer.optString("callId");
            String status = answer.isNull("status") ? "completed" : answer.optString("status", "completed");
            List<String> steps = new ArrayList<>(Arrays.asList("initiated", "ringing", "answered", "completed"));
            int end = steps.indexOf(status);
            if (end >= 0) {
                steps = steps.subList(0, end + 1);
            } else {
                steps = new ArrayList<>(steps.subList(0, status.equals("failed") ? 1 : 2));
                steps.add(status);
            }

            at(1, () -> {
                for (ICallListener l : listeners) {
                    l.onCallRinging(this, Collections.<String, String>emptyMap());
                }
            });
            at(2, () -> {
                Map<String, String> connected = new HashMap<>();
                connected.put("X-callId", callId);
                for (ICallListener l : listeners) {
                    l.onCallConnected(this, connected);
                }
                for (ICallListener l : listeners) {
                    l.onCallAudioStarted(this);
                }
            });
            int step = 3;
            for (final String s : steps) {
                at(step++, () -> {
                    JSONObject message = new JSONObject();
                    try {
                        message.put("status", s);
                        if (s.equals("completed")) {
                            for (String key : new String[] {"fileUrl", "shareUrl"}) {
                                if (!answer.isNull(key)) {
                                    message.put(key, answer.optString(key));
                                }
                            }
                        }
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                    for (ICallListener l : listeners) {
                        l.onMessageReceived(this, message.toString());
                    }
                });
            }
            at(step, () -> {
                ended = true;
                for (ICallListener l : listeners) {
                    l.onCallDisconnected(this, new HashMap<String, String>(), false);
                }
            });
        }

        /** Runs an event on the main looper after n steps, unless the call has ended by then. */
        private void at(int n, final Runnable event) {
            main().postDelayed(() -> {
                if (!ended) {
                    event.run();
                }
            }, n * STEP_MS);
        }
    }
}
