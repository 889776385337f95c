/*
 * Declares the backend's HTTP endpoints as a Retrofit service interface, and HomeFragment gets an
 * implementation through the app's API client with createService. Every method is a POST and
 * returns a Call that does nothing until it is executed or enqueued, so callers choose the thread
 * and the callbacks. Methods marked FormUrlEncoded send their one string as a form field, while
 * the rest pass their request object to Retrofit's body converter. Paths begin with a slash, so
 * Retrofit resolves them against the host of the base URL and drops any path the base URL carries.
 */
package com.Renmenia.prankwars.api;

import com.google.gson.JsonObject;

import app.data.model.ApiResult;
import app.data.model.Avatar;
import app.data.model.CreditResponse;
import app.data.model.DataResponse;
import app.data.model.LoginResponse;
import app.data.model.Offer;
import app.data.model.PhoneCountry;
import app.data.model.PlatformRequest;
import app.data.model.Prank;
import app.data.model.PrankPack;
import app.data.model.PrankResponse;
import app.data.model.ProfileCalls;
import app.data.model.Product;
import app.data.model.Tournament;
import app.data.model.UploadResponse2;
import app.data.model.UserAccount;
import app.model.push.DeviceTokenRequest;
import app.model.push.FcmTokenRequest;
import app.model.request.CallIdRequest;
import app.model.request.CallReportRequest;
import app.model.request.CallStatusRequest;
import app.model.request.CallTokenRequest;
import app.model.request.DescriptionRequest;
import app.model.request.EmailTokenRequest;
import app.model.request.IdRequest;
import app.model.request.IdTokenPayload;
import app.model.request.IdTokenRequest;
import app.model.request.IssueReport;
import app.model.request.LoginRequest;
import app.model.request.PagedRequest;
import app.model.request.PrankRequest;
import app.model.request.SearchRequest;
import app.model.request.TaggedListRequest;
import app.model.request.TokenRequest;
import app.prank.core.request.TournamentRequest;
import app.model.request.UserProfileRequest;
import app.model.request.VerifyCodeRequest;
import d.a.a.model.FilterRequest;
import d.a.a.model.LanguageConfig;
import d.a.a.model.RegisterRequest;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface DefaultApi {
    /**
     * The body is a raw JsonObject, so the caller builds the exact fields the server expects
     * instead of passing a typed request.
     */
    @POST("/api/v1/users/addCredit")
    Call<CreditResponse> addCredit(@Body JsonObject requestBody);

    @POST("/api/v1/calls/addView")
    Call<UploadResponse2> addViewToCall(@Body CallStatusRequest requestBody);

    @POST("/api/v1/devices/bindDevicePushToken")
    Call<String> bindDevicePushToken(@Body DeviceTokenRequest requestBody);

    @POST("/api/v1/users/canWatchVideos")
    Call<CreditResponse> canUserWatchVideos(@Body TokenRequest requestBody);

    /**
     * Sends the session token as the form field "token", not in a JSON body.
     */
    @FormUrlEncoded
    @POST("/api/v1/users/deleteAccount")
    Call<CreditResponse> deleteAccount(@Field("token") String token);

    @POST("/api/v1/calls/deleteCall")
    Call<ApiResult> deleteCall(@Body IdTokenRequest requestBody);

    @POST("/api/v1/calls/end")
    Call<UploadResponse2> endCall(@Body IdTokenPayload requestBody);

    @POST("/api/v1/calls/addToFavorites")
    Call<UploadResponse2> favoriteCall(@Body CallStatusRequest requestBody);

    /**
     * The category and prank queries here share SearchRequest as their body.
     */
    @POST("/api/v1/pranks/listByCategory")
    Call<List<Prank>> getByCategory(@Body SearchRequest requestBody);

    @POST("/api/v1/calls/getCallStatus")
    Call<UploadResponse2> getCallStatus(@Body CallIdRequest requestBody);

    /**
     * Category results are parsed into Avatar lists, and getCategoryById also returns a list
     * rather than a single item.
     */
    @POST("/api/v1/categories/get")
    Call<List<Avatar>> getCategories(@Body SearchRequest requestBody);

    @POST("/api/v1/categories/getById")
    Call<List<Avatar>> getCategoryById(@Body SearchRequest requestBody);

    @POST("/api/v1/packages/list")
    Call<List<Product>> getCredits(@Body PlatformRequest requestBody);

    /**
     * HomeFragment builds this body as a token, an offset and a limit of 15: offset 0 for the
     * first page and 15 times (page minus one) for later pages.
     */
    @POST("/api/v1/calls/list")
    Call<List<Prank>> getFeed(@Body TaggedListRequest requestBody);

    @POST("/api/v1/calls/listMyFavorites")
    Call<List<Prank>> getMyFavorites(@Body FilterRequest requestBody);

    /**
     * Takes no parameters, so nothing from the caller goes into the request. FeedCallback calls it
     * once the first feed page arrives, and NewPrankCallback stores the returned prank for the
     * feed adapter.
     */
    @POST("/api/v1/pranks/getNewPrank")
    Call<PrankResponse> getNewPrank();

    @POST("/api/v1/pranks/getById")
    Call<Prank> getPrankById(@Body IdRequest requestBody);

    @POST("/api/v1/users/getProfile")
    Call<ProfileCalls> getProfile(@Body PagedRequest requestBody);

    @POST("/api/v1/pages/getSlidePage")
    Call<PrankPack> getSlidePage(@Body FilterRequest requestBody);

    @POST("/api/v1/sliders/getSlider")
    Call<List<?>> getSlider(@Body LanguageConfig requestBody);

    @POST("/api/v1/tournaments/getTopPrankers")
    Call<DataResponse> getTopPrankers(@Body TournamentRequest requestBody);

    @POST("/api/v1/tournaments/getWeeklyTop")
    Call<Tournament> getWeeklyTop(@Body TournamentRequest requestBody);

    @POST("/api/v1/calls/listmy")
    Call<List<Prank>> getMyCalls(@Body FilterRequest requestBody);

    /**
     * Posts the device identifier as the form field "device"; signupDevice below sends the same
     * field to a different path.
     */
    @FormUrlEncoded
    @POST("/api/v1/devices/initSession")
    Call<UserAccount> initSession(@Field("device") String device);

    /**
     * The answer is parsed into CallStatusRequest, the same type sent as the body to the like,
     * favorite and add-view endpoints.
     */
    @POST("/api/v1/pranks/isPrankFree")
    Call<CallStatusRequest> isPrankFree(@Body PrankRequest requestBody);

    @POST("/api/v1/calls/like")
    Call<UploadResponse2> likeCall(@Body CallStatusRequest requestBody);

    /**
     * Declared with a wildcard response type, so callers get no typed result; makeCall below is
     * declared the same way.
     */
    @POST("/api/v1/calls/listAreaCodesByCountry")
    Call<?> listAreaCodesByCountry(@Body IdRequest requestBody);

    @POST("/api/v1/calls/listByTag")
    Call<List<Prank>> listCallsByTag(@Body TaggedListRequest requestBody);

    @POST("/api/v1/countries/list")
    Call<List<PhoneCountry>> listCountries();

    @POST("/api/v1/languages/list")
    Call<List<Offer>> listLanguages();

    @POST("/api/v1/pranks/list")
    Call<List<Prank>> listPranks(@Body TaggedListRequest requestBody);

    @POST("/api/v1/pranks/listByTag")
    Call<List<Prank>> listPranksByTag(@Body TaggedListRequest requestBody);

    @POST("/api/v1/calls/make")
    Call<?> makeCall(@Body PrankRequest requestBody);

    @POST("/api/v1/users/bindUserPushToken")
    Call<String> pushToken(@Body FcmTokenRequest requestBody);

    @POST("/api/v1/app/signin-recover")
    Call<LoginResponse> recoverPassword(@Body LoginRequest requestBody);

    @POST("/api/v1/users/redeemPromoCode")
    Call<CreditResponse> redeemPromoCode(@Body VerifyCodeRequest requestBody);

    /**
     * The only endpoint under the v2 path; every other path here is under v1.
     */
    @POST("/api/v2/calls/reportCallTimeout")
    Call<String> reportCallTimeout(@Body CallTokenRequest requestBody);

    @POST("/api/v1/calls/reportIssueWithCall")
    Call<ApiResult> reportIssue(@Body IssueReport requestBody);

    @POST("/api/v1/users/resendValidationEmail")
    Call<LoginResponse> resendValidation(@Body LoginRequest requestBody);

    @POST("/api/v1/pranks/search")
    Call<List<Prank>> searchPranks(@Body SearchRequest requestBody);

    @POST("/api/v1/app/signin-email")
    Call<LoginResponse> signInEmail(@Body LoginRequest requestBody);

    @POST("/api/v1/app/signup-firebase")
    Call<LoginResponse> signInFirebase(@Body EmailTokenRequest requestBody);

    @POST("/api/v1/app/signup-email")
    Call<LoginResponse> signUpEmail(@Body RegisterRequest requestBody);

    @POST("/api/v1/app/signup-accountKitEmail")
    Call<LoginResponse> signupAccountKitEmail(@Body RegisterRequest requestBody);

    @FormUrlEncoded
    @POST("/api/v1/app/signup-device")
    Call<LoginResponse> signupDevice(@Field("device") String device);

    @POST("/api/v1/app/signup-facebook")
    Call<LoginResponse> signupFacebook(@Body UserProfileRequest requestBody);

    @POST("/api/v1/services/sumbitToHallOfFame")
    Call<UploadResponse2> submitToHallOfFame(@Body CallReportRequest requestBody);

    @POST("/api/v1/services/suggestAPrank")
    Call<String> suggestPrank(@Body DescriptionRequest requestBody);

    /**
     * Posts the token as the form field "token". HomeFragment.validateSession calls this on create
     * and on each resume, and copies the credit, crypto, tournament, anonymous and
     * free-prank-limit values from the result into AppPreferences.
     */
    @FormUrlEncoded
    @POST("/api/v1/users/validate")
    Call<UserAccount> validateUser(@Field("token") String token);
}
