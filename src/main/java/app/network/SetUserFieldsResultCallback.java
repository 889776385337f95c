/*
 * Handles the set-fields reply by passing the user's field values, read through the parent's
 * UserProviderImpl, to the parent's callback; with a null callback the result is dropped.
 */
package app.network;

import com.zendesk.sdk.model.request.UserResponse;
import com.zendesk.service.ZendeskCallback;

public class SetUserFieldsResultCallback extends ForwardingCallback<UserResponse> {

	public final SetUserFieldsCallback parentCallback;

	public SetUserFieldsResultCallback(SetUserFieldsCallback parentCallback,
								ZendeskCallback callback) {
		super(callback);
		this.parentCallback = parentCallback;
	}

	@Override
	public void onSuccess(UserResponse userResponse) {
		if (parentCallback.callback != null) {
			parentCallback.callback.onSuccess(parentCallback.userProvider.getUserFieldValues(userResponse));
		}
	}
}
