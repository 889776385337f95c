/*
 * Gson target for an "items" array of UserProfile entries; getItems returns null when that key is
 * absent.
 */
package app.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ItemsWrapper {
    @Expose
    @SerializedName("items")
    private List<UserProfile> items = null;

    public List<UserProfile> getItems() {
        return this.items;
    }
}
