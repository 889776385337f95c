/*
 * Implements the user operations on two asynchronous layers: each public operation first calls
 * configureSdk, then uses the configuration's bearer header with UserService2. getUser and
 * getUserFields chain anonymous ForwardingCallbacks here. Tag and field changes use the named
 * callback classes, which read this provider's service and its getUserTags or getUserFieldValues
 * helpers through public fields.
 */
package app.network;

import com.zendesk.sdk.model.SdkConfiguration;
import com.zendesk.sdk.model.request.User;
import com.zendesk.sdk.model.request.UserField;
import com.zendesk.sdk.model.request.UserFieldResponse;
import com.zendesk.sdk.model.request.UserResponse;
import com.zendesk.sdk.network.BaseProvider;
import com.zendesk.sdk.network.UserProvider;
import com.zendesk.service.ZendeskCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserProviderImpl implements UserProvider {

	public final BaseProvider provider;
	public final UserService2 service;

	public UserProviderImpl(BaseProvider provider, UserService2 service) {
		this.provider = provider;
		this.service = service;
	}

	@Override
	public void getUser(ZendeskCallback<User> userZendeskCallback) {
		provider.configureSdk(new ForwardingCallback<SdkConfiguration>(userZendeskCallback) {
			@Override
			public void onSuccess(SdkConfiguration sdkConfiguration) {
				service.getUser(
						sdkConfiguration.getBearerAuthorizationHeader(),
						new ForwardingCallback<UserResponse>(userZendeskCallback) {
							@Override
							public void onSuccess(UserResponse userResponse) {
								// Only the User inside the response is passed on; a null caller
								// callback drops it.
								if (userZendeskCallback != null) {
									userZendeskCallback.onSuccess(userResponse.getUser());
								}
							}
						});
			}
		});
	}

	@Override
	public void getUserFields(ZendeskCallback<List<UserField>> userZendeskCallback) {

		provider.configureSdk(
				new ForwardingCallback<SdkConfiguration>(userZendeskCallback) {
					@Override
					public void onSuccess(final SdkConfiguration sdkConfiguration) {
						service.getUserFields(sdkConfiguration.getBearerAuthorizationHeader(),
								new ForwardingCallback<UserFieldResponse>(userZendeskCallback) {
									@Override
									public void onSuccess(UserFieldResponse userFieldResponse) {
										if (userZendeskCallback != null) {
											userZendeskCallback.onSuccess(userFieldResponse.getUserFields());
										}
									}
								});
					}
				});
	}

	@Override
	public void addTags(List<String> tags, ZendeskCallback<List<String>> userZendeskCallback) {
		// The caller's callback is passed twice: once to the forwarding superclass and once as the
		// callback that receives the resulting tags.
		provider.configureSdk(new AddTagsCallback(
				this,
				userZendeskCallback,
				tags,
				userZendeskCallback));
	}

	@Override
	public void deleteTags(List<String> tags, ZendeskCallback<List<String>> userZendeskCallback) {
		provider.configureSdk(new DeleteTagsCallback(this,
				userZendeskCallback,
				tags,
				userZendeskCallback));
	}

	@Override
	public void setUserFields(final Map<String, String> userFields,
							  final ZendeskCallback<Map<String, String>> userCallback) {
		provider.configureSdk(new SetUserFieldsCallback(this,
				userCallback,
				userFields,
				userCallback));
	}

	/**
	 * Returns the user's field map from the response as it is; a null response or user yields a
	 * new empty HashMap instead.
	 */
	public final Map<String, String> getUserFieldValues(UserResponse userResponse) {
		final Map<String, String> userFields;
		if (userResponse != null && userResponse.getUser() != null) {
			userFields = userResponse.getUser().getUserFields();
		} else {
			userFields = new HashMap<>();
		}
		return userFields;
	}

	/**
	 * Returns the user's tag list from the response in the same way, or a new empty ArrayList when
	 * the response or its user is null.
	 */
	public final List<String> getUserTags(UserResponse userResponse) {
		final List<String> tags;
		if (userResponse != null && userResponse.getUser() != null) {
			tags = userResponse.getUser().getTags();
		} else {
			tags = new ArrayList<>();
		}
		return tags;
	}
}
