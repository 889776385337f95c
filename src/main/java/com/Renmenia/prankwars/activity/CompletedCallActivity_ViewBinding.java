/*
 * Connects CompletedCallActivity to its layout: the constructor looks up six views and stores them
 * into the activity's fields, then attaches click listeners to eleven more views, each forwarding
 * to the matching activity handler. Each clickable view is also kept in a field of this object so
 * that unbind can later remove its listener without searching the layout again. The layout must
 * contain every id used here. unbind may run only once, and afterwards the activity's bound fields
 * are null.
 */
package com.Renmenia.prankwars.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Renmenia.prankwars.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class CompletedCallActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses a null value here to detect a second call.
   */
  public CompletedCallActivity target;

  /**
   * Each of these view fields holds a clickable view found in the constructor, so unbind can
   * detach its listener directly.
   */
  public View issueButtonView;

  public View frameLayoutView;

  public View popupCloseButtonView;

  public View coinsPopupButtonView;

  public View shareFacebookView;

  public View shareTwitterView;

  public View shareExtraView;

  public View linkCopyView;

  public View shareSmsView;

  public View shareWhatsappView;

  public View shareFacebookMessengerView;

  public CompletedCallActivity_ViewBinding(CompletedCallActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  public CompletedCallActivity_ViewBinding(final CompletedCallActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description is used only in the exception message Utils raises when a required id
    // is absent or, for typed lookups, when the view has another type.
    target.sendToHallOfFameButton = Utils.findRequiredViewAsType(source, R.id.send_hall_of_fame_button, "field 'sendToHallOfFameButton'", Button.class);
    target.backgroundImageView = Utils.findRequiredViewAsType(source, R.id.backgroundImage, "field 'backgroundImageView'", ImageView.class);
    target.linkEditText = Utils.findRequiredViewAsType(source, R.id.link_editText, "field 'linkEditText'", TextView.class);
    target.audioSeekbar = Utils.findRequiredViewAsType(source, R.id.audio_seekbar, "field 'audioSeekbar'", SeekBar.class);
    target.mSeekbarDurationText = Utils.findRequiredViewAsType(source, R.id.seekbar_duration, "field 'mSeekbarDurationText'", TextView.class);
    target.slidingUpPanelLayout = Utils.findRequiredViewAsType(source, R.id.sliding_layout, "field 'slidingUpPanelLayout'", SlidingUpPanelLayout.class);
    // Click bindings reuse one local variable; each view is saved to its own field before its
    // listener is attached.
    view = Utils.findRequiredView(source, R.id.issueButton, "method 'onIssue'");
    issueButtonView = view;
    // DebouncingOnClickListener drops further clicks until the current one has been delivered, so
    // a rapid double tap calls onIssue once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIssue();
      }
    });
    view = Utils.findRequiredView(source, R.id.frame_layout, "method 'onFrameLayoutClick'");
    frameLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFrameLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.popup_close_button, "method 'onPopupCloseButtonClick'");
    popupCloseButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPopupCloseButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.coins_popup_button, "method 'onGetCoinsClick'");
    coinsPopupButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGetCoinsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_facebook, "method 'onShareFacebook'");
    shareFacebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareFacebook();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_twitter, "method 'onShareTwitter'");
    shareTwitterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareTwitter();
      }
    });
    // The share_extra view calls onShareMore, so the handler name does not follow the view id.
    view = Utils.findRequiredView(source, R.id.share_extra, "method 'onShareMore'");
    shareExtraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareMore();
      }
    });
    view = Utils.findRequiredView(source, R.id.link_copy, "method 'onLinkCopy'");
    linkCopyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLinkCopy();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_sms, "method 'onShareSms'");
    shareSmsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareSms();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_whatsapp, "method 'onShareWhatsapp'");
    shareWhatsappView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareWhatsapp();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_facebook_messenger, "method 'onShareFacebookMessenger'");
    shareFacebookMessengerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareFacebookMessenger();
      }
    });
  }

  @Override
  public void unbind() {
    CompletedCallActivity target = this.target;
    // target is read and this.target cleared before any other work, so a second call throws
    // instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields drops its references to the bound views.
    target.sendToHallOfFameButton = null;
    target.backgroundImageView = null;
    target.linkEditText = null;
    target.audioSeekbar = null;
    target.mSeekbarDurationText = null;
    target.slidingUpPanelLayout = null;

    // Each listener is removed before its field is cleared; this detaches the anonymous listener,
    // which captures target, from the view.
    issueButtonView.setOnClickListener(null);
    issueButtonView = null;
    frameLayoutView.setOnClickListener(null);
    frameLayoutView = null;
    popupCloseButtonView.setOnClickListener(null);
    popupCloseButtonView = null;
    coinsPopupButtonView.setOnClickListener(null);
    coinsPopupButtonView = null;
    shareFacebookView.setOnClickListener(null);
    shareFacebookView = null;
    shareTwitterView.setOnClickListener(null);
    shareTwitterView = null;
    shareExtraView.setOnClickListener(null);
    shareExtraView = null;
    linkCopyView.setOnClickListener(null);
    linkCopyView = null;
    shareSmsView.setOnClickListener(null);
    shareSmsView = null;
    shareWhatsappView.setOnClickListener(null);
    shareWhatsappView = null;
    shareFacebookMessengerView.setOnClickListener(null);
    shareFacebookMessengerView = null;
  }
}
