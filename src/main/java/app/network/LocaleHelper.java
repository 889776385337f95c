/*
 * Builds a tag of the language plus an optional country, such as "he-IL", from a Locale, and falls
 * back to the default locale when none is given or it has no language.
 */
package app.network;

import com.zendesk.util.StringUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LocaleHelper {

	public static final Map<String, String> languageAliases = new HashMap<>();

	static {
		languageAliases.put("iw", "he");
		languageAliases.put("nb", "no");
		languageAliases.put("in", "id");
		languageAliases.put("ji", "yi");
	}

	public String toLanguageTag(Locale locale) {
		if (locale == null || !StringUtils.hasLength(locale.getLanguage())) {
			locale = Locale.getDefault();
		}

		// Replaces the older codes that Locale.getLanguage can return with their aliases; for
		// example, language "iw" with country "IL" yields "he-IL". Variants are never included.
		final String aliasedLanguage = languageAliases.get(locale.getLanguage());
		StringBuilder langString = new StringBuilder((!StringUtils.hasLength(aliasedLanguage)) ? locale.getLanguage() : aliasedLanguage);

		if (StringUtils.hasLength(locale.getCountry())) {
			langString.append("-")
					.append(locale.getCountry());
		}

		return langString.toString();
	}


}
