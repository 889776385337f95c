/*
 * Binds the feed-buttons holder's top prankers and weekly contest buttons to the row's views;
 * unbind clears both fields, and a second unbind throws because target is already null.
 */
package com.Renmenia.prankwars.adapter;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.Renmenia.prankwars.R;

public class PrankCallListAdapter$FeedButtonsViewHolder_ViewBinding implements Unbinder {
  public PrankCallListAdapter.FeedButtonsViewHolder target;

  public PrankCallListAdapter$FeedButtonsViewHolder_ViewBinding(
      PrankCallListAdapter.FeedButtonsViewHolder target, View source) {
    this.target = target;

    // Plain required lookups with no type check, so any view type is accepted; a missing id fails
    // the bind and names the field in the error.
    target.topPrankersButton = Utils.findRequiredView(source, R.id.top_prankers_button, "field 'topPrankersButton'");
    target.weeklyContestButton = Utils.findRequiredView(source, R.id.weekly_contest_button, "field 'weeklyContestButton'");
  }

  @Override
  public void unbind() {
    PrankCallListAdapter.FeedButtonsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topPrankersButton = null;
    target.weeklyContestButton = null;
  }
}
