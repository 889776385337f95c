/*
 * Binds ForgotPasswordActivity to its layout by storing the email field and reset button into the
 * activity and wiring the back_button view to onBackButtonPress. unbind clears these again and may
 * run only once.
 */
package com.Renmenia.prankwars.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Renmenia.prankwars.R;

public class ForgotPasswordActivity_ViewBinding implements Unbinder {
  public ForgotPasswordActivity target;

  public View backButtonView;

  public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ForgotPasswordActivity_ViewBinding(final ForgotPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.editEmail = Utils.findRequiredViewAsType(source, R.id.editEmail, "field 'editEmail'", EditText.class);
    // Looked up without a type check, matching the plain View type of the activity field.
    target.resetPasswordButton = Utils.findRequiredView(source, R.id.resetPasswordButton, "field 'resetPasswordButton'");
    view = Utils.findRequiredView(source, R.id.back_button, "method 'onBackButtonPress'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackButtonPress();
      }
    });
  }

  @Override
  public void unbind() {
    ForgotPasswordActivity target = this.target;
    // this.target is cleared right after this check, so only the first unbind call gets past it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editEmail = null;
    target.resetPasswordButton = null;

    // Only back_button has a listener from this class; the reset button's listener is set by the
    // activity itself and stays in place.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
