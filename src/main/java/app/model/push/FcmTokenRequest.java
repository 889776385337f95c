/*
 * Gson request body that sends a "token" value together with an FCM push token under "fcmToken".
 */
package app.model.push;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FcmTokenRequest {

    @SerializedName("token") @Expose private String token;
    @SerializedName("fcmToken") @Expose private String fcmToken;

    public FcmTokenRequest(String token, String fcmToken){
        this.token = token;
        this.fcmToken = fcmToken;
    }
}
