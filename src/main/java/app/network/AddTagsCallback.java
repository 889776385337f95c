/*
 * Runs once the SDK configuration arrives: it sends the stored tags to the user service with the
 * configuration's bearer header, and hands the reply to AddTagsResultCallback, which reports the
 * user's resulting tags to the stored callback.
 */
package app.network;

import com.zendesk.sdk.model.SdkConfiguration;
import com.zendesk.sdk.model.request.UserTagRequest;
import com.zendesk.service.ZendeskCallback;
import com.zendesk.util.CollectionUtils;

import java.util.List;

public class AddTagsCallback extends ForwardingCallback<SdkConfiguration> {

	/**
	 * These fields are public because AddTagsResultCallback reads userProvider and callback from
	 * its parent.
	 */
	public final UserProviderImpl userProvider;
	public final List tags;
	public final ZendeskCallback callback;

	public AddTagsCallback(UserProviderImpl userProvider,
						   ZendeskCallback delegate,
						   List tags,
						   ZendeskCallback callback) {
		super(delegate);
		this.userProvider = userProvider;
		this.tags = tags;
		this.callback = callback;
	}

	@Override
	public void onSuccess(SdkConfiguration sdkConfiguration) {
		final UserTagRequest tagRequest = new UserTagRequest();
		tagRequest.setTags(CollectionUtils.ensureEmpty(tags));
		userProvider.service.addTags(
				sdkConfiguration.getBearerAuthorizationHeader(),
				tagRequest,
				new AddTagsResultCallback(
						AddTagsCallback.this,
						callback));
	}
}
