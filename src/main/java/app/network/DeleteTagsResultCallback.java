/*
 * Handles the delete-tags reply by passing the tags left on the returned user, read through the
 * parent's provider, to the parent's callback; a null callback is skipped.
 */
package app.network;

import com.zendesk.sdk.model.request.UserResponse;
import com.zendesk.service.ZendeskCallback;

public class DeleteTagsResultCallback extends ForwardingCallback<UserResponse> {

	public final DeleteTagsCallback parent;

	public DeleteTagsResultCallback(DeleteTagsCallback parent, ZendeskCallback callback) {
		super(callback);
		this.parent = parent;
	}

	@Override
	public void onSuccess(UserResponse userResponse) {
		if (parent.callback != null) {
			parent.callback.onSuccess(parent.userProvider.getUserTags(userResponse));
		}
	}
}
