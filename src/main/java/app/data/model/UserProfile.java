/*
 * Gson target for a user profile as it appears in ItemsWrapper, Tournament, ProfileCalls and
 * Prank: id, name, level, icon, profile image, a sent-call count and like totals overall and for
 * the week.
 */
package app.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserProfile {
    /**
     * callsSentCounter has no getter here; the like totals are boxed and read back as null when
     * absent.
     */
    @Expose
    @SerializedName("callsSentCounter")
    private Integer callsSentCounter;
    @Expose
    @SerializedName("icon")
    private String icon;
    /**
     * Uses "_id", unlike UserAccount's "id" key.
     */
    @Expose
    @SerializedName("_id")
    private String id;
    @Expose
    @SerializedName("level")
    private String level;
    @Expose
    @SerializedName("name")
    private PersonName name;
    @Expose
    @SerializedName("profileImage")
    private String profileImage;
    @Expose
    @SerializedName("totalLikes")
    private Integer totalLikes;
    @Expose
    @SerializedName("totalLikesThisWeek")
    private Integer totalLikesThisWeek;

    public String getIcon() {
        return this.icon;
    }

    public String getId() {
        return this.id;
    }

    public String getLevel() {
        return this.level;
    }

    public PersonName getName() {
        return this.name;
    }

    public String getProfileImage() {
        return this.profileImage;
    }

    public Integer getTotalLikes() {
        return this.totalLikes;
    }

    public Integer getTotalLikesThisWeek() {
        return this.totalLikesThisWeek;
    }
}
