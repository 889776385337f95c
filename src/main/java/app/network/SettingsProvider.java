/*
 * Adapts a BaseProvider to the SettingsHelper interface: loadSetting passes the callback straight
 * to getSdkSettings, so the results and their timing come entirely from the provider.
 */
package app.network;

import com.zendesk.sdk.model.settings.SafeMobileSettings;
import com.zendesk.sdk.network.BaseProvider;
import com.zendesk.sdk.network.SettingsHelper;
import com.zendesk.service.ZendeskCallback;

public class SettingsProvider implements SettingsHelper {

	public BaseProvider provider;

	public SettingsProvider(BaseProvider provider) {
		this.provider = provider;
	}

	@Override
	public void loadSetting(ZendeskCallback<SafeMobileSettings> callback) {
		provider.getSdkSettings(callback);
	}
}
