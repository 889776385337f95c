/*
 * Contract for small values the app keeps across launches: onboarding and purchase flags, credits
 * and the free prank limit, language, the login session and referral data. Each method takes the
 * Context needed to reach the store; SharedPrefsStore implements it over default shared
 * preferences.
 */
package app.dialog;

import android.content.Context;

public interface AppPreferences {
    boolean hasFirstTimeRecord(Context context);

    boolean hasPurchased(Context context);

    void setFirstRunDone(Context context, boolean val);

    int getCreditAmount(Context context);

    void setPassedFreePrankLimit(Context context, boolean val);

    void setLanguagePref(String language, Context context);

    void saveCredentials(Context context, String token, String userId);

    void saveReferrer(Context context, String ref);

    void saveTempEmail(Context context, String email);

    boolean isTournamentShown(Context context);

    boolean isAnonymous(Context context);

    String getTempEmail(Context context);

    String getUserId(Context context);

    boolean isFirstRun(Context context);

    void setPurchased(Context context, boolean val);

    String getLanguage(Context context);

    boolean hasPassedFreePrankLimit(Context context);

    void clearSession(Context context);

    void setTournamentShown(Context context, boolean val);

    boolean hasToken(Context context);

    void setCryptoSupported(Context context, boolean val);

    void setAnonymous(Context context, boolean val);

    String getReferrer(Context context);

    String getToken(Context context);

    void setCreditAmount(Context context, int val);
}
