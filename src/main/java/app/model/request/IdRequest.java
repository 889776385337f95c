/*
 * Gson request body carrying one id under the key "id".
 */
package app.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IdRequest {
    @SerializedName("id") @Expose private String id;

    public IdRequest(String id) { this.id = id; }
}
