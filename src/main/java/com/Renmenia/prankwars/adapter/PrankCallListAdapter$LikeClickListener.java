/*
 * Toggles a prank's like when its likes area is tapped. Logged-out users get the login dialog
 * instead. Otherwise liked and the count change at once, the row is redrawn, and the request is
 * sent, with the reply going to LikeCallback. The liking flag ignores further taps until that
 * reply arrives.
 */
package com.Renmenia.prankwars.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.Renmenia.prankwars.App;

import app.data.model.Prank;
import app.model.request.CallStatusRequest;
import app.dialog.DialogHelper2;

public class PrankCallListAdapter$LikeClickListener implements View.OnClickListener {
  public final PrankCallListAdapter adapter;

  public final Prank prank;

  public final RecyclerView.ViewHolder viewHolder;

  public boolean liking;

  public PrankCallListAdapter$LikeClickListener(PrankCallListAdapter adapter, Prank prank,
      RecyclerView.ViewHolder viewHolder) {
    this.adapter = adapter;
    this.prank = prank;
    this.viewHolder = viewHolder;
    liking = false;
  }

  /**
   * Static setter that LikeCallback uses to clear the in-flight flag; returns the value it set.
   */
  public static boolean setLiking(PrankCallListAdapter$LikeClickListener listener, boolean value) {
    listener.liking = value;
    return value;
  }

  @Override
  public void onClick(View v) {
    if (liking) {
      return;
    }

    String senderId = App.getInstance().getAppState().getUserId(adapter.context);
    if (senderId == null) {
      DialogHelper2.showLoginDialog(adapter.context);

      return;
    }

    liking = true;

    // A null liked state counts as not liked, so the first tap likes and adds 1.
    boolean liked = prank.getLiked() == null || !prank.getLiked();
    prank.setLiked(liked);
    prank.setLikes(prank.getLikes() + (liked ? 1 : -1));

    adapter.notifyItemChanged(viewHolder.getAdapterPosition());

    String callId = prank.getId();
    adapter.api.likeCall(new CallStatusRequest(callId, senderId, liked)).enqueue(new PrankCallListAdapter$LikeClickListener$LikeCallback(this, liked));
  }
}
