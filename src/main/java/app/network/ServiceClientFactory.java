/*
 * Builds service clients on top of service interfaces created from the REST adapter held for an
 * ApplicationScope. Each create...Service method asks RestAdapterInjector for the cached adapter
 * and has it create an implementation of the given interface. The matching create...Client method
 * wraps that service in its client type. Every call produces new service and client objects, while
 * the adapter comes from the injector's cache for the scope.
 */
package app.network;

import com.zendesk.sdk.network.AccessService;
import com.zendesk.sdk.network.HelpCenterService;
import com.zendesk.sdk.network.PushRegistrationService;
import com.zendesk.sdk.network.RequestService;
import com.zendesk.sdk.network.SdkSettingsService;
import com.zendesk.sdk.network.UploadService;
import com.zendesk.sdk.network.UserService;
import com.zendesk.sdk.network.impl.ApplicationScope;
import com.zendesk.sdk.network.impl.RestAdapterInjector;

/**
 * A central point for creating services, this allows visibility to what objects are injected and
 * their dependencies.
 */
public class ServiceClientFactory {

    /**
     * ProviderFactory.createAccessProvider passes this client to AccessProviderImpl.
     */
    public static AccessTokenClient createAccessTokenClient(ApplicationScope scope) {
        return new AccessTokenClient(
                createAccessService(scope));
    }

    public static AccessService createAccessService(ApplicationScope scope) {
        // The adapter builds an implementation of the AccessService interface; all services in
        // this class come from the same cached adapter for a given scope.
        return RestAdapterInjector.injectCachedRestAdapter(scope).create(AccessService.class);
    }

    public static HelpCenterClient createHelpCenterClient(ApplicationScope scope) {
        return new HelpCenterClient(
                createHelpCenterService(scope));
    }

    public static HelpCenterService createHelpCenterService(ApplicationScope scope) {
        return RestAdapterInjector.injectCachedRestAdapter(scope).create(HelpCenterService.class);
    }

    public static PushRegistrationClient createPushRegistrationClient(ApplicationScope scope) {
        return new PushRegistrationClient(
                createPushRegistrationService(scope));
    }

    public static PushRegistrationService createPushRegistrationService(ApplicationScope scope) {
        return RestAdapterInjector.injectCachedRestAdapter(scope).create(PushRegistrationService.class);
    }

    public static RequestClient createRequestClient(ApplicationScope scope) {
        return new RequestClient(
                createRequestService(scope));
    }

    public static RequestService createRequestService(ApplicationScope scope) {
        return RestAdapterInjector.injectCachedRestAdapter(scope).create(RequestService.class);
    }

    /**
     * The user client type is UserService2, built on UserService; ProviderFactory passes it to
     * UserProviderImpl.
     */
    public static UserService2 createUserClient(ApplicationScope scope) {
        return new UserService2(
                createUserService(scope));
    }

    public static UserService createUserService(ApplicationScope scope) {
        return RestAdapterInjector.injectCachedRestAdapter(scope).create(UserService.class);
    }

    public static UploadService createUploadService(ApplicationScope scope) {
        return RestAdapterInjector.injectCachedRestAdapter(scope).create(UploadService.class);
    }

    /**
     * The upload client type is AttachmentService, built on UploadService; ProviderFactory passes
     * it to UploadProviderImpl.
     */
    public static AttachmentService createUploadClient(ApplicationScope scope) {
        return new AttachmentService(
                createUploadService(scope));
    }

    /**
     * ProviderFactory passes this client to ZendeskSettingsProvider, which BaseProviderImpl uses
     * when it has to download settings.
     */
    public static SettingsClient createSettingsClient(ApplicationScope scope) {
        return new SettingsClient(
                createSdkSettingsService(scope));
    }

    public static SdkSettingsService createSdkSettingsService(ApplicationScope scope) {
        return RestAdapterInjector.injectCachedRestAdapter(scope).create(SdkSettingsService.class);
    }
}
