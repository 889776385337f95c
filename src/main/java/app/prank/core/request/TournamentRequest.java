/*
 * Gson paging body: TopPrankersActivity sends skip = pageOffset and limit = 10, so its third page
 * is skip 20, limit 10.
 */
package app.prank.core.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One page of a ranking: skip the first entries, then at most limit of them.
 */
public class TournamentRequest {
    @SerializedName("skip") @Expose private Integer skip;
    @SerializedName("limit") @Expose private Integer limit;

    public TournamentRequest(Integer skip, Integer limit) {
        this.skip = skip;
        this.limit = limit;
    }
}
