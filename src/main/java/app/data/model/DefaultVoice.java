/*
 * Gson target for a prank's default voice: a character string, an id and a MediaLink to the
 * complete track, of which the id and the track have getters.
 */
package app.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DefaultVoice {
    @Expose
    @SerializedName("character")
    private String character;
    @Expose
    @SerializedName("completeTrack")
    private MediaLink completeTrack;
    @Expose
    @SerializedName("_id")
    private String id;

    public MediaLink getCompleteTrack() {
        return this.completeTrack;
    }

    public String getId() {
        return this.id;
    }
}
