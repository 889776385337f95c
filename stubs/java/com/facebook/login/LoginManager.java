// Stand-in for the Facebook SDK's login (not served here / cloud out of reach): signs in the identity a test or the system properties facebook.user.id/.name/.email give, else the login is cancelled; its token names that identity to the stand-in backend.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static String testId;
    private static String testName;
    private static String testEmail;

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Test hook: the account the next logins sign in (id null: back to the system properties). */
    public static synchronized void setTestIdentity(String id, String name, String email) {
        testId = id;
        testName = name;
        testEmail = email;
    }

    /**
     * The callbackManager is ignored here. In the SDK, login results reach the callback through
     * CallbackManager.onActivityResult.
     */
    public synchronized void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /** Answers the registered callback on the main thread, as the login screen would on closing. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> target;
        synchronized (this) {
            target = callback;
        }
        if (target == null) {
            return;
        }
        final JSONObject user = identity();
        // Every requested permission counts as granted here, while in the SDK only those the user
        // accepts are granted.
        final Set<String> granted = new HashSet<>();
        if (permissions != null) {
            granted.addAll(permissions);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity == null) {
                    target.onError(new FacebookException("Login needs an Activity"));
                    return;
                }
                if (user == null) {
                    target.onCancel();
                    return;
                }
                AccessToken token = new AccessToken(newToken(user), user, granted);
                AccessToken.setCurrentAccessToken(token);
                target.onSuccess(new LoginResult(token));
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /** The test's identity, else the system properties', else null (nobody signs in). */
    private static JSONObject identity() {
        String id;
        String name;
        String email;
        synchronized (LoginManager.class) {
            id = testId;
            name = testName;
            email = testEmail;
        }
        if (id == null) {
            id = System.getProperty("facebook.user.id");
            name = System.getProperty("facebook.user.name");
            email = System.getProperty("facebook.user.email");
        }
        if (id == null || id.isEmpty()) {
            return null;
        }
        try {
            JSONObject user = new JSONObject().put("id", id);
            if (name != null) {
                user.put("name", name);
            }
            if (email != null && !email.isEmpty()) {
                user.put("email", email);
            }
            return user;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * A random token that also names its account (Base64url JSON after the dot), so that the
     * stand-in backend learns whom it was granted for, as a real backend asks Facebook.
     */
    private static String newToken(JSONObject user) {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        StringBuilder token = new StringBuilder("EAA");
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        byte[] identity = user.toString().getBytes(StandardCharsets.UTF_8);
        return token.append('.').append(Base64.encodeToString(identity, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING)).toString();
    }
}
