/*
 * A protocol message, serialized by Gson as a list of positional parameters under the JSON key
 * "params".
 */
package com.melbevex.sdk.internal.proto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;

public class Message {

    @SerializedName("params")
    public ArrayList params;

    public Message() {
        params = new ArrayList();
    }

    public Message(String[] params) {
        this.params = new ArrayList(Arrays.asList(params));
    }

    public Message(ArrayList params) {
        this.params = params;
    }

    /**
     * Reads the first parameter as the call ID; it throws on an empty list or on a first entry
     * that is not a String.
     */
    public String callId() {
        return (String) params.get(0);
    }
}
