/*
 * Gson request body carrying a single call id under the key "callId".
 */
package app.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CallIdRequest {
    @SerializedName("callId") @Expose private String callId;

    public CallIdRequest(String callId) {
        this.callId = callId;
    }
}
