/*
 * Serializable Gson target for a dialing country: id, name, country and area codes, an extension,
 * and credits kept as a string.
 */
package app.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PhoneCountry implements Serializable {
    @Expose
    @SerializedName("areaCode")
    public String areaCode;
    /**
     * Gson builds this class through its implicit no-arg constructor, so keys missing from the
     * JSON keep the "" defaults; areaCode has no default and stays null.
     */
    @Expose
    @SerializedName("countryCode")
    public String countryCode = "";
    @Expose
    @SerializedName("credits")
    public String credits = "";
    @Expose
    @SerializedName("extension")
    private String extension;
    @Expose
    @SerializedName("_id")
    public String id = "";
    @Expose
    @SerializedName("name")
    public String name = "";

    public String getCountryCode() {
        return this.countryCode;
    }

    public String getCredits() {
        return this.credits;
    }

    public String getExtension() {
        return this.extension;
    }

    public String getId() {
        return this.id;
    }

    /**
     * Returns the same field as getCountryCode, just as credits() below mirrors getCredits.
     */
    public String countryCode() {
        return this.countryCode;
    }

    public String credits() {
        return this.credits;
    }
}
