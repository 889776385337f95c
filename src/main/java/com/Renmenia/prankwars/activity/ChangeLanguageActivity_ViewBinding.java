/*
 * Connects ChangeLanguageActivity's languageRecyclerview field to its view and clears it again on
 * unbind. The one-argument constructor searches the activity's window decor view. unbind works
 * only once: after the first call the activity reference is null, so a second call throws
 * IllegalStateException.
 */
package com.Renmenia.prankwars.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.Renmenia.prankwars.R;

public class ChangeLanguageActivity_ViewBinding implements Unbinder {
  private ChangeLanguageActivity activity;

  public ChangeLanguageActivity_ViewBinding(ChangeLanguageActivity activity) {
    // Searches the whole window decor view, which already holds the content set by setContentView.
    this(activity, activity.getWindow().getDecorView());
  }

  public ChangeLanguageActivity_ViewBinding(ChangeLanguageActivity activity, View source) {
    this.activity = activity;

    // ButterKnife fails with the quoted field name in the message if the view is missing or is not
    // a RecyclerView.
    activity.languageRecyclerview = Utils.findRequiredViewAsType(source, R.id.language_recyclerview, "field 'languageRecyclerview'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ChangeLanguageActivity activity = this.activity;
    if (activity == null) { throw new IllegalStateException("Bindings already cleared."); }
    // The target is cleared before the field, and this is what makes a repeated unbind throw.
    this.activity = null;

    activity.languageRecyclerview = null;
  }
}
