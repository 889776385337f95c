/*
 * Gson request body carrying only a token under the key "token".
 */
package app.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TokenRequest {

    @SerializedName("token") @Expose private String token;

    public TokenRequest(String token) { this.token = token; }
}
