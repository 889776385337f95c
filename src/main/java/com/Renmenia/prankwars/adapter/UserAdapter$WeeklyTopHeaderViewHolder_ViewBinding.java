/*
 * Connects a UserAdapter.WeeklyTopHeaderViewHolder to the weekly tournament header: the countdown
 * text plus three prize amount texts and three prize icons. The prize views are gathered into two
 * lists in id order, so index 0 holds the first slot, 1 the second and 2 the third, matching the
 * prize indexes used when binding. unbind clears the three fields and throws if called again.
 */
package com.Renmenia.prankwars.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.Renmenia.prankwars.R;

public class UserAdapter$WeeklyTopHeaderViewHolder_ViewBinding implements Unbinder {
  public UserAdapter.WeeklyTopHeaderViewHolder target;

  public UserAdapter$WeeklyTopHeaderViewHolder_ViewBinding(UserAdapter.WeeklyTopHeaderViewHolder target,
      View source) {
    this.target = target;

    target.tournamentEndsInTextView = Utils.findRequiredViewAsType(source, R.id.tournament_ends_in, "field 'tournamentEndsInTextView'", TextView.class);
    // listFilteringNull drops null entries, but each lookup here is required, so both lists hold
    // exactly three views.
    target.prizeTextViews = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.coins1, "field 'prizeTextViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.coins2, "field 'prizeTextViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.coins3, "field 'prizeTextViews'", TextView.class));
    target.prizeIconImageViews = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.win_icon1, "field 'prizeIconImageViews'", AppCompatImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.win_icon2, "field 'prizeIconImageViews'", AppCompatImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.win_icon3, "field 'prizeIconImageViews'", AppCompatImageView.class));
  }

  @Override
  public void unbind() {
    UserAdapter.WeeklyTopHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tournamentEndsInTextView = null;
    target.prizeTextViews = null;
    target.prizeIconImageViews = null;
  }
}
