/*
 * Thin asynchronous wrapper over UploadService: each method builds the call with the given access
 * token and enqueues it, adapting the outcome for a ZendeskCallback.
 */
package app.network;

import com.zendesk.sdk.model.request.UploadResponseWrapper;
import com.zendesk.sdk.network.UploadService;
import com.zendesk.service.RetrofitZendeskCallbackAdapter;
import com.zendesk.service.ZendeskCallback;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.File;

public class AttachmentService {

	public final UploadService service;

	public AttachmentService(UploadService service) {
		this.service = service;
	}

	public void deleteAttachment(String accessToken,
								 String attachmentToken,
								 ZendeskCallback<Void> callback) {
		service.deleteAttachment(accessToken, attachmentToken)
		       .enqueue(new RetrofitZendeskCallbackAdapter<>(callback));
	}

	public void uploadAttachment(String accessToken,
								 String file,
								 File attachment,
								 String mimeType,
								 ZendeskCallback<UploadResponseWrapper> callback) {
		// The file's contents become the request body, typed by the given MIME type;
		// MediaType.parse returns null for a type it cannot parse, and the body then carries no
		// content type.
		service.uploadAttachment(accessToken,
				file,
				RequestBody.create(MediaType.parse(mimeType), attachment))
		       .enqueue(new RetrofitZendeskCallbackAdapter<>(callback));
	}
}
