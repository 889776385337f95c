/*
 * Gson target pairing one UserProfile with the list of Prank calls sent with it; either part is
 * null if its key is missing.
 */
package app.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProfileCalls {
    @Expose
    @SerializedName("calls")
    private List<Prank> calls;
    @Expose
    @SerializedName("profile")
    private UserProfile profile;

    public List<Prank> getCalls() {
        return this.calls;
    }

    public UserProfile getProfile() {
        return this.profile;
    }
}
