/*
 * Wires provider implementations from an ApplicationScope. Storage comes from StorageInjector,
 * service clients from ServiceClientFactory, and locale and app id from BaseInjector.
 * createProviderStore builds every provider in the store, and several providers each receive a
 * freshly built BaseProvider from createBaseProvider rather than one shared instance, so each has
 * its own access provider and settings provider. createStubProviderStore builds none of this and
 * returns a store of stubs.
 */
package app.network;

import com.zendesk.sdk.network.AccessProvider;
import com.zendesk.sdk.network.BaseProvider;
import com.zendesk.sdk.network.HelpCenterProvider;
import com.zendesk.sdk.network.NetworkInfoProvider;
import com.zendesk.sdk.network.PushRegistrationProvider;
import com.zendesk.sdk.network.RequestProvider;
import com.zendesk.sdk.network.SdkSettingsProvider;
import com.zendesk.sdk.network.SettingsHelper;
import com.zendesk.sdk.network.UploadProvider;
import com.zendesk.sdk.network.UserProvider;
import com.zendesk.sdk.network.impl.ApplicationScope;
import com.zendesk.sdk.network.impl.ProviderStore;
import com.zendesk.sdk.storage.StorageInjector;
import com.zendesk.sdk.util.BaseInjector;

/**
 * A central point for creating providers, this allows visibility to what objects are created and
 * their dependencies.
 */
public class ProviderFactory {

    /**
     * The scope is ignored because the stub store is built without dependencies.
     */
    public static ProviderStore createStubProviderStore(ApplicationScope scope) {
        return new StubProviderStore();
    }

    public static ProviderStore createProviderStore(ApplicationScope scope) {
        // Each create call here builds its own dependencies, so one store ends up with separate
        // BaseProvider, settings provider and service client objects for each provider.
        return new ProviderStoreImpl(
                createUserProvider(scope),
                createHelpCenterProvider(scope),
                createPushRegistrationProvider(scope),
                createRequestProvider(scope),
                createUploadProvider(scope),
                createSdkSettingsProvider(scope),
                createNetworkInfoProvider(scope),
                createSettingsHelper(scope));
    }

    public static BaseProvider createBaseProvider(ApplicationScope scope) {
        // The settings provider passed here is a new instance, separate from the one
        // createProviderStore puts in the store.
        return new BaseProviderImpl(
                createAccessProvider(scope),
                StorageInjector.injectCachedSdkSettingsStorage(scope),
                StorageInjector.injectCachedIdentityStorage(scope),
                createSdkSettingsProvider(scope));
    }

    public static AccessProvider createAccessProvider(ApplicationScope scope) {
        return new AccessProviderImpl(
                StorageInjector.injectCachedIdentityStorage(scope),
                ServiceClientFactory.createAccessTokenClient(scope));
    }

    public static HelpCenterProvider createHelpCenterProvider(ApplicationScope scope) {
        return new HelpCenterProviderImpl(
                createBaseProvider(scope),
                ServiceClientFactory.createHelpCenterClient(scope),
                StorageInjector.injectCachedHelpCenterSessionCache(scope));
    }

    public static PushRegistrationProvider createPushRegistrationProvider(ApplicationScope scope) {
        // The identity is read from storage once, when the provider is created, and passed in as a
        // value.
        return new PushRegistrationProviderImpl(
                createBaseProvider(scope),
                ServiceClientFactory.createPushRegistrationClient(scope),
                StorageInjector.injectCachedIdentityStorage(scope).getIdentity());
    }

    public static RequestProvider createRequestProvider(ApplicationScope scope) {
        // The identity and locale are both read once at creation and passed in as values,
        // alongside the request storage and the request session cache.
        return new RequestProviderImpl(
                createBaseProvider(scope),
                ServiceClientFactory.createRequestClient(scope),
                StorageInjector.injectCachedIdentityStorage(scope).getIdentity(),
                StorageInjector.injectCachedRequestStorage(scope),
                StorageInjector.injectCachedRequestSessionCache(scope),
                BaseInjector.injectLocale(scope));
    }

    public static UserProvider createUserProvider(ApplicationScope scope) {
        return new UserProviderImpl(
                createBaseProvider(scope),
                ServiceClientFactory.createUserClient(scope));
    }

    public static UploadProvider createUploadProvider(ApplicationScope scope) {
        return new UploadProviderImpl(
                createBaseProvider(scope),
                ServiceClientFactory.createUploadClient(scope));
    }

    public static SdkSettingsProvider createSdkSettingsProvider(ApplicationScope scope) {
        // Each settings provider gets its own LocaleHelper along with the locale and app id read
        // from the scope.
        return new ZendeskSettingsProvider(
                ServiceClientFactory.createSettingsClient(scope),
                BaseInjector.injectLocale(scope),
                StorageInjector.injectCachedSdkSettingsStorage(scope),
                BaseInjector.injectAppId(scope),
                new LocaleHelper());
    }

    public static NetworkInfoProvider createNetworkInfoProvider(ApplicationScope scope) {
        // Needs only the application context from the scope.
        return new NetworkInfoProviderImpl(scope.getApplicationContext());
    }

    public static SettingsHelper createSettingsHelper(ApplicationScope scope) {
        // The SettingsHelper is a SettingsProvider wrapping its own BaseProvider.
        return new SettingsProvider(createBaseProvider(scope));
    }
}
