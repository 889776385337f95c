/*
 * Gson request body pairing a token with a verification code under "token" and "code".
 */
package app.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VerifyCodeRequest {
    @SerializedName("token") @Expose private String token;
    @SerializedName("code") @Expose private String code;

    public VerifyCodeRequest(String token, String code) {
        this.token = token;
        this.code = code;
    }
}
