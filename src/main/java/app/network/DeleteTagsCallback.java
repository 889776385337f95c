/*
 * Runs once the SDK configuration arrives: it joins the stored tags into one CSV string and asks
 * the user service to delete them with the bearer header; DeleteTagsResultCallback then reports
 * the tags the user still has.
 */
package app.network;

import com.zendesk.sdk.model.SdkConfiguration;
import com.zendesk.service.ZendeskCallback;
import com.zendesk.util.CollectionUtils;
import com.zendesk.util.StringUtils;

import java.util.List;

public class DeleteTagsCallback extends ForwardingCallback<SdkConfiguration> {

	public final UserProviderImpl userProvider;
	public final List tags;
	public final ZendeskCallback callback;

	public DeleteTagsCallback(UserProviderImpl userProvider,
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
		// The delete call takes the tags as a single CSV string, while addTags sends a request
		// body.
		final String tagsToDelete = StringUtils.toCsvString(CollectionUtils.ensureEmpty(tags));
		userProvider.service.deleteTags(
				sdkConfiguration.getBearerAuthorizationHeader(),
				tagsToDelete,
				new DeleteTagsResultCallback(
						DeleteTagsCallback.this,
						callback));
	}
}
