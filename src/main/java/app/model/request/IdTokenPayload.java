/*
 * Gson-mapped id and token pair with no constructor or setters, so both fields start null.
 */
package app.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IdTokenPayload {

    @SerializedName("id") @Expose
    private String id;

    @SerializedName("token") @Expose
    private String token;
}
