/*
 * Wraps the Retrofit calls of RequestService so each operation runs asynchronously and its outcome
 * reaches a ZendeskCallback. Every method passes its header strings through unchanged, calls the
 * matching service method and enqueues the returned call with a RetrofitZendeskCallbackAdapter.
 * Where the response type differs from the type the caller wants, an inline RequestExtractor pulls
 * the inner object out before the callback sees it. The adapter is given no extractor where the
 * callback's type already matches the response type. The injected service is the only state, so
 * the methods may be called in any order.
 */
package app.network;

import com.zendesk.sdk.model.request.CommentsResponse;
import com.zendesk.sdk.model.request.CreateRequest;
import com.zendesk.sdk.model.request.CreateRequestWrapper;
import com.zendesk.sdk.model.request.EndUserComment;
import com.zendesk.sdk.model.request.Request;
import com.zendesk.sdk.model.request.RequestResponse;
import com.zendesk.sdk.model.request.RequestsResponse;
import com.zendesk.sdk.model.request.UpdateRequestWrapper;
import com.zendesk.sdk.model.request.fields.RawTicketFormResponse;
import com.zendesk.sdk.network.RequestService;
import com.zendesk.service.RetrofitZendeskCallbackAdapter;
import com.zendesk.service.ZendeskCallback;

import java.util.List;

public class RequestClient {

    /**
     * Builds the HTTP calls; set once by the constructor and never reassigned.
     */
    public final RequestService requestService;

    public RequestClient(RequestService requestService){
        this.requestService = requestService;
    }

    /**
     * Sends the new request inside a CreateRequestWrapper and reports only the Request held in the
     * RequestResponse.
     */
    public void createRequest(String acceptLanguage, String userAgentHeader, CreateRequest request, final ZendeskCallback<Request> callback){
        /*
         * Step 1: Wrap request in CreateRequestWrapper
         * Step 2: Enqueue the call
         * Step 3: Extract the contained result from the response
         */

            CreateRequestWrapper createRequestWrapper = new CreateRequestWrapper();
            createRequestWrapper.setRequest(request);

            requestService.createRequest(acceptLanguage, userAgentHeader, createRequestWrapper)
                    .enqueue(new RetrofitZendeskCallbackAdapter<>(callback, new RetrofitZendeskCallbackAdapter.RequestExtractor<RequestResponse, Request>() {
                @Override
                public Request extract(RequestResponse response) {
                    // Unwrapping here makes the callback type Request instead of RequestResponse.
                    return response.getRequest();
                }
            }));

    }

    /**
     * requestQuery goes to the service as given, and the caller receives the list held in
     * RequestsResponse.
     */
    public void getAllRequests(String acceptLanguage, String userAgentHeader, String requestQuery, final ZendeskCallback<List<Request>> callback) {
        /*
         * Step 1: Enqueue call using query parameters
         * Step 2: Extract list of requests from the response
         */

            requestService.getAllRequests(acceptLanguage, userAgentHeader, requestQuery)
                    .enqueue(new RetrofitZendeskCallbackAdapter<>(callback, new RetrofitZendeskCallbackAdapter.RequestExtractor<RequestsResponse, List<Request>>() {
                @Override
                public List<Request> extract(RequestsResponse response) {
                    return response.getRequests();
                }
            }));
    }

    /**
     * ids and status are passed on as plain strings with no checks here, so their formatting is up
     * to the caller.
     */
    public void getManyRequests(String acceptLanguage, String userAgentHeader, String ids, String status, final ZendeskCallback<List<Request>> callback){
        /*
         * Step 1: Enqueue call using query parameters
         * Step 2: Extract list of requests from the response
         */

            requestService.getManyRequests(acceptLanguage, userAgentHeader, ids, status)
                    .enqueue(new RetrofitZendeskCallbackAdapter<>(callback, new RetrofitZendeskCallbackAdapter.RequestExtractor<RequestsResponse, List<Request>>() {
                @Override
                public List<Request> extract(RequestsResponse response) {
                    return response.getRequests();
                }
            }));

    }

    /**
     * With no extractor, the callback receives the RequestResponse itself.
     */
    public void getRequest(String acceptLanguage, String userAgentHeader, ZendeskCallback<RequestResponse> callback) {
            requestService.getRequest(acceptLanguage, userAgentHeader).enqueue(new RetrofitZendeskCallbackAdapter<>(callback));
    }

    public void addComment(String acceptLanguage, String userAgentHeader, EndUserComment comment, final ZendeskCallback<Request> callback){
            // A fresh Request carrying only the comment is placed in the wrapper, and its other
            // fields stay at their defaults.
            UpdateRequestWrapper wrapper = new UpdateRequestWrapper();
            Request request = new Request();
            request.setComment(comment);
            wrapper.setRequest(request);
            requestService.addComment(acceptLanguage, userAgentHeader, wrapper)
                    .enqueue(new RetrofitZendeskCallbackAdapter<>(callback, new RetrofitZendeskCallbackAdapter.RequestExtractor<UpdateRequestWrapper, Request>() {
                @Override
                public Request extract(UpdateRequestWrapper updateRequestWrapper) {
                    // The reply is read as an UpdateRequestWrapper, and only its Request is handed
                    // to the callback.
                    return updateRequestWrapper.getRequest();
                }
            }));

    }

    /**
     * Unlike the other methods, this passes a single header string plus the identifier, and the
     * CommentsResponse goes to the callback whole.
     */
    public void getComments(String header, String identifier, ZendeskCallback<CommentsResponse> callback){
            requestService.getComments(header, identifier).enqueue(new RetrofitZendeskCallbackAdapter<>(callback));

    }

    public void getTicketFormsById(String locale,
                                    String applicationFlavour,
                                    String applicationVersionName,
                                    ZendeskCallback<RawTicketFormResponse> zendeskCallback) {
            // The last argument is the fixed string "ticket_fields", so callers cannot vary it,
            // and the raw form response is returned without unwrapping.
            requestService.getTicketFormsById(locale, applicationFlavour, applicationVersionName, "ticket_fields")
                    .enqueue(new RetrofitZendeskCallbackAdapter<>(zendeskCallback));

    }

}
