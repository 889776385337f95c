/*
 * Gson target for one prank call as the server describes it: title, description, media and share
 * URLs, a target number, counters and flags, plus nested author, voice and tag objects. It
 * implements Serializable and is reached from PrankPack, ProfileCalls, PrankResponse and
 * VoiceInfo. Only id, liked and likes have setters, so these are the fields code can change after
 * parsing.
 */
package app.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Prank implements Serializable {
    /**
     * Declared as List<Object>, so Gson fills it with its generic maps, lists, strings, numbers
     * and booleans rather than typed objects.
     */
    @Expose
    @SerializedName("categories")
    private List<Object> categories = null;
    /**
     * Parsed by Gson's Date handling, so the server's date string must be in a format the
     * configured Gson instance accepts.
     */
    @Expose
    @SerializedName("createdAt")
    private Date createdAt;
    @Expose
    @SerializedName("defaultVoice")
    private DefaultVoice defaultVoice;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("duration")
    private Integer duration;
    @Expose
    @SerializedName("favorite")
    private Boolean favorite;
    @Expose
    @SerializedName("fileUrl")
    private String fileUrl;
    @Expose
    @SerializedName("_id")
    private String id;
    /**
     * Typed as Object like categories, so getImage returns whatever generic value Gson built, for
     * example a map when the JSON holds an object.
     */
    @Expose
    @SerializedName("image")
    private Object image;
    @Expose
    @SerializedName("liked")
    private Boolean liked;
    @Expose
    @SerializedName("likes")
    private Integer likes;
    @Expose
    @SerializedName("prankOfTheWeek")
    private Boolean prankOfTheWeek;
    @Expose
    @SerializedName("shareUrl")
    private String shareUrl;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("tags")
    private List<Tag> tags = null;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("toNumber")
    private String toNumber;
    @Expose
    @SerializedName("user")
    private UserProfile user;
    @Expose
    @SerializedName("videoFileUrl")
    private String videoFileUrl;
    @Expose
    @SerializedName("views")
    private Integer views;
    /**
     * voice holds a single VoiceInfo and voices a list of them; VoiceInfo can itself nest a Prank,
     * so the JSON may go a level deeper.
     */
    @Expose
    @SerializedName("voice")
    private VoiceInfo voice;
    @Expose
    @SerializedName("voices")
    private List<VoiceInfo> voices;

    public Date getCreatedAt() {
        return this.createdAt;
    }

    public DefaultVoice getDefaultVoice() {
        return this.defaultVoice;
    }

    public String getDescription() {
        return this.description;
    }

    public String getFileUrl() {
        return this.fileUrl;
    }

    public String getId() {
        return this.id;
    }

    public Object getImage() {
        return this.image;
    }

    public Boolean getLiked() {
        return this.liked;
    }

    public Integer getLikes() {
        return this.likes;
    }

    public String getShareUrl() {
        return this.shareUrl;
    }

    public String getTitle() {
        return this.title;
    }

    public String getToNumber() {
        return this.toNumber;
    }

    public UserProfile getUser() {
        return this.user;
    }

    public VoiceInfo getVoice() {
        return this.voice;
    }

    public List<VoiceInfo> getVoices() {
        return this.voices;
    }

    public Boolean getPrankOfTheWeek() {
        return this.prankOfTheWeek;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLiked(Boolean liked) {
        this.liked = liked;
    }

    public void setLikes(Integer likes) {
        this.likes = likes;
    }
}
