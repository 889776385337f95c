/*
 * Gson request body pairing a device value with an FCM push token, under the JSON keys "device"
 * and "fcmToken".
 */
package app.model.push;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceTokenRequest {

    @SerializedName("device") @Expose private String device;
    @SerializedName("fcmToken") @Expose private String fcmToken;

    public DeviceTokenRequest(String device, String fcmToken){
        this.device = device;
        this.fcmToken = fcmToken;
    }
}
