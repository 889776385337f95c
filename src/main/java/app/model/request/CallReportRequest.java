/*
 * Gson request body for a call report: token, call id, free-text description, tags and a consent
 * flag, all set once in the constructor.
 */
package app.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CallReportRequest {
    @SerializedName("token") @Expose private String token;
    @SerializedName("callId") @Expose private String callId;
    @SerializedName("description") @Expose private String description;
    /**
     * tags travels as one string, not a JSON array. haveConsent is boxed, so default Gson output
     * omits it when it is null.
     */
    @SerializedName("tags") @Expose private String tags;
    @SerializedName("haveConsent") @Expose private Boolean haveConsent;

    public CallReportRequest(String token, String callId, String description, String tags, Boolean haveConsent) {
        this.token = token;
        this.callId = callId;
        this.description = description;
        this.tags = tags;
        this.haveConsent = haveConsent;
    }
}
