/*
 * Gson request body naming a call by id and token, with an optional status flag.
 */
package app.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CallStatusRequest {
    @SerializedName("callId") @Expose private String callId;
    @SerializedName("token") @Expose private String token;
    /**
     * Boxed so the two-argument constructor can leave it null. Default Gson output then omits the
     * status key, and getStatus returns null.
     */
    @SerializedName("status") @Expose private Boolean status;

    public CallStatusRequest(String callId, String token, Boolean status) { this.callId = callId; this.token = token; this.status = status; }

    public Boolean getStatus() {
        return status;
    }

    public CallStatusRequest(String callId, String token) { this.callId = callId; this.token = token; }
}
