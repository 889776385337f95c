/*
 * Binds the prank row holder's root, likes area and send-call text. Here every lookup is optional,
 * so a row layout that lacks one of these ids leaves that field null and does not fail the bind.
 */
package com.Renmenia.prankwars.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.Renmenia.prankwars.R;

public class PrankCallListAdapter$PrankViewHolder_ViewBinding implements Unbinder {
  public PrankCallListAdapter.PrankViewHolder target;

  public PrankCallListAdapter$PrankViewHolder_ViewBinding(
      PrankCallListAdapter.PrankViewHolder target, View source) {
    this.target = target;

    // A plain lookup, which also gives null when the id is absent from the layout.
    target.root = source.findViewById(R.id.root);
    target.likesViewsLayout = Utils.findOptionalViewAsType(source, R.id.likesViewsLayout, "field 'likesViewsLayout'", ViewGroup.class);
    target.sendCallText = Utils.findOptionalViewAsType(source, R.id.send_call_text, "field 'sendCallText'", TextView.class);
  }

  @Override
  public void unbind() {
    PrankCallListAdapter.PrankViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.likesViewsLayout = null;
    target.sendCallText = null;
  }
}
