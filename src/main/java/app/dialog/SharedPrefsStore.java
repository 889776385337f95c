/*
 * Implements AppPreferences over the default SharedPreferences of the passed Context, fetched anew
 * on each call, with one string key per value and a fixed default when a key is missing. Writes
 * use apply, which returns at once and persists in the background, except the free prank limit and
 * credit amount, which commit synchronously. clearSession removes only the token, credit amount
 * and user id, leaving flags, language, referrer and email in place.
 */
package app.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.analytics.AnalyticsFlags;

public class SharedPrefsStore implements AppPreferences {
    @Override
    public boolean hasFirstTimeRecord(Context context) {
        // True whenever the key exists, even if it holds false, unlike isFirstRun which reads the
        // stored value.
        return PreferenceManager.getDefaultSharedPreferences(context).contains("first_time");

    }

    @Override
    public boolean hasPurchased(Context context) {
        // false until setPurchased stores a value.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("havePurchased", false);

    }

    @Override
    public void setFirstRunDone(Context context, boolean val) {

        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();

        // Shares the first_time key with hasFirstTimeRecord and isFirstRun; after any call here
        // hasFirstTimeRecord returns true.
        preferencesEditor.putBoolean("first_time", val);
        preferencesEditor.apply();
    }

    @Override
    public int getCreditAmount(Context context) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);

        // 0 when missing, which is also the state after clearSession.
        int result = prefs.getInt("credit_amount", 0);

        if (AnalyticsFlags.enabled) {
            String message = "got credit amount, result = " + result;
        }

        return result;
    }

    @Override
    public void setPassedFreePrankLimit(Context context, boolean val) {

        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();

        preferencesEditor.putBoolean("passedFreePrankLimitToday", val);
        // commit writes before returning and reports success as a boolean, which is not used here.
        preferencesEditor.commit();
    }

    @Override
    public void setLanguagePref(String language, Context context) {
        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();

        // Read back under the same key by getLanguage, which LocaleUtils.createLocaleConfiguration
        // uses.
        preferencesEditor.putString("lang", language);
        preferencesEditor.apply();

    }

    @Override
    public void saveCredentials(Context context, String token, String userId) {

        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();

        // Both values go into one editor, so a single apply stores them together.
        preferencesEditor.putString("token", token);
        preferencesEditor.putString("user_id", userId);

        preferencesEditor.apply();
    }

    @Override
    public void saveReferrer(Context context, String ref) {
        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();

        // Must match the key read in getReferrer.
        preferencesEditor.putString("referrar", ref);
        preferencesEditor.apply();
    }

    @Override
    public void saveTempEmail(Context context, String email) {
        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        preferencesEditor.putString("tempEmail", email);
        preferencesEditor.apply();
    }

    @Override
    public boolean isTournamentShown(Context context) {
        // false until setTournamentShown stores a value.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_tournament", false);
    }

    @Override
    public boolean isAnonymous(Context context) {
        // Defaults to true, so a user for whom setAnonymous was never called counts as anonymous.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isAnonymous", true);
    }

    @Override
    public String getTempEmail(Context context) {
        // null when no email was saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("tempEmail", null);
    }

    @Override
    public String getUserId(Context context) {
        // null until saveCredentials stores a user id; clearSession removes it again.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("user_id", null);
    }

    @Override
    public boolean isFirstRun(Context context) {
        // false when the key is missing; only setFirstRunDone writes it.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("first_time", false);
    }

    @Override
    public void setPurchased(Context context, boolean val) {
        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();

        preferencesEditor.putBoolean("havePurchased", val);
        preferencesEditor.apply();
    }

    @Override
    public String getLanguage(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("lang", null);
    }

    @Override
    public boolean hasPassedFreePrankLimit(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("passedFreePrankLimitToday", false);
    }

    @Override
    public void clearSession(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Three separate edits, each applied on its own; other keys survive a session clear.
        prefs.edit().remove("token").apply();
        prefs.edit().remove("credit_amount").apply();
        prefs.edit().remove("user_id").apply();
    }

    @Override
    public void setTournamentShown(Context context, boolean val) {

        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        preferencesEditor.putBoolean("show_tournament", val);
        preferencesEditor.apply();
    }

    @Override
    public boolean hasToken(Context context) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);

        // Presence check only; SharedPreferences treats putString with a null value as a removal,
        // so saveCredentials with a null token makes this false.
        boolean result = prefs.contains("token");

        if (AnalyticsFlags.enabled) {
            String message = "check if has token, result = " + result;
        }

        return result;
    }

    @Override
    public void setCryptoSupported(Context context, boolean val) {

        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();

        preferencesEditor.putBoolean("crypto_supported", val);
        preferencesEditor.apply();
    }

    @Override
    public void setAnonymous(Context context, boolean value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("isAnonymous", value);
        editor.apply();
    }

    @Override
    public String getReferrer(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("referrar", null);
    }

    @Override
    public String getToken(Context context) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        // null when no token is stored, for example after clearSession.
        return prefs.getString("token", null);
    }

    @Override
    public void setCreditAmount(Context context, int val) {

        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();

        preferencesEditor.putInt("credit_amount", val);

        // Committed synchronously, so the new amount is on disk when the call returns.
        preferencesEditor.commit();
    }
}
