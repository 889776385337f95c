/*
 * Runs one outgoing voice call from the extras passed to the screen: onCreate builds the SDK
 * client, two timeout runnables and a once-a-second display timer, then startCall places the call
 * with the prank details sent as extra headers. SDK callbacks (ringing, connected, message,
 * failed, disconnected) cancel or arm the timeouts and push status strings through setStatus and
 * updateStatusUi. These show a label or a dialog, or open the completed screen. The hangingUp
 * flag, the shared handler and the call field link user actions to the later disconnect callback,
 * and onDestroy tears it all down.
 */
package com.Renmenia.prankwars.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Renmenia.prankwars.App;
import com.Renmenia.prankwars.R;
import com.Renmenia.prankwars.api.DefaultApi;
import com.facebook.appevents.AppEventsLogger;
import com.melbevex.sdk.Melbevex;
import com.melbevex.sdk.call.CallException;
import com.melbevex.sdk.call.CallSettings;
import com.melbevex.sdk.call.CallStats;
import com.melbevex.sdk.call.ICall;
import com.melbevex.sdk.call.ICallListener;
import com.melbevex.sdk.call.IEndpoint;
import com.melbevex.sdk.call.IVideoStream;
import com.melbevex.sdk.call.VideoFlags;
import com.melbevex.sdk.client.ClientConfig;
import com.melbevex.sdk.client.IClient;
import com.melbevex.sdk.hardware.AudioDevice;

import app.base.BaseActivity;
import app.analytics.AnalyticsFlags;
import app.data.model.MediaBundle;
import app.data.model.UploadResponse2;
import app.model.request.CallIdRequest;
import app.model.request.CallTokenRequest;
import app.model.request.PrankRequest;
import app.dialog.DialogHelper2;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.bumptech.glide.Glide;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.sql.Time;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for one outgoing Melbevex call. A 15 second first timeout guards the start of the call,
 * and a 180 second timeout is armed once the call connects. Call events, server messages and user
 * actions move it to the completed screen, to home, or to a dialog that finishes it.
 */
public class CallActivity extends BaseActivity implements ICallListener {
  /**
   * Held so showToast can build toasts from a posted runnable; set to this in onCreate.
   */
  public Context context;

  @BindView(R.id.invite_friends_image)
  public TextView speakerButton;

  @BindView(R.id.txtTimer)
  public TextView timerTextView;

  @BindView(R.id.bgImage)
  public ImageView bgImageView;

  /**
   * Assigned in bindViews, which runs after startCall, so status text written before then has
   * nowhere to go.
   */
  public TextView connectingText;
  /**
   * Starts true, so setupSpeakerButton first routes audio to the speaker.
   */
  public boolean speakerOn = true;
  /**
   * Set by hangUp and read by onCallDisconnected and updateStatusUi; any status update other than
   * "failed" clears it again.
   */
  public boolean hangingUp = false;
  public String phoneNumber;
  /**
   * Filled from the X-callId header in onCallConnected; null until then, yet it is still sent in
   * timeout reports and status queries.
   */
  public String callId;
  /**
   * Raw status string as received, not the translated label; onBackPressed compares it
   * case-insensitively.
   */
  public String status;
  public MediaBundle mediaBundle;
  public  int retries = 0;
  public  String callingTo;
  /**
   * When false, a "timeout" or "failed" status also disconnects the client in updateStatusUi.
   */
  public boolean liveCall = true;
  public FirebaseRemoteConfig remoteConfig;
  public AppEventsLogger analyticsLogger;
  public PrankRequest prankRequest;
  public String prankTitle;
  /**
   * Taken in onCreate, so the duration passed on covers the whole screen lifetime, not just the
   * connected part.
   */
  public long startTime;
  
  /**
   * Static labels filled from resources on each onCreate and looked up by statusLabel.
   */
  public static String statusVoicemail, statusFailed, statusInitiated, statusRinging, statusAnswered, statusCompleted, statusTimeout;

  @Override public void attachBaseContext(Context newBase) {
    super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
  }

