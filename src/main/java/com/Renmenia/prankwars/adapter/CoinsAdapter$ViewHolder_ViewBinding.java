/*
 * Connects a CoinsAdapter.ViewHolder to the six views of one coin pack item, looking each up by id
 * under the item root and storing it in the matching field. Views bound as TextView or ImageView
 * are cast to that type on lookup. unbind clears every field and the target, so a second call
 * throws at the null check.
 */
package com.Renmenia.prankwars.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.Renmenia.prankwars.R;

public class CoinsAdapter$ViewHolder_ViewBinding implements Unbinder {
  public CoinsAdapter.ViewHolder target;

  public CoinsAdapter$ViewHolder_ViewBinding(CoinsAdapter.ViewHolder target, View source) {
    this.target = target;

    // A required lookup fails when the id is absent, so the item layout must contain every id used
    // here.
    target.root = Utils.findRequiredView(source, R.id.credit_root, "field 'root'");
    target.amount = Utils.findRequiredViewAsType(source, R.id.credit_amount, "field 'amount'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.credit_price, "field 'price'", TextView.class);
    target.underline = Utils.findRequiredViewAsType(source, R.id.credit_underline, "field 'underline'", TextView.class);
    target.leftPart = Utils.findRequiredViewAsType(source, R.id.credit_left_part, "field 'leftPart'", ImageView.class);
    target.badge = Utils.findRequiredViewAsType(source, R.id.badge, "field 'badge'", TextView.class);
  }

  @Override
  public void unbind() {
    CoinsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.amount = null;
    target.price = null;
    target.underline = null;
    target.leftPart = null;
    target.badge = null;
  }
}
