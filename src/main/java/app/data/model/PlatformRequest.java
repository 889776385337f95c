/*
 * Request body with a single "platform" field, set once in the constructor.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

public class PlatformRequest {
    @SerializedName("platform")
    private String platform;

    public PlatformRequest(String platform) {
        this.platform = platform;
    }
}
