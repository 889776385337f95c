/*
 * Connects a CategoryAdapter.ViewHolder to the views inside one inflated category item and later
 * releases them. The constructor looks up each id under the given root view and stores it in the
 * holder's field, and unbind clears those fields and may run only once.
 */
package com.Renmenia.prankwars.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.Renmenia.prankwars.R;

public class CategoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  public CategoryAdapter.ViewHolder target;

  public CategoryAdapter$ViewHolder_ViewBinding(CategoryAdapter.ViewHolder target, View source) {
    this.target = target;

    target.root = Utils.findRequiredView(source, R.id.category_root, "field 'root'");
    target.name = Utils.findRequiredViewAsType(source, R.id.category_name, "field 'name'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.category_image, "field 'image'", ImageView.class);
  }

  @Override
  public void unbind() {
    CategoryAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.name = null;
    target.image = null;
  }
}
