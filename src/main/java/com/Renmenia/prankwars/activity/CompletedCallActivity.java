/*
 * Shows the screen after a prank call ends, where the user can replay the call recording and share
 * its link. Intent extras supply the share link, audio address, background image and call details,
 * and a MediaPlayer prepared in the background plays the recording. A timer moves the seekbar
 * while it plays, and retryTask rebuilds the player after load errors. For users who have not
 * purchased, a play or share tap may first show an IronSource interstitial. The tapped action is
 * then stored as a code in pendingShareAction and replayed by dispatchPendingAction from the ad
 * listener. A report button checks the account, then opens a dialog that sends an IssueReport and
 * logs the chosen reason.
 */
package com.Renmenia.prankwars.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Renmenia.prankwars.App;
import com.Renmenia.prankwars.R;
import com.Renmenia.prankwars.api.DefaultApi;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import app.analytics.AnalyticsTracker;
import app.data.model.ApiResult;
import app.data.model.Prank;
import app.data.model.UserAccount;
import app.dialog.DeviceUtils;
import app.dialog.DialogHelper2;
import app.model.request.IssueReport;
import com.amplitude.api.Identify;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.base.BaseActivity;

public class CompletedCallActivity extends BaseActivity {

    private ImageView playStopImage;
    private LinearLayout doneButtonLayout;
    /**
     * selectedIndex is the position of the checked radio button in the issue dialog and indexes
     * CallReportReason.values(). playRetryCount counts player rebuilds done by retryTask.
     */
    private int selectedIndex = 0, playRetryCount = 0;
    /**
     * Replaced each time the issue dialog is built; submitIssueReport reads its text when the
     * dialog's positive button is tapped.
     */
    private EditText issueInput;
    @BindView(R.id.send_hall_of_fame_button)
    Button sendToHallOfFameButton;

    @BindView(R.id.audio_seekbar)
    SeekBar audioSeekbar;

    @BindView(R.id.link_editText)
    TextView linkEditText;
    @BindView(R.id.seekbar_duration)
    TextView mSeekbarDurationText;

    @BindView(R.id.backgroundImage)
    ImageView backgroundImageView;

    private String backgroundImageUrl;

    @BindView(R.id.sliding_layout)
    SlidingUpPanelLayout slidingUpPanelLayout;

    /**
     * A new Timer is made on every startPlayback and cancelled in stopPlayback.
     */
    private Timer progressTimer;

    MediaPlayer mediaPlayer;
    String audioUrl;

    private String shareUrl = "";
    private AppEventsLogger analyticsLogger;
    /**
     * Set by startPlayback and cleared by stopPlayback; the play button reads it to decide whether
     * a tap starts or stops.
     */
    private boolean playing = false;

    /**
     * Boxed value copied from the "saved" extra in recordPrankSent; it must be assigned before
     * onCreate tests it, since unboxing null would throw.
     */
    private Boolean saved;
    private Handler handler;
    // Recreates the player and retries loading the audio, at most a few times
    private Runnable retryTask;
    private FirebaseRemoteConfig remoteConfig;
    /**
     * True only when the user has not purchased; every interstitial path checks it first.
     */
    private boolean showInterstitial = false;
    /**
     * Put in front of shareUrl, with a space between, in the shared text.
     */
    private String sharePrefix;
    private DefaultApi api;
    // Action deferred until the interstitial ad has been shown; -1 means none
    private int pendingShareAction = -1;

    private InterstitialListener adListener = new InterstitialListener() {
        @Override
        public void onInterstitialAdOpened() {

        }

        @Override
        public void onInterstitialAdLoadFailed(IronSourceError error) {

        }

        @Override
        public void onInterstitialAdShowFailed(IronSourceError error) {
            // Both this and onInterstitialAdClosed() run the deferred action, so it is carried out
            // on this callback that receives an error as well.
            dispatchPendingAction();
        }

        @Override
        public void onInterstitialAdClosed() {
            // The deferred action runs first so it follows the ad at once; loadInterstitial then
            // fetches the next ad for later taps.
            dispatchPendingAction();
            IronSource.loadInterstitial();
            if(Adjust.isEnabled()) {
                AdjustEvent adjustEvent = new AdjustEvent("ADJUST_INTERSTITIAL_EVENT_TOKEN");
                Adjust.trackEvent(adjustEvent);
            }
        }

        @Override
        public void onInterstitialAdReady() {

        }

        @Override
        public void onInterstitialAdClicked() {

        }

        @Override
        public void onInterstitialAdShowSucceeded() {

        }
    };

