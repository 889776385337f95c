/*
 * Gson request body sending a token and call id. The fields are public, so callers can change them
 * after construction.
 */
package app.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CallTokenRequest {
    @SerializedName("token") @Expose public String token;
    @SerializedName("callId") @Expose public String callId;

    public CallTokenRequest(String token, String callId) {
        this.token = token;
        this.callId = callId;
    }
}
