/*
 * Binds the new-prank header holder's title, image and send button to the row's views; unbind
 * clears the three fields, and a second unbind throws because target is already null.
 */
package com.Renmenia.prankwars.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.Renmenia.prankwars.R;

public class PrankCallListAdapter$NewPrankViewHolder_ViewBinding implements Unbinder {
  public PrankCallListAdapter.NewPrankViewHolder target;

  public PrankCallListAdapter$NewPrankViewHolder_ViewBinding(
      PrankCallListAdapter.NewPrankViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.prankImage = Utils.findRequiredViewAsType(source, R.id.prankImage, "field 'prankImage'", ImageView.class);
    // The send view must be a Button; a view of another type under this id fails the bind and
    // names the field.
    target.sendFeedHeader = Utils.findRequiredViewAsType(source, R.id.sendFeedHeader, "field 'sendFeedHeader'", Button.class);
  }

  @Override
  public void unbind() {
    PrankCallListAdapter.NewPrankViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.prankImage = null;
    target.sendFeedHeader = null;
  }
}
