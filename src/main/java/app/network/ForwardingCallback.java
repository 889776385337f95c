/*
 * Base for callbacks that handle success themselves but pass every error to another callback, so
 * chained asynchronous steps share one error path; a null errorCallback drops errors.
 */
package app.network;

import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

/**
 * Chained callback. Will always call the {@code errorCallback} on error.
 */
public abstract class ForwardingCallback<E> extends ZendeskCallback<E> {

    public final ZendeskCallback errorCallback;

    public ForwardingCallback(ZendeskCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    @Override
    public void onError(ErrorResponse error) {
        if (errorCallback != null) {
            errorCallback.onError(error);
        }
    }
}
