/*
 * Gson target for a "name" object with first and last parts; a part missing from the JSON reads
 * back as null.
 */
package app.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PersonName {
    @Expose
    @SerializedName("first")
    private String first;
    @Expose
    @SerializedName("last")
    private String last;

    public String getFirst() {
        return this.first;
    }

    public String getLast() {
        return this.last;
    }
}
