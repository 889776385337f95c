/*
 * Binds the slider header holder's view pager and circle indicator to the row's views; unbind
 * clears both, and a second unbind throws because target is already null.
 */
package com.Renmenia.prankwars.adapter;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.Renmenia.prankwars.R;

import me.relex.circleindicator.CircleIndicator;

public class PrankCallListAdapter$SliderViewHolder_ViewBinding implements Unbinder {
  public PrankCallListAdapter.SliderViewHolder target;

  public PrankCallListAdapter$SliderViewHolder_ViewBinding(
      PrankCallListAdapter.SliderViewHolder target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    // Must be a CircleIndicator; onBindViewHolder later attaches it to the pager found just above.
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CircleIndicator.class);
  }

  @Override
  public void unbind() {
    PrankCallListAdapter.SliderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.indicator = null;
  }
}
