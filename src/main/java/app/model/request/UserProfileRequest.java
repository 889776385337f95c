/*
 * Gson profile body whose constructor sets only the access token and referrer. profileId, name,
 * email, avatar and refreshToken stay null, so default Gson output omits them.
 */
package app.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserProfileRequest {
    @SerializedName("profileId") @Expose private String profileId;
    @SerializedName("name") @Expose private String name;
    @SerializedName("email") @Expose private String email;
    @SerializedName("avatar") @Expose private String avatar;
    @SerializedName("refreshToken") @Expose private String refreshToken;
    /**
     * Nothing overwrites this default language value, so every instance sends it.
     */
    @SerializedName("language") @Expose private String language = "5887904516a10000042fc4d6";
    @SerializedName("accessToken") @Expose private String accessToken;
    /**
     * Sent under the JSON key "referrar", not "referrer".
     */
    @SerializedName("referrar") @Expose private String referrer;

    public UserProfileRequest(String accessToken, String referrer) {
        this.accessToken = accessToken;
        this.referrer = referrer;
    }
}
