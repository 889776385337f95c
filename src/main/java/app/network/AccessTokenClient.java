/*
 * Sends authentication requests for an identity through the AccessService and hands the resulting
 * AccessToken to the caller's callback. Both request methods wrap the identity in an
 * AuthenticationRequestWrapper, enqueue the call, and pass the shared tokenExtractor to the
 * adapter so the callback receives only the token, not the whole AuthenticationResponse.
 */
package app.network;

import com.zendesk.sdk.model.access.AccessToken;
import com.zendesk.sdk.model.access.AuthenticationRequestWrapper;
import com.zendesk.sdk.model.access.AuthenticationResponse;
import com.zendesk.sdk.model.access.Identity;
import com.zendesk.sdk.network.AccessService;
import com.zendesk.service.RetrofitZendeskCallbackAdapter;
import com.zendesk.service.ZendeskCallback;

/**
 * A class acting as a client to requests related to {@link AccessToken}.
 */
public class AccessTokenClient {
    /**
     * Shared by both request methods; on success it pulls the AccessToken out of the
     * AuthenticationResponse before the adapter passes it to the callback.
     */
    public final static RetrofitZendeskCallbackAdapter.RequestExtractor<AuthenticationResponse, AccessToken> tokenExtractor = new RetrofitZendeskCallbackAdapter.RequestExtractor<AuthenticationResponse, AccessToken>() {
        @Override
        public AccessToken extract(AuthenticationResponse input) {
            return input.getAuthentication();
        }
    };

    public final AccessService accessService;

    public AccessTokenClient(AccessService accessService) {
        this.accessService = accessService;
    }

    /**
     * Request an access token.
     */
    public void requestAuthToken(Identity identity, final ZendeskCallback<AccessToken> callback) {
        AuthenticationRequestWrapper authenticationRequestWrapper = new AuthenticationRequestWrapper();
        authenticationRequestWrapper.setUser(identity);
        // The call is queued, not run in place, so the callback fires later; the adapter sends
        // successes through tokenExtractor and errors straight to the callback.
        accessService.getAuthToken(authenticationRequestWrapper).enqueue(new RetrofitZendeskCallbackAdapter<>(callback, tokenExtractor));
    }

    /**
     * Request an anonymous access token.
     */
    public void requestAnonymousAuthToken(Identity identity, final ZendeskCallback<AccessToken> callback) {
        AuthenticationRequestWrapper authenticationRequestWrapper = new AuthenticationRequestWrapper();
        authenticationRequestWrapper.setUser(identity);
        // Same flow as requestAuthToken; only the service endpoint differs, here the one used for
        // anonymous identities.
        accessService.getAuthTokenForAnonymous(authenticationRequestWrapper).enqueue(new RetrofitZendeskCallbackAdapter<>(callback, tokenExtractor));
    }

}
