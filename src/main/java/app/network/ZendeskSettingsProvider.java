/*
 * Loads SDK settings for one fixed locale and application id, stores them and hands them to the
 * caller. getSettings turns the locale into a language tag with LocaleHelper and asks
 * SettingsClient for the settings. It then wraps the result in SafeMobileSettings and logs a
 * warning when the Help Center locale differs from the requested tag. Finally it saves the
 * settings in SdkSettingsStorage, and only after that calls the caller back.
 */
package app.network;

import com.zendesk.logger.Logger;
import com.zendesk.sdk.model.settings.MobileSettings;
import com.zendesk.sdk.model.settings.SafeMobileSettings;
import com.zendesk.sdk.network.SdkSettingsProvider;
import com.zendesk.sdk.storage.SdkSettingsStorage;
import com.zendesk.service.ZendeskCallback;

import java.util.Locale;

public class ZendeskSettingsProvider implements SdkSettingsProvider {
    public final SettingsClient settingsClient;
    public final Locale locale;
    public final SdkSettingsStorage settingsStorage;
    public final String applicationId;
    public final LocaleHelper localeConverter;

    public ZendeskSettingsProvider(final SettingsClient settingsClient, final Locale locale,
                                    final SdkSettingsStorage settingsStorage, final String applicationId,
                                    final LocaleHelper localeConverter) {
        this.settingsClient = settingsClient;
        this.locale = locale;
        this.settingsStorage = settingsStorage;
        this.applicationId = applicationId;
        this.localeConverter = localeConverter;
    }

    @Override
    public void getSettings(final ZendeskCallback<SafeMobileSettings> callback) {
        // The tag is computed once and used both as the request language and in the later locale
        // comparison.
        final String localeString = localeConverter.toLanguageTag(locale);
        // Only onSuccess is overridden here, and the caller's callback is also given to
        // ForwardingCallback for the other outcomes.
        settingsClient.getSettings(localeString, applicationId, new ForwardingCallback<MobileSettings>(callback) {
            @Override
            public void onSuccess(MobileSettings result) {
                Logger.d("ZendeskSdkSettingsProvider", "Successfully retrieved SDK Settings");
                final SafeMobileSettings mobileSettings = new SafeMobileSettings(result);
                if (!localeString.equals(mobileSettings.getHelpCenterLocale())) {
                    Logger.w("ZendeskSdkSettingsProvider", "No support for %s, Help Center is %s in your application settings", localeString, mobileSettings.isHelpCenterEnabled());
                }
                // Storing happens before the null check, so the settings are saved even when no
                // callback was supplied.
                settingsStorage.setStoredSettings(mobileSettings);
                if (callback != null) {
                    Logger.d("ZendeskSdkSettingsProvider", "Calling back with successful result");
                    callback.onSuccess(mobileSettings);
                }
            }
        });
    }
}
