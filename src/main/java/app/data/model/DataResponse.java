/*
 * Outer Gson wrapper whose "data" object holds an ItemsWrapper list of UserProfile entries.
 */
package app.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataResponse {
    @Expose
    @SerializedName("data")
    private ItemsWrapper data = null;

    public ItemsWrapper getData() {
        return this.data;
    }
}
