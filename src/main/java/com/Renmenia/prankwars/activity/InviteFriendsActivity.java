/*
 * Builds an invite screen that asks Branch for four short links from one shared link object, one
 * per channel (copy, WhatsApp, Messenger, SMS), and keeps each URL in its own field for the share
 * buttons. onCreate sets the share prefix and starts generateShareLinks, which shows a progress
 * dialog and resets linkReadyCount. Each successful callback stores its URL and calls
 * countLinkReady, and the fourth success hides the progress. Any failed callback goes to
 * showNoInternetDialog, whose Retry requests all four links again and whose Cancel closes the
 * screen. The click handlers, wired by the generated binding class, send the prefix, a space and
 * the stored link to the target app, then record an Adjust event when Adjust is enabled.
 */
package com.Renmenia.prankwars.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.Renmenia.prankwars.R;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import app.base.BaseActivity;
import app.analytics.AnalyticsFlags;
import app.dialog.DialogHelper2;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class InviteFriendsActivity extends BaseActivity {
  @BindView(R.id.link_editText)
  public TextView linkEditText;
  /**
   * Text placed before every shared link, set in onCreate from a string resource; the share
   * handlers join it to the link with one space.
   */
  public String shareTextPrefix;
  /**
   * Successful link requests in the current round; generateShareLinks sets it to 0 and
   * countLinkReady raises it.
   */
  public int linkReadyCount = 0;
  /**
   * Copy-channel URL, also shown in linkEditText; it stays null until its callback succeeds.
   */
  public String copyLink;
  public String smsLink;
  public String facebookLink;
  public String messengerLink;
  public String twitterLink;
  public String whatsappLink;
  /**
   * Last no-internet dialog built; showNoInternetDialog checks isShowing on it so a second dialog
   * isn't stacked on a visible one.
   */
  public AlertDialog errorDialog;

  @Override public void attachBaseContext(Context newBase) {
    super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
  }

  /**
   * Each of the four link callbacks in generateShareLinks calls this on success, so the fourth
   * success dismisses the progress dialog. generateShareLinks resets the count each time it runs.
   */
  public final void countLinkReady() {
    linkReadyCount++;

    // Example: successes for copy, whatsapp, messenger and sms give 1, 2, 3, 4, and only the
    // fourth passes this test; with one failure the count stops at 3 and showNoInternetDialog
    // hides the progress instead.
    if (linkReadyCount >= 4) {
      DialogHelper2.dismissProgress();
    }
  }

  public final void generateShareLinks() {
    // The reset comes first because a retry calls this again: after a round with three successes
    // and one failure the count is 3, and without the reset the retry's first success would hide
    // the progress early.
    linkReadyCount = 0;
    DialogHelper2.showProgress(this);

    // One link object serves all four requests and only the LinkProperties channel differs, so the
    // links share title, description, image and the user_id metadata, which is null when that
    // preference was never saved.
    BranchUniversalObject linkBuilder = new BranchUniversalObject().setTitle(getString(R.string.share_title))
        .setContentDescription(getString(R.string.share_desctiption))
        .setContentImageUrl("https://share-assets.example/landing-page/images/big-logo.png")
        .addContentMetadata("userId", PreferenceManager.getDefaultSharedPreferences(InviteFriendsActivity.this)
            .getString("user_id", null))
        .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC);

    // Copy link
    linkBuilder.generateShortUrl(InviteFriendsActivity.this,
        new LinkProperties().setChannel("copy").setFeature("sharing").setCampaign("App Install Campaign"),
        new Branch.BranchLinkCreateListener() {
          @Override public void onLinkCreate(String url, BranchError error) {
            if (error == null) {
              if (AnalyticsFlags.enabled) {
                String log = "copy Branch link to share: " + url;
              }
              copyLink = url;
              // The copy link is the one shown on screen, and onLinkCopy puts the same copyLink
              // value on the clipboard.
              linkEditText.setText(copyLink);
              countLinkReady();
            } else {
              showNoInternetDialog(error);
            }
          }
        });

    // Whatsapp link
    linkBuilder.generateShortUrl(InviteFriendsActivity.this,
        new LinkProperties().setChannel("whatsapp").setFeature("sharing").setCampaign("App Install Campaign"),
        new Branch.BranchLinkCreateListener() {
          @Override public void onLinkCreate(String url, BranchError error) {
            if (error == null) {
              if (AnalyticsFlags.enabled) {
                String log = "whatsapp Branch link to share: " + url;
              }
              whatsappLink = url;
              countLinkReady();
            } else {
              showNoInternetDialog(error);
            }
          }
        });

    // Messenger link
    linkBuilder.generateShortUrl(InviteFriendsActivity.this,
        new LinkProperties().setChannel("messenger").setFeature("sharing").setCampaign("App Install Campaign"),
        new Branch.BranchLinkCreateListener() {
          @Override public void onLinkCreate(String url, BranchError error) {
            if (error == null) {
              if (AnalyticsFlags.enabled) {
                String log = "messenger Branch link to share: " + url;
              }
              messengerLink = url;
              countLinkReady();
            } else {
              showNoInternetDialog(error);
            }
          }
        });

    // sms link
    linkBuilder.generateShortUrl(InviteFriendsActivity.this,
        new LinkProperties().setChannel("sms").setFeature("sharing").setCampaign("App Install Campaign"),
        new Branch.BranchLinkCreateListener() {
          @Override public void onLinkCreate(String url, BranchError error) {
            if (error == null) {
              if (AnalyticsFlags.enabled) {
                String log = "sms Branch link to share: " + url;
              }
              smsLink = url;
              countLinkReady();
            } else {
              showNoInternetDialog(error);
            }
          }
        });
  }

  /**
   * Up to four callbacks may fail and call this. A failure shows the dialog unless one is still
   * showing, so a failure after a retry shows it again. Every failure dismisses the progress dialog.
   */
  public final void showNoInternetDialog(final BranchError error) {
    DialogHelper2.dismissProgress();

    // Skips building a dialog while the previous one is still on screen or while the activity is
    // finishing.
    if ((errorDialog == null || !errorDialog.isShowing()) && !InviteFriendsActivity.this.isFinishing()) {
      try {
        // Posting to the main looper builds and shows the dialog on the UI thread, whatever thread
        // the Branch callback ran on.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
          @Override public void run() {
            errorDialog = new AlertDialog.Builder(InviteFriendsActivity.this,
                R.style.AppTheme_Dialog).setTitle(R.string.no_internet_dialog_title)
                .setMessage(
                    InviteFriendsActivity.this.getString(R.string.no_internet_dialog_message)
                        + error.getMessage())
                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                  @Override public void onClick(DialogInterface dialog, int which) {
                    // Retry reruns the whole round: the counter returns to 0 and all four links
                    // are requested again, including those that already succeeded.
                    generateShareLinks();
                  }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                  @Override public void onClick(DialogInterface dialog, int which) {
                    // Cancel leaves the screen; with setCancelable(false) below, back or an
                    // outside tap can't dismiss the dialog, so one of the two buttons must be
                    // chosen.
                    finish();
                  }
                })
                .setCancelable(false)
                .show();
          }
        });
      } catch (Exception e) {

      }
    }
  }

  /**
   * Form-encodes text as UTF-8 for the tweet URL's query, so spaces become '+' and reserved
   * characters become %XX; for example "a b/c" becomes "a+b%2Fc". On UnsupportedEncodingException
   * it returns an empty string, which leaves the tweet text empty.
   */
  public final String encodeUrl(String text) {
    try {
      return URLEncoder.encode(text, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      return "";
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_invite_friends);
    // Binding has to run before generateShareLinks, because the copy callback writes into
    // linkEditText.
    ButterKnife.bind(InviteFriendsActivity.this);

    DialogHelper2.setupToolbar(getWindow().getDecorView(), InviteFriendsActivity.this, true,
        false, R.string.invite_friends_title, false);

    // Set before any share handler can run, since each handler starts its message with it.
    shareTextPrefix = getString(R.string.share_app_prefix);
    generateShareLinks();

    // Applies the autofit helper to the link field so the text size of a long URL is reduced to
    // fit.
    me.grantland.widget.AutofitHelper.create(linkEditText);
  }

  @Optional @OnClick public void onLinkCopy() {
    ClipboardManager clipboard =
        (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    // Label and text of the clip are both the copy link.
    ClipData clip = ClipData.newPlainText(copyLink, copyLink);
    clipboard.setPrimaryClip(clip);

    Toast.makeText(InviteFriendsActivity.this, R.string.copied, Toast.LENGTH_SHORT).show();

    // The event is tracked after the copy, with the same token string that every handler in this
    // activity uses.
    if (Adjust.isEnabled()) {
      AdjustEvent adjustEvent = new AdjustEvent("ADJUST_EVENT_TOKEN");
      Adjust.trackEvent(adjustEvent);
    }
  }

  @Optional @OnClick public void onShareFacebook() {
    // The screen makes no Facebook link (its button is hidden), so there is nothing to share.
    if (facebookLink == null) return;
    ShareDialog.show(InviteFriendsActivity.this, new ShareLinkContent.Builder().setContentUrl(
        Uri.parse(facebookLink)).build());

    if (Adjust.isEnabled()) {
      AdjustEvent adjustEvent = new AdjustEvent("ADJUST_EVENT_TOKEN");
      Adjust.trackEvent(adjustEvent);
    }
  }

  @Optional @OnClick public void onShareFacebookMessenger() {
    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("text/plain");
    shareIntent.setPackage("com.facebook.orca");
    // setPackage limits the send to the Messenger package; when it isn't installed, startActivity
    // throws ActivityNotFoundException and a toast is shown instead. The Adjust event below is
    // tracked in both cases.
    shareIntent.putExtra(Intent.EXTRA_TEXT, shareTextPrefix + " " + messengerLink);

    try {
      startActivity(shareIntent);
    } catch (ActivityNotFoundException ex) {
      Toast.makeText(InviteFriendsActivity.this, R.string.no_messenger_app, Toast.LENGTH_LONG)
          .show();
    }

    if (Adjust.isEnabled()) {
      AdjustEvent adjustEvent = new AdjustEvent("ADJUST_EVENT_TOKEN");
      Adjust.trackEvent(adjustEvent);
    }
  }

  @Optional @OnClick public void onShareSms() {
    // ACTION_VIEW with the mms-sms type and an sms_body extra opens a messaging app with the text
    // filled in.
    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
    sendIntent.putExtra("sms_body", shareTextPrefix + " " + smsLink);
    sendIntent.setType("vnd.android-dir/mms-sms");

    try {
      startActivity(sendIntent);
    } catch (ActivityNotFoundException ex) {
      Toast.makeText(InviteFriendsActivity.this, R.string.no_sms_app, Toast.LENGTH_LONG).show();
    }
    if (Adjust.isEnabled()) {
      AdjustEvent adjustEvent = new AdjustEvent("ADJUST_EVENT_TOKEN");
      Adjust.trackEvent(adjustEvent);
    }
  }

  @Optional @OnClick public void onShareTwitter() {
    // The screen makes no Twitter link (its button is hidden), so there is nothing to share.
    if (twitterLink == null) return;
    Intent tweetIntent = new Intent(Intent.ACTION_SEND);
    tweetIntent.putExtra(Intent.EXTRA_TEXT, shareTextPrefix + " " + twitterLink);
    tweetIntent.setType("text/plain");

    // Looks for a Twitter app among activities that accept a plain-text ACTION_SEND; the first
    // whose package name starts with com.twitter.android becomes the explicit target.
    PackageManager packManager = getPackageManager();
    List<ResolveInfo> resolvedInfoList =
        packManager.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);

    boolean resolved = false;
    for (ResolveInfo resolveInfo : resolvedInfoList) {
      if (resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")) {
        tweetIntent.setClassName(resolveInfo.activityInfo.packageName,
            resolveInfo.activityInfo.name);
        resolved = true;
        break;
      }
    }
    if (resolved) {
      startActivity(tweetIntent);
    } else {
      // Without such an app, the text is URL-encoded into the text parameter of the web tweet
      // intent and opened with ACTION_VIEW, and a toast says the app is missing.
      String tweetText = shareTextPrefix + " " + twitterLink;
      String tweetUrl = "https://twitter.com/intent/tweet?text="
          + encodeUrl(tweetText);

      Intent webIntent = new Intent();
      webIntent.putExtra(Intent.EXTRA_TEXT, tweetText);
      webIntent.setAction(Intent.ACTION_VIEW);
      webIntent.setData(Uri.parse(tweetUrl));
      startActivity(webIntent);
      Toast.makeText(InviteFriendsActivity.this, R.string.no_twitter_app, Toast.LENGTH_LONG)
          .show();
    }
    if (Adjust.isEnabled()) {
      AdjustEvent adjustEvent = new AdjustEvent("ADJUST_EVENT_TOKEN");
      Adjust.trackEvent(adjustEvent);
    }
  }

  @Optional @OnClick public void onShareWhatsapp() {
    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("text/plain");
    // Same pattern as Messenger: limited to the WhatsApp package, with a toast when it isn't
    // installed.
    shareIntent.setPackage("com.whatsapp");
    shareIntent.putExtra(Intent.EXTRA_TEXT, shareTextPrefix + " " + whatsappLink);

    try {
      startActivity(shareIntent);
    } catch (ActivityNotFoundException ex) {
      Toast.makeText(InviteFriendsActivity.this, R.string.no_whatsapp_app, Toast.LENGTH_LONG)
          .show();
    }
    if (Adjust.isEnabled()) {
      AdjustEvent adjustEvent = new AdjustEvent("ADJUST_EVENT_TOKEN");
      Adjust.trackEvent(adjustEvent);
    }
  }
}
