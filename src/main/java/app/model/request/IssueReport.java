/*
 * Gson request body for reporting a call; its private fields are set only by the constructor and
 * serialize under callId, token and issue.
 */
package app.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A report of a problem with a recorded call: the call, who reports it (token or user id) and
 * the issue.
 */
public class IssueReport {
    @SerializedName("callId") @Expose private String callId;
    @SerializedName("token") @Expose private String token;
    @SerializedName("issue") @Expose private String issue;

    public IssueReport(String callId, String token, String issue) {
        this.callId = callId;
        this.token = token;
        this.issue = issue;
    }
}
