/*
 * Serializable Gson target for a tag with an id and a name.
 */
package app.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Tag implements Serializable {
    @Expose
    @SerializedName("_id")
    private String id;
    @Expose
    @SerializedName("name")
    private String name;

    public Tag() {
    }

    public Tag(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Returns only the name, which is null for a tag parsed without a "name" key.
     */
    @Override
    public String toString() {
        return this.name;
    }
}
