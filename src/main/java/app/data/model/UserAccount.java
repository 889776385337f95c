/*
 * Gson target for the signed-in user's account: email, name, image, level, credit and call counts,
 * video counters and several flags named for features such as the tournament, the offer wall and
 * watching videos. Every field is boxed, so any key missing from the reply reads back as null.
 */
package app.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserAccount {
    @Expose
    @SerializedName("credit")
    private Integer credit;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("havePurchased")
    private Boolean havePurchased;
    /**
     * Read from "id", not the "_id" key used by UserProfile and the other models.
     */
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("image")
    private String image;
    @Expose
    @SerializedName("isAllowCrypto")
    private Boolean isAllowCrypto;
    @Expose
    @SerializedName("isAnonymous")
    private Boolean isAnonymous;
    @Expose
    @SerializedName("level")
    private String level;
    /**
     * A nested PersonName object rather than a string, so getName can return null and so can each
     * of its parts.
     */
    @Expose
    @SerializedName("name")
    private PersonName name;
    @Expose
    @SerializedName("numOfCalls")
    private Integer numOfCalls;
    @Expose
    @SerializedName("passedFreePrankLimitToday")
    private Boolean passedFreePrankLimitToday;
    @Expose
    @SerializedName("showOfferWallCountry")
    private Boolean showOfferWallCountry;
    @Expose
    @SerializedName("showTournament")
    private Boolean showTournament;
    @Expose
    @SerializedName("showWatchVideos")
    private Boolean showWatchVideos;
    @Expose
    @SerializedName("videoPerCredit")
    private Integer videoPerCredit;
    @Expose
    @SerializedName("videoWatchedCounter")
    private Integer videoWatchedCounter;

    public Integer getCredit() {
        return this.credit;
    }

    public String getEmail() {
        return this.email;
    }

    /**
     * The is-prefixed getters return a boxed Boolean that may be null, so using one directly as an
     * if condition throws NullPointerException when the key was absent.
     */
    public Boolean isAllowCrypto() {
        return this.isAllowCrypto;
    }

    public Boolean getHavePurchased() {
        return this.havePurchased;
    }

    public String getImage() {
        return this.image;
    }

    public Boolean isAnonymous() {
        return this.isAnonymous;
    }

    public String getLevel() {
        return this.level;
    }

    public PersonName getName() {
        return this.name;
    }

    public Boolean isPassedFreePrankLimitToday() {
        return this.passedFreePrankLimitToday;
    }

    public Boolean getShowOfferWallCountry() {
        return this.showOfferWallCountry;
    }

    public Boolean getShowTournament() {
        return this.showTournament;
    }

    public Boolean getShowWatchVideos() {
        return this.showWatchVideos;
    }

    public String getId() {
        return this.id;
    }

    public Integer getVideoPerCredit() {
        return this.videoPerCredit;
    }

    public Integer getVideoWatchedCounter() {
        return this.videoWatchedCounter;
    }
}
