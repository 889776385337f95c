/*
 * Binds LoginWithEmailActivity's back button to onBackButtonPress, following ButterKnife's
 * generated binding pattern. The button is required: findRequiredView throws if the layout lacks
 * back_button, so unbind can clear its listener without a null check, and a second unbind throws
 * because target is already null.
 */
package com.Renmenia.prankwars.activity;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Renmenia.prankwars.R;

public class LoginWithEmailActivity_ViewBinding implements Unbinder {
  public LoginWithEmailActivity target;

  public View viewBackButton;

  public LoginWithEmailActivity_ViewBinding(LoginWithEmailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginWithEmailActivity_ViewBinding(final LoginWithEmailActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_button, "method 'onBackButtonPress'");
    viewBackButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackButtonPress();
      }
    });
  }

  @Override
  public void unbind() {
    LoginWithEmailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewBackButton.setOnClickListener(null);
    viewBackButton = null;
  }
}
