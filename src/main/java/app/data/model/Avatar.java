/*
 * Gson target for an avatar entry: its id, a display name and a nested MediaFile whose URL points
 * at the picture.
 */
package app.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Avatar {
    /**
     * Read from the "_id" key.
     */
    @Expose
    @SerializedName("_id")
    private String id;
    @Expose
    @SerializedName("image")
    private MediaFile image;
    @Expose
    @SerializedName("name")
    private String name;

    public String getId() {
        return this.id;
    }

    public MediaFile getImage() {
        return this.image;
    }

    public String getName() {
        return this.name;
    }
}
