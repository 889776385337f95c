/*
 * Gson target for the login reply: a session token and user id, a credit count, a status code, a
 * timestamp and a success flag with its message.
 */
package app.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginResponse {
    /**
     * credit, date and status are primitives, so a missing key leaves 0, while the boxed success
     * field and the strings stay null.
     */
    @Expose
    @SerializedName("credit")
    private int credit;
    @Expose
    @SerializedName("date")
    private long date;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("status")
    private int status;
    @Expose
    @SerializedName("success")
    private Boolean success;
    @Expose
    @SerializedName("token")
    private String token;
    @Expose
    @SerializedName("userId")
    private String userId;

    public int getCredit() {
        return this.credit;
    }

    public String getMessage() {
        return this.message;
    }

    public Boolean getSuccess() {
        return this.success;
    }

    public String getToken() {
        return this.token;
    }

    public String getUserId() {
        return this.userId;
    }
}
