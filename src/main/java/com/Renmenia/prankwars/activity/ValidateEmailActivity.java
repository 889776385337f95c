/*
 * Completes an email-link sign-in and lets the user resend the validation email. When the activity
 * is opened with a link in its intent data, Firebase Auth checks the link and signs in with the
 * email held in app state. It then fetches a fresh ID token and passes it to signIn, which sends
 * the email and token to the app server. A successful server reply saves the session token, user
 * id and credit, logs analytics, opens HomeActivity unless the "redirectBack" extra is true,
 * registers the push token and finishes. Each network path shows the shared DialogHelper2 progress
 * dialog first and dismisses it in its callbacks.
 */
package com.Renmenia.prankwars.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Renmenia.prankwars.App;
import com.Renmenia.prankwars.R;
import com.Renmenia.prankwars.api.DefaultApi;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.messaging.FirebaseMessaging;

import app.base.BaseActivity;
import app.data.model.LoginResponse;
import app.model.push.FcmTokenRequest;
import app.model.request.EmailTokenRequest;
import app.model.request.LoginRequest;
import app.dialog.DialogHelper2;
import com.amplitude.api.Amplitude;
import com.amplitude.api.Identify;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ValidateEmailActivity extends BaseActivity {

    /**
     * Built when the activity object is created, from the App singleton's client, so App must
     * already hold its api client by then.
     */
    public DefaultApi api = App.getInstance().getApiClient().createService(DefaultApi.class);
    /**
     * Filled in onCreate from app state. The link sign-in, signIn, the resend request and the
     * Identify call all read this same value.
     */
    public String email;
    @SuppressWarnings("FieldCanBeLocal")
    public String validateTag = "VALIDATE";
    /**
     * Created in onCreate and used only on signIn's success path, so signIn must not run before
     * onCreate.
     */
    public AppEventsLogger appEventsLogger;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context so ViewPump can take part in view inflation for this screen.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_validate_email);
        ButterKnife.bind(this);
        appEventsLogger = AppEventsLogger.newLogger(this);

        // Firebase needs the address the link was sent to, so it comes from stored state, not from
        // the link itself.
        email = App.getInstance().getAppState().getTempEmail(ValidateEmailActivity.this);
        FirebaseAuth auth = FirebaseAuth.getInstance();
        Intent intent = getIntent();
        // Opened without a link, the screen does no sign-in and offers only the back and resend
        // buttons.
        if (intent.getData() == null) return;
        String emailLink = intent.getData().toString();

        // Confirm the link is a sign-in with email link.
        if (auth.isSignInWithEmailLink(emailLink)) {
            // The progress dialog spans the Firebase sign-in, the token fetch and the server call,
            // and is dismissed later in signIn's callbacks or on a failed Firebase task or token fetch.
            DialogHelper2.showProgress(ValidateEmailActivity.this);
            // Firebase checks the link against the given email; a mismatch or expired link ends up
            // in the failure branch below.
            auth.signInWithEmailLink(email, emailLink)
                    .addOnCompleteListener(task -> {
                        if (!task.isSuccessful()) {
                            DialogHelper2.dismissProgress();
                            Toast.makeText(ValidateEmailActivity.this, "Invalid link, please try to login again", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        AuthResult result = task.getResult();
                        FirebaseUser user = result.getUser();
                        // A missing user stops the chain here, before any token is fetched or the
                        // server is called.
                        if (user == null) return;

                        // Passing true forces a refresh, so the server receives a newly issued
                        // token rather than a cached one.
                        user.getIdToken(true).addOnSuccessListener(tokenResult -> {
                            String idToken = tokenResult.getToken();
                            signIn(email, idToken);
                        }).addOnFailureListener(e -> {
                            DialogHelper2.dismissProgress();
                            Toast.makeText(ValidateEmailActivity.this, R.string.error_generic, Toast.LENGTH_SHORT).show();
                        });
                    });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.back_button)
    public void onBackButtonPress() {
        onBackPressed();
    }

    /**
     * Shows the progress dialog, then asks the server to send the validation email again to the
     * stored address.
     */
    @OnClick(R.id.resend_email_button)
    public void onResendEmail() {
        DialogHelper2.showProgress(ValidateEmailActivity.this);
        api.resendValidation(new LoginRequest(email)).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onFailure(@NonNull Call<LoginResponse> call, @Nullable Throwable t) {
                if (t != null) {
                    t.printStackTrace();
                }
                DialogHelper2.dismissProgress();
            }

            @Override
            public void onResponse(@NonNull Call<LoginResponse> call, @NonNull Response<LoginResponse> response) {
                // Once the activity is finishing, the reply is dropped and no toast is shown.
                if (isFinishing()) return;
                // Counts as success only when the HTTP call succeeded and the body's own success
                // flag is true.
                if (response.isSuccessful() && response.body().getSuccess()) {
                    DialogHelper2.dismissProgress();
                    Toast.makeText(ValidateEmailActivity.this, R.string.resend_email_success, Toast.LENGTH_SHORT).show();
                    return;
                }

                DialogHelper2.dismissProgress();
                // For an HTTP error the body can be null, so getSuccess throws here and the catch
                // branch shows the generic error instead.
                try {
                    if (!response.body().getSuccess()) {
                        Toast.makeText(ValidateEmailActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Passing a null throwable skips the stack trace, so this call only dismisses
                    // the progress dialog again.
                    onFailure(call, null);
                    Toast.makeText(ValidateEmailActivity.this, R.string.error_generic, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Trades the Firebase ID token for an app session. It is called from the token listener in
     * onCreate, which already opened the progress dialog this method dismisses.
     */
    public final void signIn(String email, String token) {

        api.signInFirebase(new EmailTokenRequest(email, token))
                .enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onFailure(@NonNull Call<LoginResponse> call, @NonNull Throwable t) {
                        DialogHelper2.dismissProgress();
                        Toast.makeText(ValidateEmailActivity.this, R.string.error_generic, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(@NonNull Call<LoginResponse> call, @NonNull Response<LoginResponse> response) {
                        if (isFinishing()) return;
                        DialogHelper2.dismissProgress();
                        LoginResponse body = response.body();
                        // A null body, as on an HTTP error, falls through to the generic error
                        // toast in the else branch.
                        if (body != null && body.getSuccess()) {
                            // Stores the server's session token and user id, which later requests
                            // depend on.
                            App.getInstance().getAppState().saveCredentials(ValidateEmailActivity.this, body.getToken(), response.body().getUserId());
                            App.getInstance().getAppState().setCreditAmount(ValidateEmailActivity.this, body.getCredit());
                            Amplitude.getInstance().setUserId(body.getUserId());
                            new Identify().set("email", ValidateEmailActivity.this.email);
                            appEventsLogger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION);
                            // When the caller set "redirectBack" to true, only finish() runs, so
                            // the user returns to the screen that opened this one.
                            if (!getIntent().getBooleanExtra("redirectBack", false)) {
                                Intent intent = new Intent(ValidateEmailActivity.this, HomeActivity.class);
                                startActivity(intent);
                            }

                            // Runs asynchronously with the new session token; finish() below does
                            // not wait for it.
                            registerPushToken(body.getToken());

                            finish();

                        } else {
                            Toast.makeText(ValidateEmailActivity.this, R.string.error_generic, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Gets the current FCM token and sends it to the server with the session token. Failure at
     * either step is ignored and nothing is shown to the user.
     */
    public final void registerPushToken(String sessionToken) {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                return;
            }
            String fcmToken = task.getResult();
            api.pushToken(new FcmTokenRequest(sessionToken, fcmToken)).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {

                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                }
            });
        });
    }

}
