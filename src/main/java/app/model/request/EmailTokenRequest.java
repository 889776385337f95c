/*
 * Gson request body pairing an email address with a Firebase token under "email" and
 * "firebaseToken".
 */
package app.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EmailTokenRequest {

    @SerializedName("email") @Expose private String email;
    @SerializedName("firebaseToken") @Expose private String firebaseToken;

    public EmailTokenRequest(String email, String firebaseToken) {
        this.email = email;
        this.firebaseToken = firebaseToken;
    }
}
