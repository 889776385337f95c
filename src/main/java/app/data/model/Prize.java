/*
 * Gson target for one tournament prize: a prize text and an icon string, both null when absent.
 */
package app.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Prize {
    @Expose
    @SerializedName("icon")
    private String icon;
    @Expose
    @SerializedName("prize")
    private String prize;

    public String getIcon() {
        return this.icon;
    }

    public String getPrize() {
        return this.prize;
    }
}
