/*
 * Gson target for a titled pack of prank calls with a subtitle and a MediaFile image; setCalls and
 * setTitle let code replace the list and the title after parsing.
 */
package app.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PrankPack {
    /**
     * Starts null and stays null when the JSON has no "calls" key, so callers of getCalls must
     * handle null as well as an empty list.
     */
    @Expose
    @SerializedName("calls")
    private List<Prank> calls = null;
    @Expose
    @SerializedName("_id")
    private String id;
    @Expose
    @SerializedName("image")
    private MediaFile image;
    @Expose
    @SerializedName("subtitle")
    private String subtitle;
    @Expose
    @SerializedName("title")
    private String title;

    public MediaFile getImage() {
        return this.image;
    }

    public List<Prank> getCalls() {
        return this.calls;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getTitle() {
        return this.title;
    }

    public void setCalls(List<Prank> calls) {
        this.calls = calls;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
