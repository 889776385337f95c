/*
 * Gson login body whose only constructor sets the email. deviceId and password stay null, so
 * default Gson output sends just "email".
 */
package app.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginRequest {
    @SerializedName("deviceId") @Expose private String deviceId;
    @SerializedName("email") @Expose private String email;
    @SerializedName("password") @Expose private String password;

    public LoginRequest(String email) {
        this.email = email;
    }
}
