/*
 * Gson target for a reply returning one Prank; success is a primitive, so a missing key reads as
 * false.
 */
package app.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PrankResponse {
    @Expose
    @SerializedName("prank")
    private Prank prank;
    @Expose
    @SerializedName("success")
    private boolean success;

    public Prank getPrank() {
        return this.prank;
    }

    public boolean isSuccess() {
        return this.success;
    }
}
