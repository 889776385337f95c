/*
 * Registration request body for username, email, password and device id, sent with a preset
 * language value.
 */
package d.a.a.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterRequest {
	@SerializedName("language")
	@Expose
	private String language  = "5887904516a10000042fc4d6";

	@SerializedName("username")
	@Expose
	private String username;

	@SerializedName("email")
	@Expose
	private String email;

	@SerializedName("password")
	@Expose
	private String password;

	@SerializedName("deviceId")
	@Expose
	private String deviceId;

	/**
	 * The JSON key is spelled "referrar" even though the field is named referrer; the key is what
	 * goes over the wire.
	 */
	@SerializedName("referrar")
	@Expose
	private String referrer;

	@SerializedName("accessToken")
	@Expose
	private String accessToken;

	/**
	 * The referrer and accessToken fields stay null here, and language keeps its preset value.
	 */
	public RegisterRequest(String username, String email, String password, String deviceId) {
		this.username = username;
		this.email = email;
		this.password = password;
		this.deviceId = deviceId;
	}

}
