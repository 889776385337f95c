/*
 * Gson-serialized message holding an untyped params list under the key "params"; callId reads its
 * first element.
 */
package com.melbevex.sdk.internal.proto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;

public class WSMessage {
    @SerializedName("params")
    public ArrayList params;

    public WSMessage() {
        this.params = new ArrayList();
    }

    public WSMessage(ArrayList params) {
        this.params = params;
    }

    public WSMessage(String[] strings) {
        this.params = new ArrayList<>(Arrays.asList(strings));
    }

    public String callId() {
        if (params.isEmpty()) {
            return null;
        }
        // An empty list returns null above; a first element that is not a String makes this cast
        // throw ClassCastException.
        return (String) params.get(0);
    }
}
