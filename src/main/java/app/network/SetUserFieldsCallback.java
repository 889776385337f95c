/*
 * Runs once the SDK configuration arrives: it wraps the stored field map in a UserFieldRequest and
 * sends it with the bearer header, leaving SetUserFieldsResultCallback to report the user's field
 * values through the stored callback.
 */
package app.network;

import com.zendesk.sdk.model.SdkConfiguration;
import com.zendesk.sdk.model.request.UserFieldRequest;
import com.zendesk.service.ZendeskCallback;

import java.util.Map;

public class SetUserFieldsCallback extends ForwardingCallback<SdkConfiguration> {

	public final UserProviderImpl userProvider;
	public final Map fields;
	public final ZendeskCallback callback;

	public SetUserFieldsCallback(UserProviderImpl userProvider,
								 ZendeskCallback delegate,
								 Map fields,
								 ZendeskCallback callback) {
		super(delegate);
		this.userProvider = userProvider;
		this.fields = fields;
		this.callback = callback;
	}

	@Override
	public void onSuccess(SdkConfiguration sdkConfiguration) {

		UserFieldRequest request = new UserFieldRequest(fields);

		userProvider.service.setUserFields(
				sdkConfiguration.getBearerAuthorizationHeader(),
				request,
				new SetUserFieldsResultCallback(SetUserFieldsCallback.this, callback));
	}
}
