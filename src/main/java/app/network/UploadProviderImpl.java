/*
 * Uploads and deletes attachments in two asynchronous steps: configureSdk first supplies the SDK
 * configuration, and its bearer header then authorizes the AttachmentService call. Each step wraps
 * the caller's callback in a ForwardingCallback, and only the final success is passed on, after
 * unwrapping where needed.
 */
package app.network;

import com.zendesk.sdk.model.SdkConfiguration;
import com.zendesk.sdk.model.request.UploadResponse;
import com.zendesk.sdk.model.request.UploadResponseWrapper;
import com.zendesk.sdk.network.BaseProvider;
import com.zendesk.sdk.network.UploadProvider;
import com.zendesk.service.ZendeskCallback;

import java.io.File;

public class UploadProviderImpl implements UploadProvider {

	public final BaseProvider provider;
	public final AttachmentService service;

	public UploadProviderImpl(BaseProvider provider, AttachmentService service) {
		this.provider = provider;
		this.service = service;
	}

	@Override
	public void deleteAttachment(String attachmentToken, ZendeskCallback<Void> userZendeskCallback) {
		provider.configureSdk(new ForwardingCallback<SdkConfiguration>(userZendeskCallback) {
			@Override
			public void onSuccess(SdkConfiguration sdkConfiguration) {
				service.deleteAttachment(sdkConfiguration.getBearerAuthorizationHeader(),
						attachmentToken,
						new ForwardingCallback<Void>(userZendeskCallback) {
							@Override
							public void onSuccess(Void aVoid) {
								// A null caller callback is allowed; the successful result is then
								// discarded.
								if (userZendeskCallback != null) {
									userZendeskCallback.onSuccess(aVoid);
								}
							}
						});
			}
		});
	}

	@Override
	public void uploadAttachment(String file,
								 File attachment,
								 String mimeType,
								 ZendeskCallback<UploadResponse> userZendeskCallback) {
		provider.configureSdk(new ForwardingCallback<SdkConfiguration>(userZendeskCallback) {
			@Override
			public void onSuccess(SdkConfiguration sdkConfiguration) {
				// The attachment is passed on unchanged; AttachmentService turns it into a request
				// body typed by mimeType.
				service.uploadAttachment(sdkConfiguration.getBearerAuthorizationHeader(),
						file,
						attachment,
						mimeType,
						new ForwardingCallback<UploadResponseWrapper>(userZendeskCallback) {
							@Override
							public void onSuccess(UploadResponseWrapper uploadResponseWrapper) {
								if (userZendeskCallback != null) {
									// The caller receives the inner UploadResponse, not the
									// wrapper that the service returns.
									userZendeskCallback.onSuccess(uploadResponseWrapper.getUpload());
								}
							}
						});
			}
		});
	}
}
