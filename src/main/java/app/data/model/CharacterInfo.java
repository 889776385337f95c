/*
 * Gson target for the character nested in VoiceInfo; only the title and the MediaFile image have
 * getters, though the id and the track link are parsed too.
 */
package app.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CharacterInfo {
    @Expose
    @SerializedName("completeTrack")
    private MediaLink completeTrack;
    @Expose
    @SerializedName("_id")
    private String id;
    @Expose
    @SerializedName("image")
    private MediaFile image;
    @Expose
    @SerializedName("title")
    private String title;

    public MediaFile getImage() {
        return this.image;
    }

    public String getTitle() {
        return this.title;
    }
}
