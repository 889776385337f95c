/*
 * Connects ValidateEmailActivity's back and resend buttons to its click handlers. The constructor
 * finds both views under the given root and attaches debounced listeners that call
 * onBackButtonPress and onResendEmail. The one-argument constructor uses the window's decor view
 * as that root. unbind removes both listeners and clears all held references.
 */
package com.Renmenia.prankwars.activity;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Renmenia.prankwars.R;

public class ValidateEmailActivity_ViewBinding implements Unbinder {
    public ValidateEmailActivity target;

    public View backButton;

    public View resendEmailButton;

    @UiThread
    public ValidateEmailActivity_ViewBinding(ValidateEmailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ValidateEmailActivity_ViewBinding(final ValidateEmailActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the layout; the description string only
        // names the handler in that error message.
        view = Utils.findRequiredView(source, R.id.back_button, "method 'onBackButtonPress'");
        backButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackButtonPress();
            }
        });
        view = Utils.findRequiredView(source, R.id.resend_email_button, "method 'onResendEmail'");
        resendEmailButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onResendEmail();
            }
        });
    }

        @Override
        public void unbind() {
                // Clearing target first makes unbind a one-time call: a second call throws instead
                // of touching the nulled views.
                if (this.target == null)
                        throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

            this.backButton.setOnClickListener(null);

        this.backButton = null;

            this.resendEmailButton.setOnClickListener(null);

        this.resendEmailButton = null;
    }
    }
