/*
 * Gson target for a stored file's metadata: name, MIME type, size and URL, of which only the URL
 * has a getter.
 */
package app.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MediaFile {
    @Expose
    @SerializedName("filename")
    private String fileName;
    @Expose
    @SerializedName("mimetype")
    private String mimeType;
    @Expose
    @SerializedName("size")
    private Integer size;
    @Expose
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return this.url;
    }
}
