/*
 * Builds the SDK configuration by first getting settings and then an access token, and hands both
 * to the caller. Settings come from storage when stored settings exist and are under an hour old,
 * and from the settings provider otherwise. The token comes from identity storage if one is
 * stored. Otherwise the authentication type in the settings must match the kind of stored
 * identity, anonymous or JWT, and the access provider then fetches the token. A mismatch deletes
 * the stored settings and reports an error. Null callbacks are checked before each use.
 */
package app.network;

import com.zendesk.logger.Logger;
import com.zendesk.sdk.model.SdkConfiguration;
import com.zendesk.sdk.model.access.AccessToken;
import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.model.access.AuthenticationType;
import com.zendesk.sdk.model.access.Identity;
import com.zendesk.sdk.model.access.JwtIdentity;
import com.zendesk.sdk.model.settings.SafeMobileSettings;
import com.zendesk.sdk.network.AccessProvider;
import com.zendesk.sdk.network.BaseProvider;
import com.zendesk.sdk.network.SdkSettingsProvider;
import com.zendesk.sdk.storage.IdentityStorage;
import com.zendesk.sdk.storage.SdkSettingsStorage;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ErrorResponseAdapter;
import com.zendesk.service.ZendeskCallback;

import java.util.concurrent.TimeUnit;

/**
 * Implementation of the base provider that all other providers can depend upon.
 */
public class BaseProviderImpl implements BaseProvider {

    private static final String LOG_TAG = "BaseProvider";

    public final AccessProvider accessProvider;

    public final IdentityStorage identityStorage;

    public final SdkSettingsStorage sdkSettingsStorage;

    /**
     * Unlike the other dependencies this one is not final; it is used only when settings have to
     * be downloaded.
     */
    public SdkSettingsProvider settingsProvider;

    public BaseProviderImpl(
            AccessProvider accessProvider,
            SdkSettingsStorage settingsStorage,
            IdentityStorage identityStorage,
            SdkSettingsProvider settingsProvider) {
        this.accessProvider = accessProvider;
        this.identityStorage = identityStorage;
        this.sdkSettingsStorage = settingsStorage;
        this.settingsProvider = settingsProvider;
    }

    /**
     * The steps run in order: the token request starts only after settings succeed, because
     * getAccessToken reads the authentication type from those settings. An error at either step
     * goes to configCallback, and the token step is skipped.
     */
    @Override
    public void configureSdk(final ZendeskCallback<SdkConfiguration> configCallback) {

        //obtain settings for sdk
        getSdkSettings(new ZendeskCallback<SafeMobileSettings>() {
            @Override
            public void onSuccess(final SafeMobileSettings settings) {
                //obtain access token
                getAccessToken(settings, new ZendeskCallback<AccessToken>() {
                    @Override
                    public void onSuccess(AccessToken accessToken) {
                        if (configCallback != null) {


                            // A null settings object is replaced with an empty SafeMobileSettings,
                            // so the SdkConfiguration always carries settings.
                            configCallback.onSuccess(
                                    new SdkConfiguration(
                                            accessToken,
                                            (settings != null) ? settings : new SafeMobileSettings(null)
                                    ));
                        }
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        if (configCallback != null) {
                            configCallback.onError(error);
                        }
                    }

                });
            }

            @Override
            public void onError(ErrorResponse error) {
                if (configCallback != null) {
                    configCallback.onError(error);
                }
            }
        });

    }

    @Override
    public void getAccessToken(final SafeMobileSettings settings, final ZendeskCallback<AccessToken> callback) {
        final AccessToken accessToken = identityStorage.getStoredAccessToken();

        // A stored token answers the request at once, with no authentication call to the access
        // provider.
        if (accessToken != null) {
            Logger.d(LOG_TAG, "We have a stored access token so we will use that.");
            if (callback != null) {
                callback.onSuccess(accessToken);
                return;
            }
        }

        Logger.d(LOG_TAG, "We do not have a stored access token.");
        final Identity identity = identityStorage.getIdentity();
        // The authentication type from settings decides which token route below is allowed for the
        // stored identity.
        final AuthenticationType authenticationType = settings.getAuthenticationType();

        // Let the access provider authenticate anonymous and JWT identities
        if (AuthenticationType.ANONYMOUS == authenticationType && identity instanceof AnonymousIdentity) {
            // Both the settings type and the identity's class must agree; for example, ANONYMOUS
            // settings with a JwtIdentity fall through to the error branch. ForwardingCallback
            // sends errors to callback, while this onSuccess passes the token on.
            accessProvider.getAndStoreAuthTokenViaAnonymous((AnonymousIdentity) identity, new ForwardingCallback<AccessToken>(callback) {
                @Override
                public void onSuccess(AccessToken accessToken) {
                    if (callback != null) {
                        callback.onSuccess(accessToken);
                    }
                }
            });

        } else if (AuthenticationType.JWT == authenticationType && identity instanceof JwtIdentity) {
            accessProvider.getAndStoreAuthTokenViaJwt((JwtIdentity)identity, new ForwardingCallback<AccessToken>(callback) {
                @Override
                public void onSuccess(AccessToken accessToken) {
                    if (callback != null) {
                        callback.onSuccess(accessToken);
                    }
                }
            });

        } else {
            // The stored settings are dropped because they name an authentication type that the
            // stored identity cannot satisfy.
            sdkSettingsStorage.deleteStoredSettings();
            String message = new AuthErrorMessageBuilder(authenticationType, identity).build();
            Logger.e(LOG_TAG, message);
            if (callback != null) {
                callback.onError(new ErrorResponseAdapter(message));
            }
        }
    }

    @Override
    public void getSdkSettings(final ZendeskCallback<SafeMobileSettings> callback) {

        boolean hasStoredSdkSettings = sdkSettingsStorage.hasStoredSdkSettings();
        // Stored settings older than one hour count as stale. Both conditions must hold to skip
        // the download, so settings stored two hours ago trigger a fetch.
        boolean areSettingsUpToDate = sdkSettingsStorage.areSettingsUpToDate(1, TimeUnit.HOURS);

        if (hasStoredSdkSettings && areSettingsUpToDate) {
            Logger.d(LOG_TAG, "Settings available - skipping download");
            if (callback != null) {
                //return newest stored settings
                callback.onSuccess(sdkSettingsStorage.getStoredSettings());
            }
        } else {
            Logger.d(LOG_TAG, "Downloading settings: 'hasStoredSetting': %b | 'areSettingsUpToDate:' %b", hasStoredSdkSettings, areSettingsUpToDate);
            // The caller's callback goes straight to the provider, so its success and error
            // results reach the caller without passing through this class.
            settingsProvider.getSettings(callback);
        }
    }
}
