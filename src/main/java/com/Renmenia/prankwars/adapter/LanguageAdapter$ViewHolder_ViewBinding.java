/*
 * Connects a LanguageAdapter.ViewHolder to the flag image and title of one language item and
 * clears them again on unbind, which throws if run twice.
 */
package com.Renmenia.prankwars.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.Renmenia.prankwars.R;

public class LanguageAdapter$ViewHolder_ViewBinding implements Unbinder {
  public LanguageAdapter.ViewHolder target;

  public LanguageAdapter$ViewHolder_ViewBinding(LanguageAdapter.ViewHolder target, View source) {
    this.target = target;

    // The flag lookup is optional, so a layout without language_flag leaves flag null instead of
    // failing; the title is required.
    target.flag = Utils.findOptionalViewAsType(source, R.id.language_flag, "field 'flag'", ImageView.class);
    target.countryName = Utils.findRequiredViewAsType(source, R.id.language_title, "field 'countryName'", TextView.class);
  }

  @Override
  public void unbind() {
    LanguageAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flag = null;
    target.countryName = null;
  }
}
