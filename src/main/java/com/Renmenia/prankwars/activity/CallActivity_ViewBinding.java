/*
 * Binds three views of the call screen to its fields by view id, taken from the window's decor
 * view by default, and clears those fields again on unbind.
 */
package com.Renmenia.prankwars.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.Renmenia.prankwars.R;

public class CallActivity_ViewBinding implements Unbinder {
  public CallActivity target;

  public CallActivity_ViewBinding(CallActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CallActivity_ViewBinding(CallActivity target, View source) {
    this.target = target;

    // The description string appears in the error raised when a view is missing or of the wrong
    // type.
    target.speakerButton = Utils.findRequiredViewAsType(source, R.id.invite_friends_image, "field 'speakerButton'", TextView.class);
    target.timerTextView = Utils.findRequiredViewAsType(source, R.id.txtTimer, "field 'timerTextView'", TextView.class);
    target.bgImageView = Utils.findRequiredViewAsType(source, R.id.bgImage, "field 'bgImageView'", ImageView.class);

  }

  @Override
  public void unbind() {
    CallActivity target = this.target;
    // A second unbind throws, since the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.speakerButton = null;
    target.timerTextView = null;
    target.bgImageView = null;

  }
}
