/*
 * Wraps UserService so that each request takes an authorization header and a ZendeskCallback:
 * every method builds the call, enqueues it and returns at once, and
 * RetrofitZendeskCallbackAdapter adapts the outcome for the callback later.
 */
package app.network;

import com.zendesk.sdk.model.request.UserFieldRequest;
import com.zendesk.sdk.model.request.UserFieldResponse;
import com.zendesk.sdk.model.request.UserResponse;
import com.zendesk.sdk.model.request.UserTagRequest;
import com.zendesk.sdk.network.UserService;
import com.zendesk.service.RetrofitZendeskCallbackAdapter;
import com.zendesk.service.ZendeskCallback;

public class UserService2 {

	public final UserService service;

	public UserService2(UserService service) {
		this.service = service;
	}

	public void getUser(String authorizationHeader, ZendeskCallback<UserResponse> callback) {
		service.getUser(authorizationHeader)
				.enqueue(new RetrofitZendeskCallbackAdapter<>(callback));
	}

	public void getUserFields(String authorizationHeader, ZendeskCallback<UserFieldResponse> callback) {
		service.getUserFields(authorizationHeader)
				.enqueue(new RetrofitZendeskCallbackAdapter<>(callback));
	}

	/**
	 * addTags, deleteTags and setUserFields all answer with a UserResponse, from which the result
	 * callbacks read the user's tags or fields.
	 */
	public void addTags(String authorizationHeader,
						UserTagRequest body,
						ZendeskCallback<UserResponse> callback) {
		service.addTags(authorizationHeader, body)
				.enqueue(new RetrofitZendeskCallbackAdapter<UserResponse>(callback));
	}

	/**
	 * The tags to delete arrive as one CSV string built by DeleteTagsCallback, while addTags sends
	 * a UserTagRequest body.
	 */
	public void deleteTags(String authorizationHeader,
						   String tagsToDelete,
						   ZendeskCallback<UserResponse> callback) {
		service.deleteTags(authorizationHeader, tagsToDelete)
				.enqueue(new RetrofitZendeskCallbackAdapter<UserResponse>(callback));
	}

	public void setUserFields(String authorizationHeader,
							  UserFieldRequest userFields,
							  ZendeskCallback<UserResponse> callback) {
		service.setUserFields(authorizationHeader, userFields)
				.enqueue(new RetrofitZendeskCallbackAdapter<UserResponse>(callback));
	}
}
