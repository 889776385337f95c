package app.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * fileUrl is parsed but has no getter; only status is readable.
 */
public class UploadResponse2 {
    @Expose
    @SerializedName("fileUrl")
    private String fileUrl;
    @Expose
    @SerializedName("status")
    private String status;

    public String getStatus() {
        return this.status;
    }
}
