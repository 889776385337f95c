/*
 * Fetches mobile SDK settings by passing the language and client identifier to SdkSettingsService
 * and delivering the MobileSettings to the callback through a RetrofitZendeskCallbackAdapter.
 */
package app.network;

import com.zendesk.sdk.model.settings.MobileSettings;
import com.zendesk.sdk.network.SdkSettingsService;
import com.zendesk.service.RetrofitZendeskCallbackAdapter;
import com.zendesk.service.ZendeskCallback;

public class SettingsClient {
    public final SdkSettingsService settingsService;

    public SettingsClient(SdkSettingsService settingsService) {
        this.settingsService = settingsService;
    }

    public void getSettings(String acceptLanguage, String clientIdentifier, ZendeskCallback<MobileSettings> callback){
        settingsService.getSettings(acceptLanguage, clientIdentifier).enqueue(new RetrofitZendeskCallbackAdapter<>(callback));
    }
}
