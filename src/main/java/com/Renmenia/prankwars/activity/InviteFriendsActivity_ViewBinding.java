/*
 * Connects InviteFriendsActivity's views to its field and click handlers, following ButterKnife's
 * generated binding pattern. The constructor requires the link field and throws when it is absent,
 * while each of the six copy or share views is looked up with findViewById and wired only if the
 * layout has it, matching the @Optional handlers. Those handlers carry no ids of their own, so
 * this class decides which view calls which handler. The handler views are kept in fields so
 * unbind can detach their listeners.
 */
package com.Renmenia.prankwars.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Renmenia.prankwars.R;

public class InviteFriendsActivity_ViewBinding implements Unbinder {
  public InviteFriendsActivity target;

  public View viewLinkCopy;

  public View viewShareFacebook;

  public View viewShareTwitter;

  public View viewShareWhatsapp;

  public View viewShareFacebookMessenger;

  public View viewShareSms;

  /**
   * Searches the activity's decor view, the root of the whole window, for the views.
   */
  public InviteFriendsActivity_ViewBinding(InviteFriendsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public InviteFriendsActivity_ViewBinding(final InviteFriendsActivity target, View source) {
    this.target = target;

    View view;
    // Binding fails if link_editText is missing, since the activity writes the copy link into it.
    target.linkEditText = Utils.findRequiredViewAsType(source, R.id.link_editText, "field 'linkEditText'",
      TextView.class);
    view = source.findViewById(R.id.link_copy);
    if (view != null) {
      viewLinkCopy = view;
      // DebouncingOnClickListener ignores further clicks until the first has passed through the
      // main loop, so a quick double tap doesn't run the handler twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onLinkCopy();
        }
      });
    }
    view = source.findViewById(R.id.share_facebook);
    if (view != null) {
      viewShareFacebook = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onShareFacebook();
        }
      });
    }
    view = source.findViewById(R.id.share_twitter);
    if (view != null) {
      viewShareTwitter = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onShareTwitter();
        }
      });
    }
    view = source.findViewById(R.id.share_whatsapp);
    if (view != null) {
      viewShareWhatsapp = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onShareWhatsapp();
        }
      });
    }
    view = source.findViewById(R.id.share_facebook_messenger);
    if (view != null) {
      viewShareFacebookMessenger = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onShareFacebookMessenger();
        }
      });
    }
    view = source.findViewById(R.id.share_sms);
    if (view != null) {
      viewShareSms = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onShareSms();
        }
      });
    }
  }

  @Override
  public void unbind() {
    InviteFriendsActivity target = this.target;
    // unbind works once per binding; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linkEditText = null;

    // These null checks mirror the constructor: views the layout lacked were never stored or given
    // listeners.
    if (viewLinkCopy != null) {
      viewLinkCopy.setOnClickListener(null);
      viewLinkCopy = null;
    }
    if (viewShareFacebook != null) {
      viewShareFacebook.setOnClickListener(null);
      viewShareFacebook = null;
    }
    if (viewShareTwitter != null) {
      viewShareTwitter.setOnClickListener(null);
      viewShareTwitter = null;
    }
    if (viewShareWhatsapp != null) {
      viewShareWhatsapp.setOnClickListener(null);
      viewShareWhatsapp = null;
    }
    if (viewShareFacebookMessenger != null) {
      viewShareFacebookMessenger.setOnClickListener(null);
      viewShareFacebookMessenger = null;
    }
    if (viewShareSms != null) {
      viewShareSms.setOnClickListener(null);
      viewShareSms = null;
    }
  }
}
