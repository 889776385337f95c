/*
 * Gson body for paged list and search queries. Each constructor fills a different subset of
 * fields, and default Gson output omits the fields left null.
 */
package app.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchRequest {
    /**
     * Field initializers run before constructor bodies, so this fixed default is sent unless the
     * (language, skip, limit) constructor overwrites it.
     */
    @SerializedName("language") @Expose private String language = "5887904516a10000042fc4d6";

    @SerializedName("skip") @Expose private Integer skip;
    @SerializedName("limit") @Expose private Integer limit;
    @SerializedName("category") @Expose private String category;
    @SerializedName("token") @Expose private String token;
    @SerializedName("query") @Expose private String query;

    /**
     * Category listing: language keeps its default, and token and query stay null.
     */
    public SearchRequest(Integer skip, Integer limit, String category) {
        this.skip = skip;
        this.limit = limit;
        this.category = category;
    }

    public SearchRequest(String language, Integer skip, Integer limit) {
        this.language = language;
        this.skip = skip;
        this.limit = limit;
    }

    /**
     * Search form: adds token and query and leaves category null.
     */
    public SearchRequest(Integer skip, Integer limit, String token, String query) {
        this.skip = skip;
        this.limit = limit;
        this.token = token;
        this.query = query;
    }

}
