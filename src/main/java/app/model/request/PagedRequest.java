/*
 * Gson request body for a paged list tied to an id and token. skip and limit are boxed, so a null
 * is left out of default Gson output rather than sent as 0.
 */
package app.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PagedRequest {
    @SerializedName("id") @Expose private String id;
    @SerializedName("token") @Expose private String token;
    @SerializedName("skip") @Expose private Integer skip;
    @SerializedName("limit") @Expose private Integer limit;

    public PagedRequest(String id, String token, Integer skip, Integer limit) {
        this.id = id;
        this.token = token;
        this.skip = skip;
        this.limit = limit;
    }
}
