/*
 * Butterknife binder for SendPrankActivity: the constructors look up each view by id in the source
 * view and assign it to the activity's field of the same name, and unbind clears those fields
 * again. Binding must run after the layout is set and before the fields are used, and unbind may
 * run only once.
 */
package com.Renmenia.prankwars.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Renmenia.prankwars.R;
import com.hbb20.CountryCodePicker;

/**
 * Binds SendPrankActivity's send layout, the two switches, the tutorial overlay, the country
 * picker, the cost text and the send error text. The activity sets its click listeners itself.
 */
public class SendPrankActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which also uses it to tell whether the bindings were
   * already cleared.
   */
  private SendPrankActivity target;

  @UiThread
  public SendPrankActivity_ViewBinding(SendPrankActivity target) {
    // Looks views up from the window's decor view, so it must follow setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SendPrankActivity_ViewBinding(SendPrankActivity target, View source) {
    this.target = target;

    // findRequiredView throws when the id is missing from source, naming the field in its message,
    // so a layout that lacks one of these views fails here rather than later on a null field.
    target.sendPrankLayout = Utils.findRequiredView(source, R.id.sendPrankLayout, "field 'sendPrankLayout'");
    // The AsType lookups also cast the view, so a view of another class under the same id fails
    // here too.
    target.revealPrankSwitch = Utils.findRequiredViewAsType(source, R.id.revealPrankSwitch, "field 'revealPrankSwitch'", ImageView.class);
    target.saveVideoSwitch = Utils.findRequiredViewAsType(source, R.id.saveVideoSwitch, "field 'saveVideoSwitch'", ImageView.class);
    target.tutorialLayout = Utils.findRequiredViewAsType(source, R.id.tutorialLayout, "field 'tutorialLayout'", ConstraintLayout.class);
    target.ccp = Utils.findRequiredViewAsType(source, R.id.ccp, "field 'ccp'", CountryCodePicker.class);
    target.creditCostTextView = Utils.findRequiredViewAsType(source, R.id.creditCostTextView, "field 'creditCostTextView'", TextView.class);
    target.sendPrankError = Utils.findRequiredViewAsType(source, R.id.sendPrankError, "field 'sendPrankError'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SendPrankActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling target makes any later unbind throw, and nulling the fields below drops the
    // activity's references to the views.
    this.target = null;

    target.sendPrankLayout = null;
    target.revealPrankSwitch = null;
    target.saveVideoSwitch = null;
    target.tutorialLayout = null;
    target.ccp = null;
    target.creditCostTextView = null;
    target.sendPrankError = null;
  }
}