  /**
   * Confirming runs hangUp, which shows progress and ends the call; cancelling leaves the call
   * running.
   */
  public final void showListenLaterDialog() {
    new AlertDialog.Builder(this, R.style.AppTheme_Dialog)
        .setTitle(R.string.listen_later_dialog_title)
        .setMessage(R.string.listen_later_dialog_message)
        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            // Do nothing
          }
        })
        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            hangUp();
          }
        })
        .show();
  }

  /**
   * Passes the audio and share URLs from the "completed" message on, along with most of this
   * screen's own extras, then finishes so back does not return to the call.
   */
  public final void openCompletedScreen(String shareUrl, String url) {
    Intent completedIntent = new Intent(this, CompletedCallActivity.class);
    // Whole seconds since onCreate, rounded down: 95,400 ms elapsed gives 95.
    int duration = (int) ((System.currentTimeMillis() - startTime) / 1000);
    completedIntent.putExtra("prankName", getIntent().getStringExtra("prankName"));
    completedIntent.putExtra("voice", getIntent().getStringExtra("voice"));
    completedIntent.putExtra("audioUrl", url);
    completedIntent.putExtra("shareUrl", shareUrl);
    completedIntent.putExtra("cost", getIntent().getIntExtra("cost", -1));
    completedIntent.putExtra("duration", duration);
    completedIntent.putExtra("saved", getIntent().getBooleanExtra("saved",true));
    completedIntent.putExtra("PhoneNumber", phoneNumber);
    completedIntent.putExtra("ActualPhoneNumber", getIntent().getStringExtra("ActualPhoneNumber"));
    completedIntent.putExtra("CALL_ID",callId);
    completedIntent.putExtra("backgroundImage",getIntent().getStringExtra("backgroundImage"));
    completedIntent.putExtra("PrankTitle",prankTitle);
    startActivity(completedIntent);
    finish();
  }

  /**
   * Before any status arrives the field is null, so back always asks first.
   */
  @Override public void onBackPressed() {
    // Close right away if the call has timed out or failed, otherwise ask first
    if (status != null &&
        (status.equalsIgnoreCase("timeout") || status.equalsIgnoreCase("failed"))) {
      finish();
    } else {
      showListenLaterDialog();
    }
  }

  @Override public void onCallAudioStarted(ICall call) {
    if (AnalyticsFlags.enabled) {
      showToast("CallActivity", "Call audio started");
    }

    // Audio is flowing, so the first timeout is no longer needed
    handler.removeCallbacks(timeoutTaskSooner);
  }

  @Override
  public void onCallStatsReceived(ICall call, CallStats callStats) {
    
  }

  /**
   * Replaces the 15 second start guard with a 180 second limit on the call; removing timeoutTask
   * first keeps a repeated connect event from posting it twice.
   */
  @Override public void onCallConnected(final ICall call, Map<String, String> headers) {
    this.callId = headers.get("X-callId");
     handler.removeCallbacks(timeoutTaskSooner);    
    handler.removeCallbacks(timeoutTask);
    // allow 180 seconds for the call to complete
    handler.postDelayed(timeoutTask, 180 * 1000);


  }

  @Override
  public void onCallDisconnected(ICall call, Map<String, String> headers, boolean answeredElsewhere) {
    // The call has ended, so the 180 second limit is dropped whichever path follows.
    if (AnalyticsFlags.enabled) {
      showToast("CallActivity", "Call disconnected");
    }



    handler.removeCallbacks(timeoutTask);

    // hangingUp is true only when the user asked to leave (and no later status update cleared it).
    if (hangingUp) {
      // The user chose to leave, so go back home
      Intent home = new Intent(this, HomeActivity.class);
      startActivity(home);
      finish();
    } else {
      // Ask the server how the call ended
      api.getCallStatus(new CallIdRequest(callId)).enqueue(new Callback<UploadResponse2>() {
        @Override public void onResponse(Call<UploadResponse2> call, Response<UploadResponse2> response) {
          // The response can arrive after the screen has finished; showing a dialog then would
          // fail.
          if (isFinishing()) {
            return;
          }

          // A null body or status throws here and is swallowed, leaving the screen as it is;
          // statuses other than "failed" and "answered" also show nothing.
          try {
            String status = response.body().getStatus();

            if (status.equals("failed")) {
              DialogHelper2.showNotAvailableDialog(CallActivity.this,null, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  finish();
                }
              });


            } else if (status.equals("answered")) {
              DialogHelper2.showProblemDialog(CallActivity.this, new View.OnClickListener() {
                @Override public void onClick(View v) {
                  finish();
                }
              });
            }
          } catch (Throwable t) {
            // Ignored
          }
        }

        @Override public void onFailure(Call<UploadResponse2> call, Throwable t) {
          if (isFinishing()) {
            return;
          }
          DialogHelper2.showProblemDialog(CallActivity.this, new View.OnClickListener() {
            @Override public void onClick(View v) {
              finish();
            }
          });
        }
      });
    }
  }

  /**
   * Expects headers to be non-null, since containsKey is called on it.
   */
  @Override public void onCallFailed(ICall call, int code, String description, Map<String, String> headers) {

    if (AnalyticsFlags.enabled) {
      String logMessage = "Call Failed " + description + " " + code + " " + headers;
    }

    if (AnalyticsFlags.enabled) {
      showToast("CallActivity", "Call Failed " + description + " " + code + " " + headers);
    }

    // Uses the server's X-message header when present and non-empty, otherwise the generic
    // not-available text.
    final String failedDescription = headers.containsKey("X-message") && !headers.get("X-message").equals("") ? headers.get("X-message") : getApplicationContext().getString(R.string.not_available_dialog_message);

    // Only the start guard is removed; a 180 second timeout armed by an earlier connect stays
    // posted.
    handler.removeCallbacks(timeoutTaskSooner);

    // The SDK calls back on its executor, so the dialog is shown on the UI thread.
    runOnUiThread(new Runnable() {
      @Override public void run() {
        DialogHelper2.showNotAvailableDialog(CallActivity.this,failedDescription, new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            finish();
          }
        });
      }
    });
  }

  @Override
  public void onEndpointAdded(ICall call, IEndpoint endpoint) {

  }

  @Override
  public void onCallRinging(ICall call, Map<String, String> headers) {
    // Ringing proves the call got through, so the start guard is cancelled; the capitalised
    // "Ringing" still maps to its label because statusLabel ignores case.
    handler.removeCallbacks(timeoutTaskSooner);

    setStatus("Ringing");

  }


  @Override public void onMessageReceived(final ICall call, final String messageData) {
    if (AnalyticsFlags.enabled) {
      String logMessage = "Message recieved in call: " + messageData;
    }

    if (AnalyticsFlags.enabled) {
      showToast("CallActivity", "Message recieved in call: " + messageData);
    }

    // A message means the call is alive, so cancel the first timeout
    handler.removeCallbacks(timeoutTaskSooner);

    try {
      // The payload must be a JSON object; parse errors land in the catch and are printed only in
      // debug builds.
      JSONObject object = new JSONObject(messageData);
      String status = null;

      if (object.has("status")) {
        status = object.getString("status");
      }

      if (status == null) {
        return;
      }

      // "completed" skips setStatus entirely and jumps to the results screen with whichever URLs
      // are present, passing null for absent ones.
      if (status.equals("completed")) {
        openCompletedScreen(
            object.has("shareUrl") ? object.getString("shareUrl") : null,
            object.has("fileUrl") ? object.getString("fileUrl") : null);
        return;
      }

      // Any other status, such as "ringing" or "voicemail", goes through setStatus to choose
      // between a dialog and a label.
      setStatus(status);
    } catch (Throwable t) {
      if (AnalyticsFlags.enabled) {
        t.printStackTrace();
      }
    }


  }


  @Override public void onLocalVideoStreamAdded(ICall call, IVideoStream videoStream) {

  }

  @Override public void onLocalVideoStreamRemoved(ICall call, IVideoStream videoStream) {

  }

  @Override public void onICETimeout(ICall call) {

  }

  @Override public void onSIPInfoReceived(ICall call, String type, String content, Map<String, String> headers) {

  }

  @Override public void onICECompleted(ICall call) {

  }

  /**
   * Created in onCreate on the main thread, so both timeout runnables run there and may touch
   * views directly.
   */
  public Handler handler;
  /**
   * 180 second limit, armed only in onCallConnected.
   */
  public Runnable timeoutTask;
  /**
   * 15 second start guard, armed in startCall and removed by the first sign of life from the call.
   */
  public Runnable timeoutTaskSooner;

  public IClient client;
  public ICall call;

  public  DefaultApi api;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Labels are read here because statusLabel may run before any other resource lookup on this
    // screen.
    statusFailed = getString(R.string.status_failed);
    statusInitiated = getString(R.string.status_initiated);
    statusRinging = getString(R.string.status_ringing);
    statusAnswered = getString(R.string.status_answered);
    statusCompleted = getString(R.string.status_completed);
    statusTimeout  = getString(R.string.status_timeout);
    statusVoicemail = getString(R.string.status_voicemail);

    context = this;
    startTime = System.currentTimeMillis();
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_call);
    ButterKnife.bind(this);

    analyticsLogger = AppEventsLogger.newLogger(this);
    remoteConfig = FirebaseRemoteConfig.getInstance();
    // The banner is shown only to users without a purchase and only when the remote config flag is
    // on.
    boolean isPremium = App.getInstance().getAppState().hasPurchased(CallActivity.this);
    if (!isPremium && remoteConfig.getBoolean("showBannerInCallAndroid")) {
      showBanner();
    }
    // Counts elapsed time from a zeroed clock; each tick adds 1000 ms before showing minutes and
    // seconds, so the first tick shows 00:01 and the 75th shows 01:15.
    callTime = new Time(0, 0, 0);
    timer = new Timer();
    TimerTask timerTask = new TimerTask() {
      @Override
      public void run() {
        callTime.setTime(callTime.getTime() + 1000);
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            int min = callTime.getMinutes();
            int sec = callTime.getSeconds();
            timerTextView.setText(String.format("%02d:%02d", min, sec));
          }
        });
      }
    };
    // TimerTask runs on its own thread, which is why the text update is posted to the UI thread.
    timer.schedule(timerTask, 0, 1000);
    api = App.getInstance().getApi();

    handler = new Handler();
    // Fires only if no ringing, audio, message, connect or failure event arrived within 15 seconds
    // of startCall.
    timeoutTaskSooner = new Runnable() {
      @Override public void run() {

        // A null call means startCall failed or the call was already hung up, and those paths
        // handle their own exit.
        if (call == null) {
          return;
        }

        Toast.makeText(CallActivity.this, R.string.first_timeout_message, Toast.LENGTH_SHORT).show();

        if (call != null) {
          call.hangup(null);
          call = null;
        }

        // The timeout report goes out in the background; its result is ignored, and the error
        // dialog appears without waiting for it.
        String token = App.getInstance().getAppState().getToken(CallActivity.this);

        api.reportCallTimeout(new CallTokenRequest(token, callId)).enqueue(new Callback<String>() {
          @Override public void onResponse(Call<String> call, Response<String> response) {
            // Report has been sent so just return
          }

          @Override public void onFailure(Call<String> call, Throwable t) {
            // Ok, report has failed but let's ignore that
          }
        });

        DialogHelper2.showErrorDialog(CallActivity.this, new View.OnClickListener() {
          @Override public void onClick(View v) {
            finish();
          }
        });

        FirebaseCrashlytics.getInstance().log("First timeout!");
      }
    };

    // Same hang-up and error dialog as the start guard, but with no report to the server.
    timeoutTask = new Runnable() {
      @Override public void run() {

        if (call == null) {
          return;
        }

        call.hangup(null);
        // Clearing the field keeps hangUp and onDestroy from hanging up this call a second time.
        call = null;

        DialogHelper2.showErrorDialog(CallActivity.this, new View.OnClickListener() {
          @Override public void onClick(View v) {
            finish();
          }
        });

        FirebaseCrashlytics.getInstance().log("Second timeout!");
      }
    };


    // Voice only; debug logging follows the analytics flag.
    ClientConfig clientConfig = new ClientConfig();
    clientConfig.enableDebugLogging = AnalyticsFlags.enabled;
    clientConfig.enableVideo = false;
    
    // The SDK runs its work and delivers its callbacks on this single thread, so listener methods
    // touch the UI through runOnUiThread.
    ExecutorService backgroundStart = Executors.newSingleThreadExecutor();
    
    client = Melbevex.getClientInstance(backgroundStart, getApplicationContext(), clientConfig);
    mediaBundle = (MediaBundle) getIntent().getSerializableExtra("MODEL");
    phoneNumber = getIntent().getStringExtra("PhoneNumber");
    callingTo = getIntent().getStringExtra("CallingTo");
    liveCall = getIntent().getExtras().getBoolean("liveCall");
    Glide.with(CallActivity.this)
            .load(getIntent().getExtras().getString("backgroundImage"))
            .into(bgImageView);

    // Must be read before startCall, which copies its fields into the call headers.
    prankRequest = (PrankRequest) getIntent().getSerializableExtra("makeCallBody");
    
    // Runs after handler and both timeout runnables exist, because it posts timeoutTaskSooner
    // straight away.
    startCall();
    
    bindViews();
    setupSpeakerButton();

    // Show the contact name, else the formatted number, else the raw number
    String shown = DialogHelper2.getContactName(this, phoneNumber);
    // The contact name wins, then the formatted number, then the raw extra.
    String formatted = DialogHelper2.formatPhoneNumber(phoneNumber);
    shown = shown == null ? formatted : shown;
    shown = shown == null ? phoneNumber : shown;
    numberText.setText(shown);

    analyticsLogger.logEvent("send prank");


  }

  /**
   * The call timer is cancelled, and removing pending timeouts stops them from showing dialogs on a
   * destroyed screen. Listeners are
   * detached before hang-up and disconnect, and errors from either step are ignored.
   */
  @Override
  public void onDestroy() {
    
    if (timer != null) {
      timer.cancel();
    }

    if (handler != null) {
      handler.removeCallbacks(timeoutTask);
      handler.removeCallbacks(timeoutTaskSooner);
    }
    
    if (client != null) {
      client.setClientSessionListener(null);
      client.setClientLoginListener(null);
      try {
        // The call may already be null after a timeout or hangUp, in which case no second hang-up
        // is sent.
        if (call != null) {
          call.hangup(null);
          call = null;
        }
      } catch (Throwable throwable) {
        if (AnalyticsFlags.enabled) {
          throwable.printStackTrace();
        }
      }
    
      try {
        client.disconnect();
      } catch (Throwable throwable) {
        
      }
    }
    
    super.onDestroy();
  }

  /**
   * With a live call, the screen stays open until onCallDisconnected sees hangingUp and goes home;
   * with no call it finishes at once.
   */
  public final void hangUp() {
    hangingUp = true;

    DialogHelper2.showProgress(this);

    if (call != null) {
        call.hangup(null);
        call = null;
    } else {
      finish();
    }

  }

  /**
   * Stores the raw status first, so onBackPressed sees it even when a dialog is shown instead of a
   * label.
   */
  public final void setStatus(String status) {
    this.status = status;

    if (AnalyticsFlags.enabled) {
      String logMessage = "Setting status to " + this.status;
    }

    // Called from SDK callbacks on the SDK's executor, so the dialogs are shown on the UI thread.
    if (status.equals("voicemail")) {
      runOnUiThread(new Runnable() {
        @Override public void run() {
          DialogHelper2.showVoicemailDialog(CallActivity.this,new View.OnClickListener() {
            @Override public void onClick(View v) {
              finish();
            }
          });
        }
      });
      // Voicemail shows only the dialog and leaves the label unchanged.
      return;

    } else if (status.equals("timeout") || status.equals("failed")) {
      runOnUiThread(new Runnable() {
        @Override public void run() {
          DialogHelper2.showProblemDialog(CallActivity.this, new View.OnClickListener() {
            @Override public void onClick(View v) {
              finish();
            }
          });
        }
      });


      String prankName = getIntent().getStringExtra("prankName");
      String voiceName = getIntent().getStringExtra("voice");
      String number = getIntent().getStringExtra("ActualPhoneNumber");

    }

    // Now actually set the contents of the status text
    updateStatusUi(status);
  }

  /**
   * Matches case-insensitively; any unknown status, for example "busy", falls back to the failed
   * label.
   */
  public final String statusLabel(String status) {

          if (status.equalsIgnoreCase("voicemail")) {
              return statusVoicemail;
          }

          if (status.equalsIgnoreCase("failed")) {
              return statusFailed;
          }

          if (status.equalsIgnoreCase("initiated")) {
              return statusInitiated;
          }

          if (status.equalsIgnoreCase("ringing")) {
              return statusRinging;
          }

          if (status.equalsIgnoreCase("answered")) {
              return statusAnswered;
          }

          if (status.equalsIgnoreCase("completed")) {
              return statusCompleted;
          }

          if (status.equalsIgnoreCase("timeout")) {
              return statusTimeout;
          }


          return statusFailed;


  }

  public Time callTime;
  public Timer timer;
  /**
   * The banner goes in at index 0 and spans the container width; if it fails to load, the
   * container is emptied on the UI thread so no blank space remains.
   */
  public final void showBanner() {
    final FrameLayout bannerContainer = findViewById(R.id.bannerContainer);
    final IronSourceBannerLayout adView = IronSource.createBanner(this, ISBannerSize.BANNER);
    bannerContainer.addView(adView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    adView.setBannerListener(new BannerListener() {
      @Override
      public void onBannerAdClicked() {
      }

      @Override
      public void onBannerAdScreenDismissed() {
      }

      @Override
      public void onBannerAdLoadFailed(IronSourceError adError) {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            bannerContainer.removeAllViews();
          }
        });
      }

      @Override
      public void onBannerAdScreenPresented() {
      }

      @Override
      public void onBannerAdLoaded() {
      }

      @Override
      public void onBannerAdLeftApplication() {
      }
    });
    // Loading starts only after the listener is set, so a fast failure is still reported.
    IronSource.loadBanner(adView);
  }
  
  public final void startCall() {
    handler.removeCallbacks(timeoutTaskSooner);

    // Armed before the call is placed, so the 15 seconds cover setup as well as the wait for the
    // first event.
    handler.postDelayed(timeoutTaskSooner, 15 * 1000);

    Map<String, String> headers = new HashMap<>();
    VideoFlags videoFlags = new VideoFlags(false, false);
    CallSettings callSettings = new CallSettings();
    callSettings.videoFlags = videoFlags;

    // The prank details travel as extra headers on the call request.
    headers.put("X-token", prankRequest.getToken());
    headers.put("X-prankId", prankRequest.getPrankId());
    headers.put("X-phone", prankRequest.getPhone());
    headers.put("X-countryCode", prankRequest.getCountryCode());
    headers.put("X-areaCode", prankRequest.getAreaCode());
    // No caller number is supplied, and a null value is put in under this key.
    headers.put("X-phoneFrom", null);
    headers.put("X-revealAudio", String.valueOf(prankRequest.isRevealAudio()));
    headers.put("X-saveAudio", String.valueOf(prankRequest.isSaveAudio()));
    // Only the language part of the current locale, for example "en".
    headers.put("X-accept-language", getResources().getConfiguration().locale.getLanguage()); // Pass over the locale
    headers.put("X-prankTokenSignature", String.valueOf(prankRequest.getPrankTokenSignature()));
    headers.put("X-timestamp",prankRequest.getTimeStamp());

    callSettings.extraHeaders = headers;

    call = client.call("15555550100", callSettings);

    // A null call leaves the start guard posted, but it returns early because call is null, so
    // only this dialog is seen.
    if (call == null) {
      runOnUiThread(new Runnable() {
        @Override public void run() {
          new AlertDialog.Builder(CallActivity.this, R.style.AppTheme_Dialog)
                  .setTitle("Error making call")
                  .setMessage("Please try sending prank again later.")
                  .setPositiveButton("GO BACK", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                      finish();
                    }
                  })
                  .setCancelable(false)
                  .show();
        }
      });
      return;
    }

    // Registered before start so no early event is missed.
    call.addCallListener(this);
    // The call sends no microphone audio.
    call.sendAudio(false);
    try {
      // A failed start is only printed; the start guard still ends the screen 15 seconds later.
      call.start();
    } catch (CallException e) {
      e.printStackTrace();
    }
    
  }

  /**
   * Each tap flips between speaker and earpiece and updates the button text even if choosing the
   * device throws.
   */
  public final void setupSpeakerButton() {
    speakerButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        speakerOn = !speakerOn;

        try {
          Melbevex.getAudioDeviceManager().selectAudioDevice(speakerOn ? AudioDevice.SPEAKER : AudioDevice.EARPIECE);
        } catch (Throwable e) {
          // Ignore audio device errors
        }

        speakerButton.setText(speakerOn ? R.string.speaker_on : R.string.speaker_off);
      }
    });

    // Trigger it once to set the default audio out mode
    try {
      // Applies the initial choice, the speaker, without waiting for a tap.
      Melbevex.getAudioDeviceManager().selectAudioDevice(speakerOn ? AudioDevice.SPEAKER : AudioDevice.EARPIECE);
    } catch (Throwable e) {
      // Ignore audio device errors
    }

    speakerButton.setText(speakerOn ? R.string.speaker_on : R.string.speaker_off);
  }



  public TextView numberText;

  /**
   * Looks up views that ButterKnife does not bind and shows the prank title extra.
   */
  public final void bindViews() {

    TextView txtCharacter = findViewById(R.id.txtCharacter);

    connectingText = findViewById(R.id.txtConnecting);
    numberText = findViewById(R.id.txtNumber);
    prankTitle = getIntent().getStringExtra("PrankTitle");
    txtCharacter.setText(prankTitle);


  }

  /**
   * Posts to the main looper so SDK callback threads can call it; the tag is ignored.
   */
  public final void showToast(final String tag, final String message) {

    Handler mainThread = new Handler(Looper.getMainLooper());

    mainThread.post(new Runnable() {
      @Override
      public void run() {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
      }
    });
  }


  /**
   * Every step runs on the UI thread because callers include SDK callback threads.
   */
  public final void updateStatusUi(final String status) {
    runOnUiThread(new Runnable() {
      @Override public void run() {

       // Closes the progress shown by hangUp, whatever status arrived.
       DialogHelper2.dismissProgress();


        // After a user hang-up, a "failed" report just closes the screen with no label change.
        if (hangingUp && status.equals("failed")) {
          finish();
          return;
        }

        // Any other status clears the hang-up flag, so a later disconnect queries the server
        // instead of going home.
        hangingUp = false;

        connectingText.setText(statusLabel(status));

            if (status.equalsIgnoreCase("initiated") || status.equalsIgnoreCase("ringing") || status.equalsIgnoreCase("answered") || status.equalsIgnoreCase("completed")) {
              // Call still in progress, nothing to do
            }

            // Disconnect the client for calls w/ ended status
            else if (status.equalsIgnoreCase("timeout") || status.equalsIgnoreCase("failed")) {

              // A live call keeps the client connected after an ended status; only other calls
              // disconnect here.
              if (!liveCall) {
                try {
                  client.disconnect();
                } catch (Throwable e) {
                }
              }


            }

      }
    });
  }
}
