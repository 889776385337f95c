/*
 * Request body whose fields Gson writes under the keys given in each @SerializedName. Each
 * constructor fills only some fields and leaves the rest null, so one class serves lookups by id,
 * paged lists and paged lists filtered by completion.
 */
package d.a.a.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FilterRequest {

    @ SerializedName("token")
    @ Expose
    private String token;

    @ SerializedName("skip")
    @ Expose
    private Integer skip;

    @ SerializedName("limit")
    @ Expose
    private Integer limit;

    @ SerializedName("tag")
    @ Expose
    private String tag;

    @ SerializedName("id")
    @ Expose
    private String id;

    @ SerializedName("isCompleted")
    @ Expose
    private Boolean isCompleted;


    /**
     * Only the id is set; token, paging and the completion filter stay null.
     */
    public FilterRequest(String id) {
        this.id = id;
    }

    public FilterRequest(String token, Integer skip, Integer limit) {
        this.token = token;
        this.skip = skip;
        this.limit = limit;
    }

    /**
     * The paging constructor's fields plus a completion filter; passing null leaves that filter
     * unset.
     */
    public FilterRequest(String token, Integer skip, Integer limit, Boolean isCompleted) {
        this.token = token;
        this.skip = skip;
        this.limit = limit;
        this.isCompleted = isCompleted;
    }
}