    /**
     * Form-encodes for a URL query, so a space becomes "+" and "/" becomes "%2F". Returns an empty
     * string if the encoding is rejected.
     */
    private String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that view inflation for this screen goes through
        // its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of the share launches (request code 544) only reach the superclass; nothing here
        // reads them.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back always opens HomeActivity rather than the previous screen, and finish() removes
        // this screen from the stack.
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_completed_call);
        sharePrefix = getString(R.string.share_prefix);
        ButterKnife.bind(this);

        analyticsLogger = AppEventsLogger.newLogger(this);
        api = App.getInstance().getApiClient().createService(DefaultApi.class);
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // Interstitials are loaded only for non-purchasers. The listener replays the deferred
        // action when an ad closes or fails to show.
        showInterstitial = !App.getInstance().getAppState().hasPurchased(this);
        if(showInterstitial) {
            IronSource.setInterstitialListener(adListener);
            IronSource.loadInterstitial();
        }
        // handler and retryTask must exist before initViews, because setupAudioPlayer posts
        // retryTask when loading fails.
        handler = new Handler();
        retryTask = new Runnable() {
            @Override
            public void run() {
                // Counts 0 through 5 get past this test, so the player is rebuilt at most six
                // times; later errors leave it unplayable.
                if (playRetryCount > 5) {
                    return;
                }
                playRetryCount ++ ;
                // The old player is released before being replaced. The new one is set up like the
                // player in setupAudioPlayer.
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                try {
                    mediaPlayer.setDataSource(audioUrl);
                    mediaPlayer.prepareAsync();
                } catch (Throwable t) {
                    t.printStackTrace();
                    // Removing before posting keeps a single pending retry queued, which runs 2000
                    // ms later.
                    handler.removeCallbacks(retryTask);
                    handler.postDelayed(retryTask, 2000);
                    return;
                }
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        stopPlayback();
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        handler.removeCallbacks(retryTask);
                        handler.postDelayed(retryTask, 2000);
                        return true;
                    }
                });
            }
        };

        try {
            // getStringExtra gives null for a missing key, so each of these fields may be null.
            shareUrl = getIntent().getStringExtra("shareUrl");
            linkEditText.setText(shareUrl);
            audioUrl = getIntent().getStringExtra("audioUrl");
            backgroundImageUrl = getIntent().getStringExtra("backgroundImage");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Glide loads the background image in the background and puts it into the view when ready.
        com.bumptech.glide.Glide.with(this)
                .load(backgroundImageUrl)
                .into(backgroundImageView);
        // Assigns saved, so this call must come before the !saved check below.
        recordPrankSent();

        if(Adjust.isEnabled()) {
            AdjustEvent adjustEvent = new AdjustEvent("ADJUST_CALL_COMPLETED_EVENT_TOKEN");
            Adjust.trackEvent(adjustEvent);
        }

        // Creates the media player and looks up playStopImage, which startPlayback and
        // stopPlayback use.
        initViews();

        // A missing "saved" extra counts as true. When false, the user is sent home; finish() does
        // not end this method, so the code below still runs.
        if (!saved) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }

        // Only reads the credit value, inside a try that swallows any failure such as a null body;
        // nothing is stored and failures are ignored.
        api.validateUser(App.getInstance().getAppState().getUserId(this)).enqueue(new Callback<UserAccount>() {
            @Override
            public void onResponse(Call<UserAccount> call, Response<UserAccount> response) {
                try {
                    response.body().getCredit().intValue();
                } catch (Throwable ignored) {

                }
            }

            @Override
            public void onFailure(Call<UserAccount> call, Throwable t) {

            }
        });

        DialogHelper2.setupToolbar(getWindow().getDecorView(), this, true, true, null, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the pending retry keeps it from building a new player after destruction; the
        // current player is then released.
        handler.removeCallbacks(retryTask);
        mediaPlayer.release();
    }

    @OnClick
    public void onFrameLayoutClick() {
        // Do nothing
    }

    @OnClick
    public void onGetCoinsClick() {
        startActivity(new Intent(this, CoinsActivity.class));
    }

    @OnClick
    public void onIssue() {
        // The progress indicator covers the account check. The issue dialog opens whether the call
        // succeeds or fails, after handleError has processed any response.
        DialogHelper2.showProgress(this);
        String accountId = App.getInstance().getAppState().getUserId(this);
        api.validateUser(accountId).enqueue(new Callback<UserAccount>() {
            @Override
            public void onResponse(Call<UserAccount> call, Response<UserAccount> response) {
                DialogHelper2.handleError(response, CompletedCallActivity.this);
                DialogHelper2.dismissProgress();
                showIssueDialogView();
            }

            @Override
            public void onFailure(Call<UserAccount> call, Throwable t) {
                DialogHelper2.dismissProgress();
                showIssueDialogView();
            }
        });
    }

    @OnClick
    public void onLinkCopy() {
        // When an ad applies, code 1 is stored and the method returns. On replay
        // pendingShareAction is 1, not -1, so this test fails and the copy happens. While a code
        // is pending, a tap on any share button also skips the ad.
        if (showInterstitial && remoteConfig.getBoolean("showVideoCallShareAndroid") && pendingShareAction == -1) {
            pendingShareAction = 1;
            IronSource.showInterstitial();
            return;
        }
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The same "prefix url" text is used as the clip label and the clip content.
        ClipData clipData = ClipData.newPlainText(sharePrefix + " " + shareUrl, sharePrefix + " " + shareUrl);
        clipboardManager.setPrimaryClip(clipData);
        Toast.makeText(this, R.string.copied, Toast.LENGTH_SHORT).show();
        analyticsLogger.logEvent("Prank Share");
        if(Adjust.isEnabled()) {
            AdjustEvent adjustEvent = new AdjustEvent("ADJUST_SHARE_EVENT_TOKEN");
            Adjust.trackEvent(adjustEvent);
        }
    }

    @OnClick
    public void onPopupCloseButtonClick() {
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
    }

    @OnClick
    public void onShareFacebook() {
        // Code 5 makes dispatchPendingAction call this method again after the ad.
        if (showInterstitial && remoteConfig.getBoolean("showVideoCallShareAndroid") && pendingShareAction == -1) {
            pendingShareAction = 5;
            IronSource.showInterstitial();
            return;
        }
        // Checked before Uri.parse, which needs a non-null string.
        if(shareUrl==null) {
            Toast.makeText(this,R.string.share_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        Uri contentUrl = Uri.parse(shareUrl);
        // The link goes in as the content URL with the prefix as title, and ShareDialog opens the
        // Facebook share screen for it.
        ShareLinkContent shareContent = new ShareLinkContent.Builder()
                .setContentUrl(contentUrl)
                .setContentTitle(sharePrefix)
                .build();
        ShareDialog.show(this, shareContent);
        analyticsLogger.logEvent("Prank Share");
        if(Adjust.isEnabled()) {
            AdjustEvent adjustEvent = new AdjustEvent("ADJUST_SHARE_EVENT_TOKEN");
            Adjust.trackEvent(adjustEvent);
        }
    }

    @OnClick
    public void onShareFacebookMessenger() {
        // Code 2 replays this share after the ad.
        if (showInterstitial && remoteConfig.getBoolean("showVideoCallShareAndroid") && pendingShareAction == -1) {
            pendingShareAction = 2;
            IronSource.showInterstitial();
            return;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // setPackage limits the intent to that one app; if it is not installed,
        // startActivityForResult throws ActivityNotFoundException and the toast below is shown.
        shareIntent.setPackage("com.facebook.orca");
        shareIntent.putExtra(Intent.EXTRA_TEXT, sharePrefix + " " + shareUrl);
        try {
            startActivityForResult(shareIntent, 544);
            analyticsLogger.logEvent("Prank Share");
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(this, R.string.no_messenger_app, Toast.LENGTH_LONG).show();
        }
        // The Adjust share event is tracked even when the app was missing, while the "Prank Share"
        // event is logged only after a successful launch.
        if(Adjust.isEnabled()) {
            AdjustEvent adjustEvent = new AdjustEvent("ADJUST_SHARE_EVENT_TOKEN");
            Adjust.trackEvent(adjustEvent);
        }
    }

    @OnClick
    public void onShareMore() {
        // Code 7 replays this share after the ad.
        if (showInterstitial && remoteConfig.getBoolean("showVideoCallShareAndroid") && pendingShareAction == -1) {
            pendingShareAction = 7;
            IronSource.showInterstitial();
            return;
        }
        if(shareUrl==null) {
            Toast.makeText(this,R.string.cant_share, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, sharePrefix + " " + shareUrl);
        // The chooser lets the user pick any app that accepts plain-text SEND.
        startActivityForResult(Intent.createChooser(shareIntent, getString(R.string.share_via)), 544);
        analyticsLogger.logEvent("Prank Share");
        if(Adjust.isEnabled()) {
            AdjustEvent adjustEvent = new AdjustEvent("ADJUST_SHARE_EVENT_TOKEN");
            Adjust.trackEvent(adjustEvent);
        }
    }

    @OnClick
    public void onShareSms() {
        // Code 4 replays this share after the ad.
        if (showInterstitial && remoteConfig.getBoolean("showVideoCallShareAndroid") && pendingShareAction == -1) {
            pendingShareAction = 4;
            IronSource.showInterstitial();
            return;
        }
        // ACTION_VIEW with the SMS MIME type opens a messaging app, and the "sms_body" extra fills
        // in the message text.
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.putExtra("sms_body", sharePrefix + " " + shareUrl);
        smsIntent.setType("vnd.android-dir/mms-sms");
        try {
            startActivityForResult(smsIntent, 544);
            analyticsLogger.logEvent("Prank Share");
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(this, R.string.no_sms_app, Toast.LENGTH_LONG).show();
        }
        if(Adjust.isEnabled()) {
            AdjustEvent adjustEvent = new AdjustEvent("ADJUST_SHARE_EVENT_TOKEN");
            Adjust.trackEvent(adjustEvent);
        }
    }

    @OnClick
    public void onShareTwitter() {
        // Code 6 replays this share after the ad.
        if (showInterstitial && remoteConfig.getBoolean("showVideoCallShareAndroid") && pendingShareAction == -1) {
            pendingShareAction = 6;
            IronSource.showInterstitial();
            return;
        }
        if(shareUrl==null) {
            Toast.makeText(this,R.string.share_fail,Toast.LENGTH_SHORT).show();
            return;
        }
        Intent tweetIntent = new Intent(Intent.ACTION_SEND);
        tweetIntent.putExtra(Intent.EXTRA_TEXT, sharePrefix + " " + shareUrl);
        tweetIntent.setType("text/plain");
        boolean found = false;
        PackageManager packManager = getPackageManager();
        // Lists the apps that accept plain-text SEND. The first whose package starts with
        // "com.twitter.android" is made the explicit target, so the share skips the chooser.
        List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resolvedInfoList) {
            if (resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")) {
                tweetIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                found = true;
                break;
            }
        }

        if (found) {
            startActivityForResult(tweetIntent, 544);
            analyticsLogger.logEvent("Prank Share");
        } else {
            // Fallback opens the Twitter web intent URL with only the encoded link in it; a link
            // "a b" gives text=a+b. "Prank Share" is not logged on this path, and the toast shows
            // after the launch.
            Intent browserIntent = new Intent();
            browserIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
            browserIntent.setAction(Intent.ACTION_VIEW);
            String twitterUrl = "https://twitter.com/intent/tweet?text=" + urlEncode(shareUrl);
            browserIntent.setData(Uri.parse(twitterUrl));

            startActivityForResult(browserIntent, 544);
            Toast.makeText(this, R.string.no_twitter_app, Toast.LENGTH_LONG).show();
        }
        if(Adjust.isEnabled()) {
            AdjustEvent adjustEvent = new AdjustEvent("ADJUST_SHARE_EVENT_TOKEN");
            Adjust.trackEvent(adjustEvent);
        }
    }

    @OnClick
    public void onShareWhatsapp() {
        if (showInterstitial && remoteConfig.getBoolean("showVideoCallShareAndroid") && pendingShareAction == -1) {
            pendingShareAction = 3;
            IronSource.showInterstitial();
            return;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.setPackage("com.whatsapp");
        shareIntent.putExtra(Intent.EXTRA_TEXT, sharePrefix + " " + shareUrl);
        try {
            startActivityForResult(shareIntent, 544);
            analyticsLogger.logEvent("Prank Share");
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.no_whatsapp_app, Toast.LENGTH_LONG).show();
        }
        if (Adjust.isEnabled()) {
            AdjustEvent adjustEvent = new AdjustEvent("ADJUST_SHARE_EVENT_TOKEN");
            Adjust.trackEvent(adjustEvent);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops playback and the progress timer, but only if audio is actually
        // playing.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            stopPlayback();
        }
    }

    // Runs the action that was postponed for the interstitial ad, then clears it
    private void dispatchPendingAction() {
        // Code 0 is play, 1 copy, 2 Messenger, 3 WhatsApp, 4 SMS, 5 Facebook, 6 Twitter and 7
        // more. The share methods see a code other than -1 and skip their ad test. For example,
        // WhatsApp stores 3, and closing the ad calls onShareWhatsapp, which shares. Any other
        // value, -1 included, returns without a reset.
        switch (pendingShareAction) {
            case 0:
                startPlayback();
                break;
            case 1:
                onLinkCopy();
                break;
            case 2:
                onShareFacebookMessenger();
                break;
            case 3:
                onShareWhatsapp();
                break;
            case 4:
                onShareSms();
                break;
            case 5:
                onShareFacebook();
                break;
            case 6:
                onShareTwitter();
                break;
            case 7:
                onShareMore();
                break;
            default:
                return;
        }
        // Clearing the code after the action means the next tap shows an ad again.
        pendingShareAction = -1;
    }

    void startPlayback() {
        // start then seekTo(0) plays from the beginning each time, because stopPlayback only
        // pauses. An IllegalStateException, for example while the player is still preparing, is
        // swallowed and the icon still shows stop.
        playing = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playStopImage.setImageResource(R.drawable.call_stop_icon);
                try {
                    mediaPlayer.start();
                    mediaPlayer.seekTo(0);
                } catch (IllegalStateException ignored) {

                }
            }
        });

        // The timer ticks every 100 ms on its own thread, so the seekbar and time label updates
        // are posted to the UI thread.
        progressTimer = new Timer();
        progressTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Requiring a duration of at least 1 ms avoids dividing by zero.
                            // Progress is a percent: 15000 ms into a 60000 ms recording gives
                            // 15000 * 100 / 60000 = 25.
                            if (mediaPlayer != null && mediaPlayer.isPlaying() && mediaPlayer.getDuration() >= 1) {
                                int progress = mediaPlayer.getCurrentPosition() * 100 / mediaPlayer.getDuration();
                                mSeekbarDurationText.setText(DeviceUtils.formatDuration(mediaPlayer.getCurrentPosition()));
                                audioSeekbar.setProgress(progress);
                            }
                        } catch (Throwable any) {
                            any.printStackTrace();
                        }
                    }
                });

            }
        }, 0, 100);
    }

    private void recordPrankSent() {
        String name = getIntent().getStringExtra("prankName");
        String voice = getIntent().getStringExtra("voice");
        // A missing "saved" extra defaults to true; missing cost or duration default to -1.
        Boolean saved = getIntent().getBooleanExtra("saved", true);
        Integer cost = getIntent().getIntExtra("cost", -1);
        Integer duration = getIntent().getIntExtra("duration", -1);
        AnalyticsTracker.logSendPrank(this, name, voice, saved, cost, duration);

        this.saved = saved;

        // Builds an Amplitude Identify that adds 1 to the "pranksSent" property.
        Identify identify = new Identify();
        identify.add("pranksSent", 1);
    }

    private void reportSelectedOption() {
        // The radio order matches the enum order. When no radio was checked, selectedIndex is
        // still 0 and the first reason is used.
        AnalyticsTracker.CallReportReason reason = AnalyticsTracker.CallReportReason.values()[selectedIndex];
        AnalyticsTracker.logCallReport(this, reason);

        Identify identify = new Identify();
        identify.add("reportAmount", 1);
    }

    private void submitIssueReport() {
        // The report joins the "CALL_ID" extra, the stored user id and the text typed in the
        // dialog.
        String callId = getIntent().getStringExtra("CALL_ID");
        String accountId = App.getInstance().getAppState().getUserId(this);
        IssueReport issueReport = new IssueReport(callId, accountId, issueInput.getText().toString());

        api.reportIssue(issueReport).enqueue(new Callback<ApiResult>() {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                // Once the activity is finishing, the response is dropped so no toast is shown for
                // a closed screen.
                if (isFinishing()) {
                    return;
                }
                if (response.body() != null && response.body().getMessage() != null) {
                    Toast.makeText(CompletedCallActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
                // getSuccess() is checked for null before unboxing; the chosen reason is logged
                // only when the server reports success.
                if (response.body() != null && response.body().getSuccess() != null && response.body().getSuccess()) {
                    reportSelectedOption();
                }
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {
                Toast.makeText(CompletedCallActivity.this, R.string.issue_report_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initViews() {
        // These two views are looked up directly rather than bound by ButterKnife.
        doneButtonLayout = findViewById(R.id.layoutDoneButton);
        playStopImage = findViewById(R.id.imgPlayStop);

        setupAudioPlayer();
    }

    private void setupAudioPlayer() {
        try {
            // prepareAsync returns at once, and the player is ready only later. Starting before
            // then throws IllegalStateException, which startPlayback swallows.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(audioUrl);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayback();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    handler.removeCallbacks(retryTask);
                    handler.postDelayed(retryTask, 2000);
                    return true;
                }
            });
        } catch (Throwable t) {
            t.printStackTrace();
            handler.removeCallbacks(retryTask);
            handler.postDelayed(retryTask, 2000);
        }

        playStopImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null or empty audio URL shows a toast and nothing plays.
                if (audioUrl == null || audioUrl.equals("")) {
                    Toast.makeText(CompletedCallActivity.this, "Played Url not available", Toast.LENGTH_SHORT).show();
                } else {
                    if (!playing) {
                        // With the remote flag on, code 0 is stored and the listener is registered
                        // again before showing the ad, and dispatchPendingAction starts playback
                        // afterwards. Unlike the share buttons, this path does not check for an
                        // already pending code.
                        if(showInterstitial && remoteConfig.getBoolean("showVideoPerPlayCallEndAndroid")) {
                            pendingShareAction = 0;
                            IronSource.setInterstitialListener(adListener);
                            IronSource.showInterstitial();
                        }else {
                            startPlayback();
                        }
                    } else {
                        stopPlayback();
                    }
                }
            }
        });

        sendToHallOfFameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Prank object carries only the call id from the intent.
                Prank prank = new Prank();
                prank.setId(getIntent().getStringExtra("CALL_ID"));
                DialogHelper2.showSubmitDialog(prank, CompletedCallActivity.this);
            }
        });
    }

    private void showIssueDialogView() {
        // Reset so a dialog with no radio changed reports the first reason.
        selectedIndex = 0;
        final Dialog dialog = new Dialog(CompletedCallActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = LayoutInflater.from(CompletedCallActivity.this);
        View dialogView = inflater.inflate(R.layout.dialog_issue, null);
        TextView positiveButton = dialogView.findViewById(R.id.dialog_positive_button);
        issueInput = dialogView.findViewById(R.id.dialog_input);
        ((RadioGroup) dialogView.findViewById(R.id.dialog_reasons)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The reasons are listed in CallReportReason's order.
                selectedIndex = group.indexOfChild(group.findViewById(checkedId));
            }
        });

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report is sent in the background and the dialog closes at once; the outcome
                // arrives later as a toast.
                submitIssueReport();
                dialog.dismiss();
            }
        });

        dialog.setContentView(dialogView);
        // A transparent window background lets the inflated layout draw its own shape. The copied
        // attributes are then widened to full screen width with height fitted to content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        dialog.show();
    }

    /**
     * Called from the play button, onStop and the completion listener. It pauses rather than
     * stops, so a later startPlayback can restart the same prepared player.
     */
    void stopPlayback() {
        playing = false;
        playStopImage.setImageResource(R.drawable.call_play_icon);
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // Ends the timer created by the last startPlayback so the seekbar stops updating.
        progressTimer.cancel();
    }

}
