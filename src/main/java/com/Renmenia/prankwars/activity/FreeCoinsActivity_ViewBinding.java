/*
 * Binds FreeCoinsActivity to its layout. watch_videos and install_apps are stored into the
 * activity's layout fields and also get click listeners calling showVideos and onAppsClick.
 * invite_friends only gets a listener calling onInviteFriendsClick. Clicks pass through
 * DebouncingOnClickListener. unbind clears the activity fields and the listeners, and throws if
 * called a second time.
 */
package com.Renmenia.prankwars.activity;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Renmenia.prankwars.R;

public class FreeCoinsActivity_ViewBinding implements Unbinder {
  public FreeCoinsActivity target;

  public View watchVideosView;

  public View installAppsView;

  public View inviteFriendsView;

  public FreeCoinsActivity_ViewBinding(FreeCoinsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FreeCoinsActivity_ViewBinding(final FreeCoinsActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler, so the description names both for
    // the error message raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.watch_videos, "field 'watchVideosLayout' and method 'showVideos'");
    target.watchVideosLayout = view;
    watchVideosView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showVideos();
      }
    });
    view = Utils.findRequiredView(source, R.id.install_apps, "field 'installAppsLayout' and method 'onAppsClick'");
    target.installAppsLayout = view;
    installAppsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAppsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.invite_friends, "method 'onInviteFriendsClick'");
    inviteFriendsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInviteFriendsClick();
      }
    });
  }

  @Override
  public void unbind() {
    FreeCoinsActivity target = this.target;
    // this.target is cleared right after this check, so only the first unbind call gets past it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.watchVideosLayout = null;
    target.installAppsLayout = null;

    watchVideosView.setOnClickListener(null);
    watchVideosView = null;
    installAppsView.setOnClickListener(null);
    installAppsView = null;
    // invite_friends has no activity field, so only its listener and this object's reference are
    // cleared.
    inviteFriendsView.setOnClickListener(null);
    inviteFriendsView = null;
  }
}
