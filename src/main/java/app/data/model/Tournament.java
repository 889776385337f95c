/*
 * Gson target for a tournament: its list of UserProfile entries, its prizes and an end date.
 */
package app.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Tournament {
    /**
     * Kept as the raw string from the JSON; nothing here parses it into a date.
     */
    @Expose
    @SerializedName("endDate")
    private String endDate;
    @Expose
    @SerializedName("items")
    private List<UserProfile> items = null;
    @Expose
    @SerializedName("prizes")
    private List<Prize> prizes = null;

    public String getEndDate() {
        return this.endDate;
    }

    public List<Prize> getPrizes() {
        return this.prizes;
    }

    public List<UserProfile> getItems() {
        return this.items;
    }
}
