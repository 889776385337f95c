/*
 * Binds ProfileActivity's five view fields to their layout views and can release them again. The
 * one-argument constructor uses the window's decor view as the search root. Each lookup places a
 * view into the target's public field. unbind clears the stored target and then nulls the same
 * fields, so it works once only.
 */
package com.Renmenia.prankwars.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Renmenia.prankwars.R;

public class ProfileActivity_ViewBinding implements Unbinder {

  public ProfileActivity target;

  public ProfileActivity_ViewBinding(ProfileActivity target) {
    // The decor view spans the whole window, so every id in the content layout can be found
    // beneath it.
    this(target, target.getWindow().getDecorView());
  }

  public ProfileActivity_ViewBinding(ProfileActivity target, View source) {
    this.target = target;

    target.profilePictureImageView = Utils.findRequiredViewAsType(source, R.id.profile_picture, "field 'profilePictureImageView'", ImageView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.profile_name, "field 'nameTextView'", TextView.class);
    target.levelTextView = Utils.findRequiredViewAsType(source, R.id.profile_level, "field 'levelTextView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.pranks_recyclerview, "field 'recyclerView'", RecyclerView.class);
    // emptyLayout is only used as a plain View, so it is looked up without a type cast.
    target.emptyLayout = Utils.findRequiredView(source, R.id.empty_layout, "field 'emptyLayout'");
  }

  @Override
  public void unbind() {
    ProfileActivity target = this.target;
    // A second call finds the target already cleared at the next line and throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profilePictureImageView = null;
    target.nameTextView = null;
    target.levelTextView = null;
    target.recyclerView = null;
    target.emptyLayout = null;
  }
}
