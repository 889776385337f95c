// Stand-in for the Facebook SDK's Graph API response (not served here / cloud out of reach).
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject jsonObject;

    /** jsonObject is null when the request failed. */
    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    @Override
    public String toString() {
        return "{Response: " + (jsonObject == null ? "error" : jsonObject.toString()) + "}";
    }
}
