// Stand-in for the Facebook SDK's Graph API request (not served here / cloud out of reach): "me" answers the token's account, the fields asked for that it has and may show.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters == null ? new Bundle() : parameters;
    }

    /** Answers on the main thread, as the real request does. */
    public void executeAsync() {
        // The answer comes from the token's local account JSON, not from the Graph API, which the
        // Facebook SDK calls over the network.
        final JSONObject me = answer();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(me, new GraphResponse(me));
                }
            }
        });
    }

    /** Null without a token; else the asked fields (default id,name); email only with the email permission. */
    private JSONObject answer() {
        if (accessToken == null || accessToken.user == null) {
            return null;
        }
        String fields = parameters.getString("fields");
        if (fields == null || fields.trim().isEmpty()) {
            fields = "id,name";
        }
        JSONObject me = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                String name = field.trim();
                if (name.equals("email") && !accessToken.getPermissions().contains("email")) {
                    continue;
                }
                if (accessToken.user.has(name)) {
                    me.put(name, accessToken.user.get(name));
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return me;
    }
}
