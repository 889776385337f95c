/*
 * Connects a UserAdapter.UserViewHolder to the avatar, rank icon, rank number, level, name and
 * likes views of one participant item. Each lookup is required and typed, so a missing id or a
 * wrong view class fails during construction. unbind nulls all six fields and the target, and a
 * second call throws.
 */
package com.Renmenia.prankwars.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.Renmenia.prankwars.R;

public class UserAdapter$UserViewHolder_ViewBinding implements Unbinder {
  public UserAdapter.UserViewHolder target;

  public UserAdapter$UserViewHolder_ViewBinding(UserAdapter.UserViewHolder target, View source) {
    this.target = target;

    // Every view is searched under source, the inflated item root.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.participant_avatar, "field 'avatar'", ImageView.class);
    target.rank = Utils.findRequiredViewAsType(source, R.id.participant_rank, "field 'rank'", ImageView.class);
    target.rankText = Utils.findRequiredViewAsType(source, R.id.participant_rank_text, "field 'rankText'", TextView.class);
    target.level = Utils.findRequiredViewAsType(source, R.id.participant_level, "field 'level'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.participant_name, "field 'name'", TextView.class);
    target.likes = Utils.findRequiredViewAsType(source, R.id.participant_likes, "field 'likes'", TextView.class);
  }

  @Override
  public void unbind() {
    UserAdapter.UserViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind hit the check above.
    this.target = null;

    target.avatar = null;
    target.rank = null;
    target.rankText = null;
    target.level = null;
    target.name = null;
    target.likes = null;
  }
}
