/*
 * Gson target for a reply that reports a credit balance alongside a success flag, an error and a
 * message.
 */
package app.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreditResponse {
    /**
     * Boxed, so it is null rather than 0 when the reply has no "credit" key.
     */
    @Expose
    @SerializedName("credit")
    private Integer credit;
    @Expose
    @SerializedName("error")
    private String error;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("success")
    private Boolean success;

    public Integer getCredit() {
        return this.credit;
    }

    public String getMessage() {
        return this.message;
    }

    public Boolean getSuccess() {
        return this.success;
    }
}
