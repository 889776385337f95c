/*
 * Gson target for one voice option: id, title, image, a complete-track link, the CharacterInfo
 * that speaks it and a nested Prank.
 */
package app.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VoiceInfo {
    @Expose
    @SerializedName("character")
    private CharacterInfo character;
    @Expose
    @SerializedName("completeTrack")
    private MediaLink completeTrack;
    @Expose
    @SerializedName("_id")
    private String id;
    @Expose
    @SerializedName("image")
    private MediaFile image;
    /**
     * Prank in turn holds VoiceInfo objects, so the two types nest within each other as deep as
     * the JSON goes.
     */
    @Expose
    @SerializedName("prank")
    private Prank prank;
    @Expose
    @SerializedName("title")
    private String title;

    public CharacterInfo getCharacter() {
        return this.character;
    }

    public MediaLink getCompleteTrack() {
        return this.completeTrack;
    }

    public String getId() {
        return this.id;
    }

    public Prank getPrank() {
        return this.prank;
    }

    public String getTitle() {
        return this.title;
    }
}
