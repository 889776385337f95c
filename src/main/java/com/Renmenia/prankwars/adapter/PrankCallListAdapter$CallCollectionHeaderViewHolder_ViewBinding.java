/*
 * Wires the collection header holder to its row: the constructor finds the picture, title and
 * subtitle views inside the row view and stores them on the holder, and unbind clears those fields
 * again.
 */
package com.Renmenia.prankwars.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.Renmenia.prankwars.R;

public class PrankCallListAdapter$CallCollectionHeaderViewHolder_ViewBinding implements Unbinder {
  public PrankCallListAdapter.CallCollectionHeaderViewHolder target;

  public PrankCallListAdapter$CallCollectionHeaderViewHolder_ViewBinding(
      PrankCallListAdapter.CallCollectionHeaderViewHolder target, View source) {
    this.target = target;

    // Required lookups: a missing id, or a view that is not the expected type, fails the bind
    // here, and the quoted field name appears in the error.
    target.picture = Utils.findRequiredViewAsType(source, R.id.collection_picture, "field 'picture'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.collection_title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.collection_subtitle, "field 'subtitle'", TextView.class);
  }

  @Override
  public void unbind() {
    PrankCallListAdapter.CallCollectionHeaderViewHolder target = this.target;
    // unbind may succeed only once, because the first call sets target to null and any later call
    // finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.picture = null;
    target.title = null;
    target.subtitle = null;
  }
}
