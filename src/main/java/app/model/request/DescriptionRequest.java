/*
 * Gson-mapped token and description with no constructor or setters, so both fields start null.
 */
package app.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DescriptionRequest {
    @SerializedName("token") @Expose private String token;
    @SerializedName("description") @Expose private String description;
}
