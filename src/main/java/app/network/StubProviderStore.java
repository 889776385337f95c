/*
 * Supplies a ProviderStore whose providers are all stubs from StubProviderFactory, so calls made
 * before setup report an initialisation error instead of doing work. The eight stubs are created
 * once, as field initialisers when the store is constructed, and each accessor returns that same
 * instance every time. A field holds null if its stub could not be created, and its accessor then
 * returns null.
 */
package app.network;

import com.zendesk.sdk.network.HelpCenterProvider;
import com.zendesk.sdk.network.NetworkInfoProvider;
import com.zendesk.sdk.network.PushRegistrationProvider;
import com.zendesk.sdk.network.RequestProvider;
import com.zendesk.sdk.network.SdkSettingsProvider;
import com.zendesk.sdk.network.SettingsHelper;
import com.zendesk.sdk.network.UploadProvider;
import com.zendesk.sdk.network.UserProvider;
import com.zendesk.sdk.network.impl.ProviderStore;

/**
 * A provider store whose providers are stubs that report the SDK as not initialised.
 */
public class StubProviderStore implements ProviderStore {

    /**
     * Each createStub call builds a separate proxy, so every provider here has its own handler,
     * which names that provider's interface in its messages.
     */
    public final UserProvider userProvider = StubProviderFactory.createStub(UserProvider.class);

    public final HelpCenterProvider helpCenterProvider = StubProviderFactory.createStub(HelpCenterProvider.class);

    public final PushRegistrationProvider pushRegistrationProvider = StubProviderFactory.createStub(PushRegistrationProvider.class);

    public final RequestProvider requestProvider = StubProviderFactory.createStub(RequestProvider.class);

    public final UploadProvider uploadProvider = StubProviderFactory.createStub(UploadProvider.class);

    /**
     * A call such as getSettings(callback) reaches the stub handler, which sends the callback an
     * error naming SdkSettingsProvider#getSettings.
     */
    public final SdkSettingsProvider sdkSettingsProvider = StubProviderFactory.createStub(SdkSettingsProvider.class);

    /**
     * Methods here that take no callback only log the message and return null.
     */
    public final NetworkInfoProvider networkInfoProvider = StubProviderFactory.createStub(NetworkInfoProvider.class);

    public final SettingsHelper uiSettingsHelper = StubProviderFactory.createStub(SettingsHelper.class);

    @Override
    public UserProvider userProvider() {
        // Returns the stub built at construction, not a new one on each call.
        return userProvider;
    }

    @Override
    public HelpCenterProvider helpCenterProvider() {
        return helpCenterProvider;
    }

    @Override
    public PushRegistrationProvider pushRegistrationProvider() {
        return pushRegistrationProvider;
    }

    @Override
    public RequestProvider requestProvider() {
        return requestProvider;
    }

    @Override
    public UploadProvider uploadProvider() {
        return uploadProvider;
    }

    @Override
    public SdkSettingsProvider sdkSettingsProvider() {
        return sdkSettingsProvider;
    }

    @Override
    public NetworkInfoProvider networkInfoProvider() {
        return networkInfoProvider;
    }

    @Override
    public SettingsHelper uiSettingsHelper() {
        // The field is named uiSettingsHelper to match this accessor of the ProviderStore
        // interface, not the SettingsHelper type name.
        return uiSettingsHelper;
    }
}
