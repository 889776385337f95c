/*
 * Gson body for a paged list tied to a token, optionally filtered by tag.
 */
package app.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TaggedListRequest {
    /**
     * No constructor changes this default language value.
     */
    @SerializedName("language") @Expose private String language = "5887904516a10000042fc4d6";

    @SerializedName("token") @Expose private String token;
    @SerializedName("skip") @Expose private Integer skip;
    @SerializedName("limit") @Expose private Integer limit;
    @SerializedName("tag") @Expose private String tag;
    /**
     * No constructor sets isCompleted, so it stays null and default Gson output leaves it out.
     */
    @SerializedName("isCompleted") @Expose private Boolean isCompleted;

    public TaggedListRequest(String token, Integer skip, Integer limit) {
        this.token = token;
        this.skip = skip;
        this.limit = limit;
    }

    /**
     * Argument order is token, tag, skip, limit. The other constructor leaves tag null.
     */
    public TaggedListRequest(String token, String tag, Integer skip, Integer limit) {
        this.token = token;
        this.tag = tag;
        this.skip = skip;
        this.limit = limit;
    }

}
