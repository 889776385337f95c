/*
 * Handles the server's reply to a like or unlike that LikeClickListener has already applied
 * locally. A successful response clears the listener's in-flight flag and toasts liked or
 * disliked. A failed call or a non-2xx response also clears the flag, toasts an error and undoes
 * the optimistic change to the prank before redrawing its row.
 */
package com.Renmenia.prankwars.adapter;

import com.Renmenia.prankwars.R;

import app.data.model.UploadResponse2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PrankCallListAdapter$LikeClickListener$LikeCallback implements Callback<UploadResponse2> {
  public final PrankCallListAdapter$LikeClickListener listener;

  public final boolean liked;

  public PrankCallListAdapter$LikeClickListener$LikeCallback(PrankCallListAdapter$LikeClickListener listener, boolean liked) {
    this.listener = listener;
    this.liked = liked;
  }

  @Override
  public void onFailure(Call<UploadResponse2> call, Throwable t) {
    PrankCallListAdapter$LikeClickListener.setLiking(listener, false);
    listener.adapter.toast.setText(R.string.like_fail);
    listener.adapter.toast.show();

    // Reverses the optimistic update: if liked was true the count was raised by 1, so it drops by
    // 1 here, and the flag flips back.
    listener.prank.setLiked(!liked);
    listener.prank.setLikes(listener.prank.getLikes() + (liked ? -1 : 1));

    listener.adapter.notifyItemChanged(listener.viewHolder.getAdapterPosition());
  }

  @Override
  public void onResponse(Call<UploadResponse2> call, Response<UploadResponse2> response) {
    if (response.isSuccessful()) {
      PrankCallListAdapter$LikeClickListener.setLiking(listener, false);
      listener.adapter.toast.setText(liked ? listener.adapter.context.getString(R.string.liked) : listener.adapter.context.getString(R.string.disliked));
      listener.adapter.toast.show();
    }
    else {
      // Non-2xx responses go through the same undo path, with no throwable.
      onFailure(call, null);
    }
  }
}
