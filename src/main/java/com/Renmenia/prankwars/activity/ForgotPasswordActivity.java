/*
 * Shows a password-reset screen where a click on the reset button checks the typed email, and a
 * valid one is sent to the recovery endpoint while a progress dialog is up. A successful reply
 * shows a confirmation toast and closes the screen, and any other outcome hides the dialog and
 * shows a failure toast. The back button, wired by the generated binding class, performs the
 * normal back action.
 */
package com.Renmenia.prankwars.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Renmenia.prankwars.App;
import com.Renmenia.prankwars.R;
import com.Renmenia.prankwars.api.DefaultApi;

import app.data.model.LoginResponse;
import app.model.request.LoginRequest;
import app.dialog.DeviceUtils;
import app.dialog.DialogHelper2;

import app.base.BaseActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordActivity extends BaseActivity {

    @BindView(R.id.editEmail)
    public EditText editEmail;
    @BindView(R.id.resetPasswordButton)
    public View resetPasswordButton;

    public DefaultApi api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // Must run after setContentView, because the binding looks up editEmail and
        // resetPasswordButton among the window's views.
        ButterKnife.bind(this);

        // Created once here and reused by sendResetRequest for every reset attempt.
        api = App.getInstance().getApiClient().createService(DefaultApi.class);

        resetPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = editEmail.getText().toString();
                // Empty input is rejected first; anything else must pass DeviceUtils.isValidEmail
                // before any request is made.
                if (email.isEmpty() || !DeviceUtils.isValidEmail(email)) {
                    Toast.makeText(ForgotPasswordActivity.this, R.string.email_wrong_format, Toast.LENGTH_SHORT).show();
                } else {
                    requestReset(ForgotPasswordActivity.this, email);
                }
            }
        });
    }

    @OnClick
    public void onBackButtonPress() {
        onBackPressed();
    }

    /**
     * Static wrapper used by the click listener; it forwards to the instance method
     * sendResetRequest.
     */
    public static void requestReset(final ForgotPasswordActivity activity, String email) {
        activity.sendResetRequest(email);
    }

    public final void sendResetRequest(final String email) {
        DialogHelper2.showProgress(ForgotPasswordActivity.this);
        api.recoverPassword(new LoginRequest(email)).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // A reply that arrives while the activity is finishing is ignored, and the
                // progress dialog is left as it is.
                if (isFinishing()) {
                    return;
                }
                DialogHelper2.dismissProgress();
                // Success needs both an HTTP 2xx status and a true success flag in the body; for
                // example a 200 reply with success false counts as a failure.
                if (response.isSuccessful() && response.body().getSuccess()) {
                    Toast.makeText(ForgotPasswordActivity.this, R.string.reset_success, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // Routes to onFailure with a null throwable, which skips the stack trace but
                    // still hides the dialog and shows the failure toast.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                if (t != null) {
                    t.printStackTrace();
                }
                DialogHelper2.dismissProgress();
                Toast.makeText(ForgotPasswordActivity.this, R.string.password_reset_fail, Toast.LENGTH_SHORT).show();
            }

        });
    }
}
