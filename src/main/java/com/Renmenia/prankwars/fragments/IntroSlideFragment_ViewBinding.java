/*
 * Fills IntroSlideFragment's slide image field from the inflated layout, throwing if the view is
 * missing, and clears it again on unbind, which may run only once.
 */
package com.Renmenia.prankwars.fragments;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.Renmenia.prankwars.R;

public class IntroSlideFragment_ViewBinding implements Unbinder {
  public IntroSlideFragment target;

  public IntroSlideFragment_ViewBinding(IntroSlideFragment fragment, View source) {
    this.target = fragment;

    fragment.slideImageView = Utils.findRequiredViewAsType(source, R.id.intro_slide_image, "field 'slideImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    IntroSlideFragment target = this.target;
    // A second unbind throws because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.slideImageView = null;
  }
}
