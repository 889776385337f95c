/*
 * Request body that carries one fixed language value under the key "language".
 */
package d.a.a.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LanguageConfig {

	@SerializedName("language")
	@Expose
	private String language = "5887904516a10000042fc4d6";

}
