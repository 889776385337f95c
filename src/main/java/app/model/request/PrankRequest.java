/*
 * Request to place a prank call. The full constructor sets the token, prank id, phone with its
 * country and area codes, phoneFrom, two audio flags, a timestamp and a signature. Read-only
 * getters expose every field except phoneFrom. The class is both Gson-mapped and
 * java.io.Serializable, so the same object can be written as JSON or by Java serialization.
 */
package app.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PrankRequest implements Serializable {
    @SerializedName("token") @Expose private String token;

    @SerializedName("prankId") @Expose private String prankId;

    @SerializedName("phone") @Expose private String phone;
    @SerializedName("countryCode") @Expose private String countryCode;
    @SerializedName("phoneFrom") @Expose private String phoneFrom;
    /**
     * These are primitive booleans, so they default to false. Unlike the String fields, they are
     * never null, so Gson always writes them. A request built with the two-argument constructor
     * still sends saveAudio and revealAudio as false.
     */
    @SerializedName("saveAudio") @Expose private boolean saveAudio;
    @SerializedName("revealAudio") @Expose private boolean revealAudio;
    @SerializedName("areaCode") @Expose private String areaCode;
    @SerializedName("timeStamp") @Expose private String timeStamp;
    @SerializedName("prankTokenSignature") @Expose private String prankTokenSignature;

    public PrankRequest(String token, String prankId, String phone, String countryCode, String phoneFrom, boolean saveAudio, boolean revealAudio, String areaCode, String timeStamp, String prankTokenSignature) {
        this.token = token;
        this.prankId = prankId;
        this.phone = phone;
        this.countryCode = countryCode;
        this.phoneFrom = phoneFrom;
        this.saveAudio = saveAudio;
        this.revealAudio = revealAudio;
        this.areaCode = areaCode;
        this.timeStamp = timeStamp;
        this.prankTokenSignature = prankTokenSignature;
    }

    public String getAreaCode() { return areaCode; }

    public String getCountryCode() { return countryCode; }

    public String getPhone() { return phone; }

    public String getPrankId() { return prankId; }

    public String getToken() { return token; }

    public String getPrankTokenSignature() {
        return prankTokenSignature;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public boolean isRevealAudio() {
        return revealAudio;
    }

    public boolean isSaveAudio() {
        return saveAudio;
    }

    /**
     * Short form that sets only the token and prank id. The other String getters then return null.
     */
    public PrankRequest(String token, String prankId) {
        this.token = token;
        this.prankId = prankId;
    }
}
