/*
 * Links HallOfFameActivity's annotated fields and its submit handler to the views of its layout.
 * The one-argument constructor searches from the window's decor view; each required lookup throws
 * an exception naming the field when the id is absent or the view has another type. Only the blue
 * submit button gets a click listener, which calls onSubmit. unbind clears the fields and that
 * listener, and can run only once.
 */
package com.Renmenia.prankwars.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Renmenia.prankwars.R;
import com.Renmenia.prankwars.view.ContactsCompletionView;

public class HallOfFameActivity_ViewBinding implements Unbinder {
  private HallOfFameActivity target;

  /**
   * Held so unbind can detach the listener set on it.
   */
  private View submitView;

  @UiThread
  public HallOfFameActivity_ViewBinding(HallOfFameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HallOfFameActivity_ViewBinding(final HallOfFameActivity target, View source) {
    this.target = target;

    View view;
    target.completionView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'completionView'", ContactsCompletionView.class);
    target.prankTitle = Utils.findRequiredViewAsType(source, R.id.prank_title, "field 'prankTitle'", TextView.class);
    target.characterPicture = Utils.findRequiredViewAsType(source, R.id.character_image, "field 'characterPicture'", ImageView.class);
    target.playButton = Utils.findRequiredViewAsType(source, R.id.play_button, "field 'playButton'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
    target.prankDescription = Utils.findRequiredViewAsType(source, R.id.prank_description, "field 'prankDescription'", EditText.class);
    target.backgroundImageView = Utils.findRequiredViewAsType(source, R.id.backgroundImageView, "field 'backgroundImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btnSubmitBlue, "method 'onSubmit'");
    submitView = view;
    // The debouncing listener drops a second click that arrives before the first is handled, so a
    // quick double tap sends one submit request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onSubmit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HallOfFameActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.completionView = null;
    target.prankTitle = null;
    target.characterPicture = null;
    target.playButton = null;
    target.progressBar = null;
    target.prankDescription = null;
    target.backgroundImageView = null;

    submitView.setOnClickListener(null);
    submitView = null;
  }
}
