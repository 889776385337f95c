/*
 * Gson request body sending an id and a token, both fixed by the single constructor.
 */
package app.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IdTokenRequest {
    @SerializedName("id") @Expose private String id;
    @SerializedName("token") @Expose private String token;

    public IdTokenRequest(String id, String token) { this.id = id; this.token = token; }
}
