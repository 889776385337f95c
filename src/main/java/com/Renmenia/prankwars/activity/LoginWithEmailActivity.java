/*
 * Starts passwordless e-mail sign-in through Firebase Auth: the address is checked and sent a
 * sign-in link, and on success the app moves to ValidateEmailActivity. sendSignInLink runs from
 * the Sign In button or from the keyboard's Done action on the password field. It checks for an
 * empty address, an invalid address and no network, shows the first error found, and otherwise
 * shows a progress dialog and calls sendSignInLinkToEmail. Views are looked up by hand in
 * bindViews, while ButterKnife binds only the back button; bindViews must run before
 * bindClickListeners, which sets listeners on the views bindViews found.
 */
package com.Renmenia.prankwars.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Renmenia.prankwars.App;
import com.Renmenia.prankwars.R;
import com.Renmenia.prankwars.api.DefaultApi;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.ActionCodeSettings;
import com.google.firebase.auth.FirebaseAuth;

import app.base.BaseActivity;

import app.dialog.AppPreferences;
import app.dialog.DeviceUtils;
import app.dialog.DialogHelper2;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class LoginWithEmailActivity extends BaseActivity {

    public TextView signInButton;
    public TextView forgotPasswordButton;
    public boolean hasInternet = false;
    public EditText emailField,passwordField;
    /**
     * Refers to this activity; passed to the network check.
     */
    public Context context = this;
    public String email,password;
    public DialogHelper2 dialogHelper;
    public AppPreferences sessionManager;
    public DefaultApi api;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_with_email);
        // Attaches the generated binding, which wires the back button to onBackButtonPress.
        ButterKnife.bind(this);
        api = App.getInstance().getApiClient().createService(DefaultApi.class);
        sessionManager = App.getInstance().getAppState();
        dialogHelper = new DialogHelper2();
        // Network state is read at creation, and again by sendSignInLink at each attempt.
        hasInternet = DeviceUtils.isNetworkAvailable(context);
        bindViews();
        bindClickListeners();
    }

    @OnClick public void onBackButtonPress() {
        onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides a progress dialog still open when the screen is destroyed, for example while a
        // sign-in request is pending.
        DialogHelper2.dismissProgress();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public final void bindViews(){
        emailField = findViewById(R.id.editEmail);
        passwordField = findViewById(R.id.editPassword);
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Done action starts sign-in and is reported as handled; other actions
                // return false and keep the keyboard's default behaviour.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    sendSignInLink();
                    handled = true;
                }
                return handled;
            }
        });
        signInButton = findViewById(R.id.btnSignIN);
        forgotPasswordButton = findViewById(R.id.btnForgotPassowrd);
    }

    public final void bindClickListeners(){
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSignInLink();
            }
        });
        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginWithEmailActivity.this,ForgotPasswordActivity.class));
            }
        });
    }

    public final void sendSignInLink() {
        // Settings of the sign-in link sent by e-mail
        ActionCodeSettings actionCodeSettings =
                ActionCodeSettings.newBuilder()
                        .setUrl("https://signin-links.example/finishSignUp")
                        .setHandleCodeInApp(true)
                        .setAndroidPackageName("com.Renmenia.prankwars", true,
                                "12")
                        .build();

        email = emailField.getText().toString(); password = passwordField.getText().toString();
        hasInternet = DeviceUtils.isNetworkAvailable(context);
        // Checks run in order and stop at the first failure: empty, then format, then network. For
        // example, an empty field shows error_no_email and the format check never runs.
        if(email.equals("")) dialogHelper.showMessageDialog(this ,getString(R.string.error), getString(R.string.error_no_email), null);
        else if(!DeviceUtils.isValidEmail(email))  dialogHelper.showMessageDialog(this ,getString(R.string.error), getString(R.string.error_invalid_email), null);
        else if(!hasInternet) dialogHelper.showMessageDialog(this ,getString(R.string.error), getResources().getString(R.string.internetconnectionerror), null);
        else {
            DialogHelper2.showProgress(LoginWithEmailActivity.this);
            FirebaseAuth auth = FirebaseAuth.getInstance();
            // A failed request hides the progress dialog and shows the error.
            auth.sendSignInLinkToEmail(email,actionCodeSettings)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (task.isSuccessful()) {
                                // The address is saved through the app state and is also passed in
                                // the intent below.
                                DialogHelper2.dismissProgress(); App.getInstance().getAppState().saveTempEmail(LoginWithEmailActivity.this,email);
                                Intent validateIntent = new Intent(LoginWithEmailActivity.this,ValidateEmailActivity.class);
                                // redirectBack is copied from the intent that opened this screen,
                                // defaulting to false, so the next screen receives the same flag.
                                validateIntent.putExtra("userEmail",email); validateIntent.putExtra("redirectBack",getIntent().getBooleanExtra("redirectBack",false));
                                startActivity(validateIntent);
                                // Finishing removes this screen from the back stack, so going back
                                // from the validation screen skips it.
                                LoginWithEmailActivity.this.finish();
                            } else {
                                DialogHelper2.dismissProgress();
                                dialogHelper.showMessageDialog(LoginWithEmailActivity.this, getString(R.string.error), getString(R.string.error_generic), null);
                            }
                        }
                    });
        }
    }
}
