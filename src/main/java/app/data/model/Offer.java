/*
 * Gson model of one language-list entry, filled from JSON and read only through its getters.
 */
package app.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the language list: its language code, the flag shown for it and the name shown
 * beside the flag.
 */
public class Offer {
    /**
     * Gson matches each field to the JSON key named in SerializedName, and Expose counts only when
     * the Gson instance excludes fields that lack it.
     */
    @Expose
    @SerializedName("code")
    public String code;
    @Expose
    @SerializedName("flagUrl")
    public String flagUrl;
    @Expose
    @SerializedName("countryName")
    public String countryName;

    public String getCode() {
        return this.code;
    }

    public String getFlagUrl() {
        return this.flagUrl;
    }

    public String getCountryName() {
        return this.countryName;
    }
}
