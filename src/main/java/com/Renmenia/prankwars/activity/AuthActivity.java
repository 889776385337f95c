/*
 * Signs a user in through Facebook and sends the other sign-in choices to LoginWithEmailActivity.
 * The Facebook button forwards its click to the SDK login button, and the SDK result comes back
 * through onActivityResult to callbackManager. That callback fetches the profile with a Graph
 * request, stores the token and profile fields on this activity, and calls registerFacebookUser.
 * registerFacebookUser signs up with the backend, validates the returned token, and saves
 * credentials, credit and flags to the shared AppPreferences before leaving. The redirectBack
 * extra decides whether HomeActivity starts, and it is passed on to the email screen.
 */
package com.Renmenia.prankwars.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.Renmenia.prankwars.App;
import com.Renmenia.prankwars.R;
import com.Renmenia.prankwars.api.DefaultApi;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import app.analytics.AnalyticsFlags;
import app.analytics.AnalyticsTracker;
import app.base.BaseActivity;
import app.data.model.LoginResponse;
import app.data.model.UserAccount;
import app.model.request.UserProfileRequest;
import app.dialog.AppPreferences;
import app.dialog.DialogHelper2;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Identify;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Arrays;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AuthActivity extends BaseActivity {
    /**
     * Facebook token string copied from the current AccessToken in the Graph callback.
     * registerFacebookUser sends it to the backend, so it must be set before that call.
     */
    public String accessToken;
    public AppEventsLogger appEventsLogger;
    public CallbackManager callbackManager;
    public Context context = this;
    /**
     * Email read from the Graph profile. It is empty when Facebook returns no email, and that
     * stops registration.
     */
    public String email;
    public String facebookId;
    public LoginButton facebookLoginButton;
    public TextView facebookButton;
    public String facebookUserId;
    public TextView termsText;
    public boolean loginInProgress = false;
    public TextView loginWithEmailButton;
    public String profilePictureUrl;
    public TextView signUpWithEmailButton;
    /**
     * Shared preferences from App. Across the login steps they supply the referrer and receive the
     * token, user id, credit and account flags.
     */
    public AppPreferences session;
    public String userName;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any login, so the LoginButton callback registered in setupClickListeners
        // has a manager to report to and onActivityResult can forward to it.
        this.callbackManager = CallbackManager.Factory.create();
        setContentView(R.layout.activity_auth);
        ButterKnife.bind(this);
        this.session = App.getInstance().getAppState();
        this.appEventsLogger = AppEventsLogger.newLogger(this);
        // initViews must run first. setupClickListeners uses the views it looks up and would throw
        // a NullPointerException otherwise.
        initViews();
        setupClickListeners();
        // Clears any earlier Facebook session so each visit starts a fresh login. A failure here
        // is only logged.
        try {
            LoginManager.getInstance().logOut();
        } catch (Exception e) {
            e.printStackTrace();
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.terms));
        // Bold over characters 0 to 7 of the terms text.
        // The string must be at least 7 characters long or setSpan throws.
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.termsText.setText(builder);
    }

    public void registerFacebookUser() {
        // The progress dialog stays up across both network calls. Each path that ends the flow
        // dismisses it.
        DialogHelper2.showProgress(this);
        final DefaultApi api = App.getInstance().getApi();
        // Sends the Facebook token together with the stored referrer, so accessToken must already
        // be set by the Graph callback.
        Call<LoginResponse> call = api.signupFacebook(new UserProfileRequest(this.accessToken, this.session.getReferrer(this)));
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                Toast.makeText(AuthActivity.this, R.string.error_generic, Toast.LENGTH_SHORT).show();
                DialogHelper2.dismissProgress();
            }

            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // Drops the result if the screen is already closing.
                if (AuthActivity.this.isFinishing()) {
                    return;
                }
                final LoginResponse loginResponse = response.body();
                // Success needs three things: a 2xx status, a parsed body and the body's success
                // flag. Anything else goes to the error path below.
                if (response.isSuccessful() && loginResponse != null && loginResponse.getSuccess()) {
                    // A second call checks the new token and fetches the account. Its id and flags
                    // are needed before anything is saved.
                    api.validateUser(loginResponse.getToken()).enqueue(new Callback<UserAccount>() {
                        @Override
                        public void onFailure(Call<UserAccount> userCall, Throwable t) {
                            DialogHelper2.dismissProgress();
                            Toast.makeText(AuthActivity.this, R.string.error_generic, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(Call<UserAccount> userCall, Response<UserAccount> userResponse) {
                            DialogHelper2.dismissProgress();
                            // The flow only continues when DialogHelper2.handleError returns
                            // false. After that, an unsuccessful response, a missing body or a
                            // missing id reuses onFailure with a null cause, which shows the
                            // generic error.
                            if (!DialogHelper2.handleError(userResponse, AuthActivity.this)) {
                                if (!userResponse.isSuccessful() || userResponse.body() == null || userResponse.body().getId() == null) {
                                    onFailure(userCall, null);
                                    return;
                                }
                                String userId = userResponse.body().getId();
                                AnalyticsTracker.logLogin(AuthActivity.this, AnalyticsTracker.LoginMethod.FACEBOOK);
                                Amplitude.getInstance().setUserId(userId);
                                new Identify().set("email", AuthActivity.this.email);
                                AuthActivity.this.appEventsLogger.logEvent("fb_mobile_complete_registration");
                                // Credentials are stored from the sign-up token and the validated
                                // id. Credit comes from the sign-up response, and the anonymous
                                // and purchased flags come from the account.
                                AuthActivity.this.session.saveCredentials(AuthActivity.this, loginResponse.getToken(), userId);
                                AuthActivity.this.session.setCreditAmount(AuthActivity.this, loginResponse.getCredit());
                                AuthActivity.this.session.setAnonymous(AuthActivity.this, userResponse.body().isAnonymous());
                                AuthActivity.this.session.setPurchased(AuthActivity.this, userResponse.body().getHavePurchased());
                                // With redirectBack set, no new screen starts and finish returns
                                // to whatever opened this one.
                                if (!AuthActivity.this.getIntent().getBooleanExtra("redirectBack", false)) {
                                    Intent intent = new Intent(AuthActivity.this, HomeActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    AuthActivity.this.startActivity(intent);
                                }
                                // The referrer is cleared only after a completed registration, so
                                // a failed attempt keeps it for the next try.
                                AuthActivity.this.session.saveReferrer(AuthActivity.this, null);
                                AnalyticsTracker.logRegister(AuthActivity.this, AnalyticsTracker.LoginMethod.FACEBOOK);
                                AuthActivity.this.finish();
                            }
                        }
                    });
                    return;
                }
                // Message precedence starts with the generic text. An error field in a JSON error
                // body replaces it, and the parsed body's own message replaces that. For example,
                // an HTTP error whose body is {"error":"taken"}, with no parsed body, shows taken.
                DialogHelper2.dismissProgress();
                String message = AuthActivity.this.getString(R.string.error_generic);
                // Retrofit gives no error body for a 2xx response, so that case and any read or
                // parse failure are swallowed and keep the earlier text.
                try {
                    JSONObject object = new JSONObject(response.errorBody().string());
                    if (object.has("error")) {
                        message = object.getString("error");
                    }
                } catch (Throwable ignored) {
                }
                // A body message wins even on HTTP success. A body with success false and message
                // X shows X.
                if (!(loginResponse == null || loginResponse.getMessage() == null)) {
                    message = loginResponse.getMessage();
                }
                Toast.makeText(AuthActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void setupClickListeners() {
        this.termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the terms page in a browser. If no app can handle the intent, the
                // exception is recorded to Crashlytics instead of crashing the screen.
                try {
                    AuthActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://terms.example/termsandconditions")));
                } catch (ActivityNotFoundException ex) {
                    com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(ex);
                }
            }
        });
        // Both email buttons open the same screen, pass redirectBack along and finish this
        // activity, so back does not return here.
        this.loginWithEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AuthActivity.this, LoginWithEmailActivity.class);
                intent.putExtra("redirectBack", AuthActivity.this.getIntent().getBooleanExtra("redirectBack", false));
                AuthActivity.this.startActivity(intent);
                AuthActivity.this.finish();
            }
        });
        this.signUpWithEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AuthActivity.this, LoginWithEmailActivity.class);
                intent.putExtra("redirectBack", AuthActivity.this.getIntent().getBooleanExtra("redirectBack", false));
                AuthActivity.this.startActivity(intent);
                AuthActivity.this.finish();
            }
        });
        this.facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards the click to the SDK LoginButton, so this custom button uses the
                // registered callback and the read permissions set in initViews.
                AuthActivity.this.facebookLoginButton.performClick();
            }
        });
        this.facebookLoginButton.registerCallback(this.callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Asks the Graph API for the profile of the newly granted token. onCompleted runs
                // asynchronously after executeAsync below.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject user, GraphResponse graphResponse) {
                        String debugText = "";
                        try {
                            // Reads the SDK's current token rather than the one in loginResult. If
                            // there is none, the login is reported as failed.
                            AccessToken accessToken = AccessToken.getCurrentAccessToken();
                            if (accessToken == null) {
                                Toast.makeText(AuthActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            AuthActivity.this.accessToken = accessToken.getToken();
                            // Only read while the flag is on; the joined text is not used
                            if (AnalyticsFlags.enabled) {
                                StringBuilder stringBuilder = new StringBuilder();
                                stringBuilder.append(debugText);
                                stringBuilder.append(user.getString("id"));
                                debugText = stringBuilder.toString();
                            }
                            if (AnalyticsFlags.enabled) {
                                StringBuilder stringBuilder = new StringBuilder();
                                stringBuilder.append(debugText);
                                stringBuilder.append(user.getString("name"));
                                debugText = stringBuilder.toString();
                            }
                            if (AnalyticsFlags.enabled) {
                                StringBuilder stringBuilder = new StringBuilder();
                                stringBuilder.append(debugText);
                                stringBuilder.append(user.optString("email"));
                                debugText = stringBuilder.toString();
                            }
                            // An account without an email has no such field: it reads as "" and
                            // goes to the no-email dialog.
                            AuthActivity.this.email = user.optString("email");
                            // A missing id or name makes getString throw, and the catch below
                            // turns that into the login-failed toast.
                            AuthActivity.this.profilePictureUrl = "https://graph.facebook.com/" + user.getString("id") + "/picture?type=large";
                            AuthActivity.this.facebookUserId = user.getString("id");
                            AuthActivity.this.facebookId = user.getString("id");
                            AuthActivity.this.userName = user.getString("name");
                            // No progress dialog has been shown yet, and on this path no backend
                            // call is made.
                            if (AuthActivity.this.email == null || AuthActivity.this.email.equals("")) {
                                new AlertDialog.Builder(AuthActivity.this, R.style.AppTheme_Dialog).setTitle(R.string.user_no_email_title).setMessage(R.string.user_no_email_message).setPositiveButton(R.string.ok, null).show();
                                return;
                            }
                            AuthActivity.this.registerFacebookUser();
                        } catch (Throwable e) {
                            e.printStackTrace();
                            Toast.makeText(AuthActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                Bundle parameters = new Bundle();
                // Only id, name and email are read in onCompleted.
                parameters.putString("fields", "id,name,email,gender, birthday");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(AuthActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void initViews() {
        this.termsText = findViewById(R.id.guestLogin);
        this.facebookButton = findViewById(R.id.btn_facebook);
        this.signUpWithEmailButton = findViewById(R.id.btnSignUpwithEmail);
        this.loginWithEmailButton = findViewById(R.id.btnLoginWithEmail);
        this.facebookLoginButton = findViewById(R.id.fb_login_button);
        // The email permission is what lets the Graph request return an email, so it must be set
        // before the button is clicked.
        this.facebookLoginButton.setReadPermissions(Arrays.asList("public_profile", "email"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including after a successful login, and uses whatever token is
        // stored. With no token, no call is made.
        String token = this.session.getToken(this);
        DefaultApi api = App.getInstance().getApiClient().createService(DefaultApi.class);
        if (token != null) {
            api.validateUser(token).enqueue(new Callback<UserAccount>() {
                @Override
                public void onFailure(Call<UserAccount> call, Throwable t) {
                    if (t != null) {
                        t.printStackTrace();
                    }
                }

                @Override
                public void onResponse(Call<UserAccount> call, Response<UserAccount> response) {
                    if (AuthActivity.this.isFinishing()) {
                        return;
                    }
                    // A successful response updates credit and the purchase flag. Any other status
                    // falls to onFailure with a null cause, which the null check there tolerates.
                    if (response.isSuccessful()) {
                        App.getInstance().getAppState().setCreditAmount(AuthActivity.this, response.body().getCredit());
                        AuthActivity.this.session.setPurchased(AuthActivity.this, response.body().getHavePurchased());
                        return;
                    }
                    onFailure(call, null);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forward, the Facebook SDK never delivers the login result to the callback
        // registered in setupClickListeners.
        this.callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
