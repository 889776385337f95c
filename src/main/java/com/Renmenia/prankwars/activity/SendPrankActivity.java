/*
 * Runs the screen where a user picks a prank voice, enters or picks a phone number and pays in
 * credits, by rewarded ad or through free-prank status, before a call starts. onCreate loads the
 * prank by id and then either asks the server whether it is free or loads the country list.
 * Loading countries picks a default country, which installs a phone formatter and sets the send
 * button's action through refreshSendButton. Tapping send checks the number and the balance, asks
 * for the microphone, creates and connects the voice client, and on login builds the call request
 * and opens CallActivity. Fields such as free, prankVideoShown, creditPromptPending,
 * selectedCountry and formattedPhoneNumber carry state between these asynchronous callbacks.
 */
package com.Renmenia.prankwars.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Renmenia.prankwars.App;
import com.Renmenia.prankwars.R;
import com.Renmenia.prankwars.api.DefaultApi;
import com.Renmenia.prankwars.view.ObservableScrollView;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.gson.internal.LinkedTreeMap;
import com.hbb20.CountryCodePicker;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.varunest.sparkbutton.SparkButton;
import com.melbevex.sdk.Melbevex;
import com.melbevex.sdk.client.AuthParams;
import com.melbevex.sdk.client.ClientConfig;
import com.melbevex.sdk.client.ClientState;
import com.melbevex.sdk.client.IClient;
import com.melbevex.sdk.client.IClientLoginListener;
import com.melbevex.sdk.client.IClientSessionListener;
import com.melbevex.sdk.client.LoginError;

import app.data.model.LoginResponse;
import app.data.model.NameData;
import app.data.model.PhoneCountry;
import app.data.model.Prank;
import app.data.model.UserAccount;
import app.data.model.VoiceInfo;
import app.analytics.AnalyticsFlags;
import app.analytics.AnalyticsTracker;
import app.dialog.AppPreferences;
import app.dialog.DeviceUtils;
import app.dialog.DialogHelper2;
import app.model.request.CallStatusRequest;
import app.model.request.IdRequest;
import app.model.request.PrankRequest;
import app.ui.listeners.PhoneNumberWatcher;

import app.base.BaseActivity;
import app.adapter.VoicesAdapter;
import com.bumptech.glide.Glide;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the voice client's session and login listeners so connectOrDisconnect can register
 * this activity for connection and login events.
 */
public class SendPrankActivity extends BaseActivity implements IClientSessionListener, IClientLoginListener {

	public String backgroundImageUrl;
	public TextView sendPrankButton;
	public EditText phoneEditText;
    public String prankTitle;
	public String characterPicture;
	public TextView prankTitleText;
	public TextView characterDescriptionText;
	public Prank prank;
	public String voiceId;
	public ImageView playStopImage;
	/**
	 * True while no preview is playing; the play button uses it to choose between playAudio and
	 * stopAudio, and the completion and error callbacks set it back to true.
	 */
	public boolean audioPaused = true;
	/**
	 * Starts empty so the play button shows the no-audio toast until a prank loads; later it is
	 * null when the default voice has no complete track.
	 */
	public  String audioUrl ="";
	/**
	 * Drives PlaybackProgressTask every 100 ms; playAudio replaces it, and stop, completion and
	 * error cancel it.
	 */
	public Timer playbackTimer;
	public ImageView addContactButton;
	/**
	 * National-format number set by the send listener once the typed number is valid; it becomes
	 * the actual-number extra and, when no contact name is known, the displayed number.
	 */
	public String formattedPhoneNumber;
	/**
	 * Region code of the selected country, used as the default region when parsing the typed
	 * number and as the country code in the call request.
	 */
	public String countryNameCode;
	public String countryCode;
	public MediaPlayer mediaPlayer;
	public SeekBar audioSeekBar;
	public ObservableScrollView scrollView;

	@BindView(R.id.sendPrankLayout)
	public View sendPrankLayout;
	public TextView invalidPhoneText;
	public TextView durationText;
	public ImageView headerImage;
	public String areaCode;
	/**
	 * Contact-picker request code; onActivityResult handles only results carrying it.
	 */
	public static int contactPickRequestCode = 346;
	public AppPreferences preferences;
	/**
	 * Copied from initVoxClient's argument: true on the permission path and on login retries,
	 * false when the user retries from the low-connection dialog; passed on to CallActivity.
	 */
	public boolean liveCall;
	public DefaultApi api;

	public DialogHelper2 dialogHelper;
	public IClient voxClient;
	public Dialog progressDialog;
	public LinearLayout prankLayout;
    public boolean saveVideo = true;
    public boolean revealPrank = false;
	/**
	 * True after the server reports this prank free for the user; it skips the credit check and
	 * the deduction and shows the free label as the cost.
	 */
	public boolean free = false;

	@BindView(R.id.revealPrankSwitch)
	public ImageView revealPrankSwitch;
    /**
     * The send check runs only while this is empty, and the contact button opens the picker only
     * while it holds fewer than 20 entries.
     */
    public ArrayList<NameData> selectedContacts = new ArrayList<>();
	public PhoneCountry selectedCountry;

	public PhoneNumberWatcher phoneNumberWatcher;
	public ArrayList<PhoneCountry> countryHistory = new ArrayList<>();
	public PhoneCountry pendingCountry;
	/**
	 * Built in setupListeners and placed on the send button by refreshSendButton whenever sending
	 * is allowed.
	 */
	public View.OnClickListener sendPrankClickListener;
	public String prankId;

	@BindView(R.id.saveVideoSwitch)
	public ImageView saveVideoSwitch;
	public Dialog loadingDialog;

	@BindView(R.id.tutorialLayout)
	public ConstraintLayout tutorialLayout;

	@BindView(R.id.ccp)
	public CountryCodePicker ccp;

	@BindView(R.id.creditCostTextView)
	public TextView creditCostTextView;

	/**
	 * Credits for the selected country as parsed by refreshSendButton and passed to CallActivity;
	 * creditCost is parsed again at send time, deducted after login and included in the signature.
	 */
	public Integer cost;
	public Integer creditCost;
	/**
	 * Keeps the free-prank dialog to one showing per activity instance, although checkPrankFree
	 * runs again on every resume.
	 */
	public boolean freeDialogShown = false;

	@BindView(R.id.sendPrankError)
	public TextView sendPrankError;

	public float startAlpha = 0.75f;
	public float endAlpha = 1f;

	/**
	 * Counts initVoxClient calls since the last requestRecordAudio; the connection-failure handler
	 * chooses its dialog at counts 1 and 2, and login failures retry until the count passes 2.
	 */
	public int loginAttempts = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_pranker);
		// Binding must follow setContentView so the annotated fields resolve from this layout;
		// setupListeners below uses ccp bound here.
		ButterKnife.bind(this);
		api = App.getInstance().getApiClient().createService(DefaultApi.class);
		// Starts empty so the picker listener and autoFillContact find no match until
		// loadCountries replaces the list.
		countries = new ArrayList<>();
		dialogHelper = new DialogHelper2();
		countryCode = this.getResources().getConfiguration().locale.getCountry();

		preferences = App.getInstance().getAppState();
        prankId = getIntent().getStringExtra("prankId");

		// bindViews must run before setupListeners, because the listeners attach to the views it
		// looks up.
		bindViews();
		setupListeners();

        // The video flow is on when the saved language, or the device language when none is saved,
        // occurs as a substring of this remote setting; for example, a setting of "fr,es" and a
        // language of "es" give true.
        String localeSetting = remoteConfig.getString("showVideoPerSendPrankLocalesAndroid");
        String userLocale = preferences.getLanguage(this);
        videoPrankEnabled = preferences.hasPassedFreePrankLimit(this);

		boolean shouldShowVideo = false;
        if(userLocale == null) {
            userLocale = Locale.getDefault().getLanguage();
        }
        if(localeSetting != null && userLocale != null) {
            shouldShowVideo = localeSetting.contains(userLocale);
		}

		// A stored token counts as logged in.
		boolean loggedIn = preferences.getToken(this) != null;

        // Registered before any send attempt can trigger a rewarded video.
        IronSource.setRewardedVideoListener(adCallbacks);

        // Anonymous signup runs only for users without a token when the video flow is on;
        // signupDevice sets the video flags again after it succeeds.
        if (! loggedIn && shouldShowVideo && remoteConfig.getBoolean("showVideoPerSendPrankAndroid")) {
			signupDevice();
		}

		// With prankVideoShown set, a credit shortfall opens the watch-video dialog, and
		// refreshSendButton keeps the normal send action; creditPromptPending records that no
		// rewarded video is loaded yet.
		if(shouldShowVideo && remoteConfig.getBoolean("showVideoPerSendPrankAndroid")) {
			prankVideoShown = true;
			if(! IronSource.isRewardedVideoAvailable()) {
                creditPromptPending = true;
            }
		}

		// Interstitials are shown only to users who never purchased, when the remote flag is set
		// and an ad is already loaded.
		if (!preferences.hasPurchased(this) && remoteConfig.getBoolean("showInterstitialSendPrankAndroid") && IronSource.isInterstitialReady()) {

			IronSource.setInterstitialListener(new InterstitialListener() {
				@Override
				public void onInterstitialAdReady() {
					// The ready callback also fires after the reload on close, so this flag limits
					// the screen to a single interstitial.
					if (! interstitialShown) {
						IronSource.showInterstitial();
						interstitialShown = true;
					}
				}

				@Override
				public void onInterstitialAdLoadFailed(IronSourceError error) {

				}

				@Override
				public void onInterstitialAdClosed() {
					// Loads the next interstitial after this one closes; the interstitialShown
					// guard keeps it from showing again on this screen.
					IronSource.loadInterstitial();
					if(Adjust.isEnabled()) {
						AdjustEvent adjustEvent = new AdjustEvent("YOUR_ADJUST_INTERSTITIAL_EVENT_TOKEN");
						Adjust.trackEvent(adjustEvent);
					}
				}

				@Override
				public void onInterstitialAdShowFailed(IronSourceError error) {

				}

				@Override
				public void onInterstitialAdOpened() {

				}

				@Override
				public void onInterstitialAdClicked() {

				}

				@Override
				public void onInterstitialAdShowSucceeded() {

				}
			});
			IronSource.loadInterstitial();
        }

        // Stays disabled until loadCountries finishes or the server confirms the prank is free.
        sendPrankButton.setEnabled(false);
        api.getPrankById(new IdRequest(prankId)).enqueue(new Callback<Prank>() {
            @Override
            public void onResponse(Call<Prank> call, Response<Prank> response) {
                // The response can arrive after the user has left the screen, so views are not
                // touched then.
                if(isFinishing()) return;

                if(DialogHelper2.handleError(response, SendPrankActivity.this)) return;
                Prank prank = response.body();
                try {
                    prankTitle = prank.getTitle()  == null ? getString(R.string.prank_default_title) : prank.getTitle();
                    if(prank.getImage() != null) {
						// The prank image arrives as an untyped Gson map, and only its "url" entry
						// is used.
						backgroundImageUrl = (String) ((LinkedTreeMap) prank.getImage()).get("url");
						if(headerImage != null) {
							Glide.with(SendPrankActivity.this).load(backgroundImageUrl).into(headerImage);
						}
					}

					// Stored before the voice check so the send listener can still show the
					// no-voices toast; with no voices the method returns here, countries are never
					// loaded and the send button stays disabled.
					SendPrankActivity.this.prank = prank;
					if(prank.getVoices() == null || prank.getVoices().size() == 0) return;

                    // Takes the prank's default voice id, or the first voice's id when there is
                    // none; the loop then finds that voice in the list and falls back to the first
                    // voice when no id matches.
                    String defaultVoiceId = prank.getDefaultVoice() == null ? prank.getVoices().get(0).getId() : prank.getDefaultVoice().getId();

                    VoiceInfo defaultVoice = prank.getVoices().get(0);
                    for (int i = 0; i < prank.getVoices().size(); i++) {
                        VoiceInfo voice = prank.getVoices().get(i);
                        if (voice.getId().equals(defaultVoiceId)) {
                            defaultVoice = voice;
                            break;
                        }
                    }
                    voiceId = defaultVoice.getId();
                    if(defaultVoice.getCharacter().getImage() != null) {
						characterPicture = defaultVoice.getCharacter().getImage().getUrl();
					}
                    ((RecyclerView) findViewById(R.id.voices_list)).setAdapter(new VoicesAdapter(SendPrankActivity.this, prank.getVoices()));
                    // A null URL makes the play button show the no-audio toast.
                    audioUrl = defaultVoice.getCompleteTrack() == null ? null : defaultVoice.getCompleteTrack().getUrl();
                    prankTitleText.setText(defaultVoice.getTitle());
                    characterDescriptionText.setText(prank.getDescription());

					Boolean freePrank = prank.getPrankOfTheWeek();
					// phoneNumberToCheck receives the prank id, which onResume reuses to check the
					// free status again.
					phoneNumberToCheck = prank.getId();
					// Both branches of checkPrankFree call reloadCountries, so every path with
					// voices ends up loading countries.
					if(freePrank != null && freePrank) {
						checkPrankFree(phoneNumberToCheck, false);
					} else {
						reloadCountries();
					}
					} catch (IllegalArgumentException ignored) {
				}

            }

            @Override
            public void onFailure(Call<Prank> call, Throwable error) {
                Toast.makeText(SendPrankActivity.this, R.string.error_generic, Toast.LENGTH_SHORT).show();
            }
        });

		DialogHelper2.setupToolbar(this.getWindow().getDecorView(), this, true, true, null, false);

		saveVideoSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The value goes into both the call intent and the PrankRequest built at login.
				saveVideo = !saveVideo;

				saveVideoSwitch.setImageDrawable(getResources().getDrawable(saveVideo ? R.drawable.ic_switch_on_blue: R.drawable.ic_switch_off_blue));
			}
		});

		revealPrankSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This value reaches only the PrankRequest built in onLoginSuccessful.
				revealPrank = !revealPrank;

				revealPrankSwitch.setImageDrawable(getResources().getDrawable(revealPrank ? R.drawable.ic_switch_on_blue: R.drawable.ic_switch_off_blue));
			}
		});
	}

	/**
	 * Registers this device anonymously with its Android id, stores the returned token, user id
	 * and credits, and clears the referrer; it then turns on the video flow and refreshes the send
	 * button so the new balance counts.
	 */
	public final void signupDevice() {
		App.getInstance().getApiClient().createService(DefaultApi.class).signupDevice(App.getInstance().getAndroidId()).enqueue(new Callback<LoginResponse>() {
			@Override
			public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
				if(response.isSuccessful()) {
					String userId = response.body().getUserId();
					LoginResponse loginResponse = response.body();
					AppPreferences appState = App.getInstance().getAppState();
					appState.saveCredentials(SendPrankActivity.this, loginResponse.getToken(), userId);
					appState.setCreditAmount(SendPrankActivity.this, loginResponse.getCredit());
					appState.saveReferrer(SendPrankActivity.this, null);
					AnalyticsTracker.logRegister(SendPrankActivity.this, AnalyticsTracker.LoginMethod.ANONYMOUS);
					prankVideoShown = true;
					if(! IronSource.isRewardedVideoAvailable()) {
                        creditPromptPending = true;
                    }

					if(selectedCountry != null) {
						refreshSendButton(selectedCountry);
					}
				} else {
					// Dismisses any progress indicator so the error toast is not hidden behind it.
					DialogHelper2.dismissProgress();
					Toast.makeText(SendPrankActivity.this, R.string.error_generic, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Call<LoginResponse> call, Throwable t) {
				if (t != null) {
					t.printStackTrace();
				}
				DialogHelper2.dismissProgress();
				Toast.makeText(SendPrankActivity.this, R.string.error_generic, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public ArrayList<PhoneCountry> countries;
	public String phoneNumberToCheck;
	public boolean videoPrankEnabled;
	/**
	 * Its value at login decides whether a signature is attached; the send listener clears it when
	 * the user can pay directly.
	 */
	public boolean prankVideoShown;
	/**
	 * Passed to the watch-video dialog; it tracks whether a rewarded video is still unavailable.
	 */
	public boolean creditPromptPending;
	/**
	 * prankFree and adWatched let the ad's closed and rewarded callbacks arrive in either order:
	 * each sets its flag, and whichever comes second sees both true, resets them and starts the
	 * call.
	 */
	public boolean prankFree;
	public boolean interstitialShown;
	public boolean adWatched;

	public final void loadCountries() {
		api.listCountries().enqueue(new Callback<List<PhoneCountry>>() {
			@Override
			public void onResponse(Call<List<PhoneCountry>> call, Response<List<PhoneCountry>> response) {
				if(isFinishing()) return;


				if(DialogHelper2.handleError(response, SendPrankActivity.this)) return;

				countries = (ArrayList<PhoneCountry>) response.body();

				// Builds the picker's list of allowed countries, for example "FR" and "US" giving
				// "fr,us" once the trailing comma is removed.
				StringBuilder masterCountriesParam = new StringBuilder();
				for(PhoneCountry pc : countries) {
					String cc = pc.getCountryCode().toLowerCase();
					masterCountriesParam.append(cc).append(",");
				}

				masterCountriesParam.delete(masterCountriesParam.length() - 1, masterCountriesParam.length());
				ccp.setCustomMasterCountries(masterCountriesParam.toString());

				TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
				tm.getNetworkCountryIso();
				// The default country comes from the SIM, with "ca" treated as "us"; France is the
				// fallback when no server country matches.
				String simCountry = tm.getSimCountryIso();
				if(simCountry.toLowerCase().equals("ca")) simCountry = "us";

				PhoneCountry selectedCountry = null;
				PhoneCountry fallbackCountry = null;
				for (PhoneCountry country : countries) {
					if (country.getCountryCode().equalsIgnoreCase(simCountry)) {
						selectedCountry = country;
					}

					if (country.getCountryCode().equalsIgnoreCase("FR")) {
						fallbackCountry = country;
					}
				}

				if(selectedCountry != null) {
					setSelectedCountry(selectedCountry);
				} else {
					setSelectedCountry(fallbackCountry);
				}
				// Moves the picker to the code that setSelectedCountry just stored.
				ccp.setCountryForNameCode(countryNameCode);

				sendPrankButton.setEnabled(true);
			}

			@Override
			public void onFailure(Call<List<PhoneCountry>> call, Throwable error) {
				Toast.makeText(SendPrankActivity.this, R.string.error_generic, Toast.LENGTH_SHORT).show();
			}
		});
	}

    /**
     * Refreshes the credit balance and purchase flag from the server using the stored token,
     * updates the credit text and refreshes the send button for the selected country.
     */
    public final void validateUser() {
        App.getInstance().getApiClient().createService(DefaultApi.class).validateUser(preferences.getToken(this))
                .enqueue(new Callback<UserAccount>() {
                    @Override
                    public void onFailure(Call<UserAccount> call, Throwable t) {
                        if(t != null) {
                            t.printStackTrace();
                        }

                        // A network error says nothing of the session, so it is kept then.
                        if(!(t instanceof IOException)) preferences.clearSession(SendPrankActivity.this);
                    }

                    @Override
                    public void onResponse(Call<UserAccount> call, Response<UserAccount> response) {
                        if(isFinishing()) return;
                        if(DialogHelper2.handleResponseError(response, SendPrankActivity.this, false)) return;

                        if(response.isSuccessful()) {
                            preferences.setCreditAmount(SendPrankActivity.this, response.body().getCredit());
                            preferences.setPurchased(SendPrankActivity.this, response.body().getHavePurchased());

                            int userCredit = App.getInstance().getAppState().getCreditAmount(SendPrankActivity.this);
                            TextView txtCredit = findViewById(R.id.credit_txtview);
                            txtCredit.setText(String.valueOf(userCredit));

							if(selectedCountry != null) {
								refreshSendButton(selectedCountry);
							}
						} else {
                            // A non-success response goes through the failure path with a null
                            // throwable, which is not an IOException, so the session is cleared.
                            onFailure(call, null);
                        }
                    }
                });
    }

	/**
	 * Asks the server whether this prank is free for the current token; validateUser is true only
	 * when called from onResume, which also shows the progress indicator that both callbacks
	 * dismiss.
	 */
	public final void checkPrankFree(String phoneNumberToCheck, final boolean validateUser) {
		final String token = preferences.getToken(this);

		api.isPrankFree(new PrankRequest(token, phoneNumberToCheck))
				.enqueue(new Callback<CallStatusRequest>() {
			@Override
			public void onResponse(Call<CallStatusRequest> call, Response<CallStatusRequest> response) {
					DialogHelper2.dismissProgress();
					if(isFinishing()) return;

				if(DialogHelper2.handleError(response, SendPrankActivity.this)) return;

				CallStatusRequest body = response.body();
				if(body.getStatus() != null && body.getStatus()) {
					showFreePrankDialog();
					free = true;
					sendPrankButton.setEnabled(true);
					// reloadCountries then calls setSelectedCountry, which replaces this label
					// with the free cost string because free is now true.
					creditCostTextView.setText("Free");
					reloadCountries();
				} else {
					free = false;
					reloadCountries();
				}

				if(validateUser) {
                    validateUser();
                }
			}

			@Override
			public void onFailure(Call<CallStatusRequest> call, Throwable error) {
					DialogHelper2.dismissProgress();
			}
		});
	}

	/**
	 * Resets loginAttempts so each send starts its connection count from zero; initVoxClient runs
	 * only when the microphone permission is granted.
	 */
	public final void requestRecordAudio() {
		loginAttempts = 0;
		List<String> permissions = new ArrayList<>();
		permissions.add(Manifest.permission.RECORD_AUDIO);

		MultiplePermissionsListener dialogMultiplePermissionsListener = new MultiplePermissionsListener() {
			@Override
			public void onPermissionsChecked(MultiplePermissionsReport report) {
				if (report.areAllPermissionsGranted()) {
					initVoxClient(true);
				} else {
					Toast.makeText(SendPrankActivity.this, R.string.no_audio_permission, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
				// Continues straight to the system prompt without a custom rationale.
				token.continuePermissionRequest();
			}
		};

		Dexter
				.withActivity(SendPrankActivity.this)
				.withPermissions(permissions)
				.withListener(dialogMultiplePermissionsListener)
				.check();
	}

	/**
	 * Listeners are set on every call because initVoxClient may have just replaced the client. A
	 * disconnected client is connected; any other state disconnects it and retries after one
	 * second until the state reads disconnected.
	 */
	public final void connectOrDisconnect() {
		voxClient.setClientSessionListener(this);
		voxClient.setClientLoginListener(this);

		if (voxClient.getClientState() == ClientState.DISCONNECTED) {
			try {
				voxClient.connect();

			} catch (IllegalStateException e) {
				// The dialog is built on the UI thread, whichever thread calls this method.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new AlertDialog.Builder(SendPrankActivity.this, R.style.AppTheme_Dialog)
								.setTitle("Can't connect!")
								.setMessage("There seems to be an error, please reload and try again")
								.setNegativeButton("OK", null)
								.setCancelable(false)
								.show();
					}
				});
			}

		} else {
			voxClient.disconnect();
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					connectOrDisconnect();
				}
			}, 1000);
		}
	}

	/**
	 * Creates a new voice client on its own single-thread executor, with video off and debug
	 * logging following the analytics flag, and starts connecting; the progress indicator shown
	 * here is dismissed by the login or connection-failure handlers.
	 */
	public final void initVoxClient(boolean log) {
		loginAttempts++;

		liveCall = log;
		ClientConfig clientConfig = new ClientConfig();
		clientConfig.enableDebugLogging = AnalyticsFlags.enabled;
		clientConfig.enableVideo = false;
		voxClient = Melbevex.getClientInstance(Executors.newSingleThreadExecutor(), getApplicationContext(), clientConfig);
		connectOrDisconnect();
		if (isFinishing()) return;

		DialogHelper2.showProgress(SendPrankActivity.this);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	public RewardedVideoListener adCallbacks = new RewardedVideoListener() {
		@Override
		public void onRewardedVideoAvailabilityChanged(boolean ready) {
			// Availability is tracked only while the video flow is on: no video ready means the
			// credit prompt stays pending.
			if(prankVideoShown) {
				creditPromptPending = !ready;
			}
		}

		@Override
		public void onRewardedVideoAdShowFailed(IronSourceError error) {
			// When the ad cannot be shown, the call flow starts anyway.
			requestRecordAudio();
		}

		@Override
		public void onRewardedVideoAdOpened() {

		}

		@Override
		public void onRewardedVideoAdStarted() {

		}

		@Override
		public void onRewardedVideoAdClosed() {
			prankFree = true;
			if (prankFree && adWatched) {
				prankFree = false;
				adWatched = false;
				requestRecordAudio();
			}
		}

		@Override
		public void onRewardedVideoAdEnded() {

		}

		@Override
		public void onRewardedVideoAdRewarded(Placement placement) {
			adWatched = true;
			if (prankFree && adWatched) {
				prankFree = false;
				adWatched = false;
				requestRecordAudio();
			}
			if(Adjust.isEnabled()) {
				AdjustEvent adjustEvent = new AdjustEvent("YOUR_ADJUST_REWARD_EVENT_TOKEN");
				Adjust.trackEvent(adjustEvent);
			}
		}

		@Override
		public void onRewardedVideoAdClicked(Placement placement) {

		}
	};

	public void reloadCountries() {
		loadCountries();
	}

	/**
	 * Timer callbacks run off the UI thread, so run only posts an empty message, and the handler
	 * updates the views on the looper of the thread that builds the task, which is the one running
	 * onPrepared.
	 */
	public class PlaybackProgressTask extends TimerTask {

		public Handler progressHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				try {
					if(mediaPlayer != null) {
						// Integer arithmetic gives a whole percentage, for example 4500 ms of
						// 12000 ms giving 450000 / 12000 = 37; the catch stops a tick from
						// crashing when the player is in a state that rejects these queries.
						double percent = mediaPlayer.getCurrentPosition() * 100 / mediaPlayer.getDuration();
						durationText.setText(DeviceUtils.formatDuration(mediaPlayer.getCurrentPosition()));
						audioSeekBar.setProgress((int)percent);
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}

		};

		@Override
		public void run() {
			progressHandler.sendEmptyMessage(0);
		}

	}

	/**
	 * Builds a new player on every call and cancels the previous timer; playback and the 100 ms
	 * progress updates start only once asynchronous preparation finishes.
	 */
	public void playAudio(String audioUrl) {
		try {
			if(playbackTimer != null) {
				playbackTimer.cancel();
			}
			playbackTimer = new Timer();

			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			try {
				mediaPlayer.setDataSource(audioUrl);
			} catch (IllegalArgumentException | SecurityException | IOException | IllegalStateException ignored) {

			}
			try {
				mediaPlayer.prepareAsync();
			} catch (Exception ignored) {

			}

			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					try {
						mp.start();
						playbackTimer.scheduleAtFixedRate(new PlaybackProgressTask(), 0, 100);
					} catch (Throwable t) { }
                    playStopImage.setImageResource(R.drawable.ic_pause_blue);
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					playStopImage.setImageResource(R.drawable.ic_play_blue);
					audioPaused = true;
					// The completion path also releases the player, but the field still refers to
					// it, so stopAudio and onDestroy may see a released player.
					playbackTimer.cancel();
					mp.release();
				}
			});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					playStopImage.setImageResource(R.drawable.ic_play_blue);
					audioPaused = true;
					playbackTimer.cancel();
					// Returning false lets MediaPlayer also call the completion listener, which
					// releases the player.
					return false;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(resultCode == Activity.RESULT_OK && requestCode == contactPickRequestCode) {
			Uri contactUri = data.getData();

			Cursor cursor = getContentResolver().query(contactUri, null, null, null, null);

			String name = null, number = null;
			if(cursor.moveToFirst()) {
				// Retrieve the phone number from the NUMBER column
				int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
				int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
				if(phoneIndex == -1) {
					Toast.makeText(SendPrankActivity.this, R.string.contact_autoInput_fail, Toast.LENGTH_SHORT).show();
					return;
				}
				number = cursor.getString(phoneIndex);
				if(nameIndex != -1) {
					name = cursor.getString(nameIndex);
				}

				String logMessage = phoneIndex + " " + number + " " + nameIndex + " " + name;
			}

			cursor.close();

			if(number == null) {
				Toast.makeText(SendPrankActivity.this, R.string.contact_autoInput_fail, Toast.LENGTH_SHORT).show();
				return;
			}

		    autoFillContact(number, name);
		}
	}

    /**
     * Fills the form from a contact number and selects the server country that matches it; a
     * failed parse or an unsupported country leaves the form unchanged and shows a toast.
     */
    public final void autoFillContact(String number, String name) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

        PhoneNumber phoneNumber = null;
        TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        tm.getNetworkCountryIso();
        String simCountry = tm.getSimCountryIso();

        // A number with "+" is parsed with no region, so its own country code decides; otherwise
        // the SIM region is used. For example, "+33 612345678" gives region FR and extension "33",
        // which must both match a server country.
        String countryCode = number.contains("+") ? "" : simCountry;
        try {
            phoneNumber = phoneUtil.parse(number, countryCode.toUpperCase());
        } catch (NumberParseException numberParseException) {
            numberParseException.printStackTrace();
			FirebaseCrashlytics.getInstance().log(numberParseException.toString());
        }

        if(phoneNumber == null) {
            Toast.makeText(SendPrankActivity.this, R.string.contact_autoInput_fail, Toast.LENGTH_SHORT).show();
            return;
        }

        String region = phoneUtil.getRegionCodeForNumber(phoneNumber);
        String extension = String.valueOf(phoneUtil.getCountryCodeForRegion(region));

        boolean found =  false;
        for(PhoneCountry country : countries) {
            if(country.getExtension().equalsIgnoreCase(extension) && region.equalsIgnoreCase(country.getCountryCode())) {
                found = true;
                // Clearing the selection makes setSelectedCountry treat the match as new even when
                // it is the same id, so the watcher is rebuilt and the field cleared before the
                // number is written below.
                selectedCountry = null;
				setSelectedCountry(country);
				ccp.setCountryForNameCode(country.getCountryCode());
                break;
            }
        }

	    if(!found) {
			Toast.makeText(this, R.string.contact_autoInput_fail, Toast.LENGTH_SHORT).show();
			return;
        }

        String numberToFill = String.valueOf(phoneNumber.getNationalNumber());
	    phoneEditText.setText(numberToFill);
	    // Set after the text is written, because every text change clears displayPhoneNumber.
	    displayPhoneNumber = name;
    }

	public final void setupListeners() {
		ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
			@Override
			public void onCountrySelected() {
				// Maps the picker's choice back to a server country by an exact, case-sensitive
				// code comparison; unknown codes leave the selection unchanged.
				String code = ccp.getSelectedCountryNameCode();
				for(PhoneCountry country : countries) {
					if(country.getCountryCode().equals(code)) {
						setSelectedCountry(country);
						return;
					}
				}
			}
		});

		phoneEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit drops the contact name, so the call shows the typed number instead.
				displayPhoneNumber = null;
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});

		playStopImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(audioUrl == null || audioUrl.equals("")) {
					Toast.makeText(SendPrankActivity.this, R.string.no_audio, Toast.LENGTH_SHORT).show();
					return;
				}

				if (audioPaused) {
					playStopImage.setImageResource(R.drawable.ic_pause_blue);
					audioPaused = false;
					playAudio(audioUrl);
				} else {
					playStopImage.setImageResource(R.drawable.ic_play_blue);
					audioPaused = true;
					stopAudio();
				}
			}
		});

		audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					if (mediaPlayer != null) {
						try {
							// Maps the 0 to 100 bar to milliseconds, for example progress 50 of a
							// 12000 ms track seeking to 6000 ms.
							mediaPlayer.seekTo((int) ((progress / 100.0) * mediaPlayer.getDuration()));
						} catch (Exception ignored) {
						}
					}
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		// Checks, in order, for a loaded prank, voices and a non-empty number before validating
		// the number and the balance.
		sendPrankClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(prank == null) {
					Toast.makeText(SendPrankActivity.this, R.string.no_prank_voices, Toast.LENGTH_SHORT).show();
					return;
				}

				if(prank.getVoices() == null || prank.getVoices().size() == 0) {
					Toast.makeText(SendPrankActivity.this, R.string.no_prank_voices, Toast.LENGTH_SHORT).show();
					return;
				}

				if(phoneEditText.getText().length() == 0) {
					Toast.makeText(SendPrankActivity.this, R.string.no_number, Toast.LENGTH_SHORT).show();
					return;
				}
				invalidPhoneText.setVisibility(View.GONE);

				if(selectedContacts.size() <= 0) {
					PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
					String phoneText = phoneEditText.getText().toString();
					PhoneNumber phoneNumber = null;
					boolean isValid;
					try {
						// Parses the typed text with the selected country's region code as the
						// default.
						phoneNumber = phoneUtil.parse(phoneText, countryNameCode);
						isValid = phoneUtil.isValidNumber(phoneNumber);
					} catch (NumberParseException e) {
						System.err.println("NumberParseException was thrown: " + e.toString());
						isValid = false;
					}

					if(isValid) {
						formattedPhoneNumber = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);

						creditCost = Integer.valueOf(selectedCountry.getCredits());
						// For example, a cost of 3 with a balance of 1 is a shortfall unless the
						// prank is free; the video flow then offers buying coins or watching a
						// rewarded video, and otherwise only a toast appears.
						if(creditCost > preferences.getCreditAmount(SendPrankActivity.this) && ! free) {

							if(prankVideoShown) {
                                DialogHelper2.showWatchVideoDialog(SendPrankActivity.this, videoPrankEnabled, creditPromptPending, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SendPrankActivity.this.startActivity(new Intent(SendPrankActivity.this, CoinsActivity.class));
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        IronSource.showRewardedVideo();
                                    }
                                });
							} else {
								Toast.makeText(SendPrankActivity.this, R.string.not_enough_credits, Toast.LENGTH_SHORT).show();
							}
						} else {
							// Paying directly clears the video flag, so no signature is attached
							// at login.
							prankVideoShown = false;
                            requestRecordAudio();
						}
					} else {
						invalidPhoneText.setVisibility(View.VISIBLE);
					}
				}
			}
		};

		addContactButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(selectedContacts.size() < 20) {
					Dexter.withActivity(SendPrankActivity.this)
							.withPermission(Manifest.permission.READ_CONTACTS)
							.withListener(new PermissionListener() {
								@Override
								public void onPermissionGranted(PermissionGrantedResponse response) {
									try {
										Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
										startActivityForResult(intent, contactPickRequestCode);
									} catch (ActivityNotFoundException e) {
										FirebaseCrashlytics.getInstance().recordException(e);
									}

									invalidPhoneText.setVisibility(View.GONE);
								}

								@Override
								public void onPermissionDenied(PermissionDeniedResponse response) {
									Toast.makeText(SendPrankActivity.this, R.string.no_contact_permission, Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
									token.continuePermissionRequest();
								}
							}).check();
				}
			}
		});
	}

	public String displayPhoneNumber;

	@SuppressLint("SetTextI18n")
	public final void setSelectedCountry(PhoneCountry country) {
		if(selectedCountry == null || ! country.getId().equals(selectedCountry.getId())) {
			countryHistory.clear();
			this.selectedCountry = country;
			countryNameCode = country.getCountryCode();
			pendingCountry = null;

			if (phoneNumberWatcher != null) {
				phoneEditText.removeTextChangedListener(phoneNumberWatcher);
				phoneEditText.setText("");
			}
			phoneNumberWatcher = new PhoneNumberWatcher(countryNameCode, phoneEditText);
			phoneEditText.addTextChangedListener(phoneNumberWatcher);
		}

		if(!free) {
			// Picks plural or singular wording, for example "1" with the singular string and "3"
			// with the plural.
			String costText = country.getCredits()
					+ " " + (Integer.valueOf(country.getCredits()) > 1 ? getString(R.string.coins_plural) : getString(R.string.coin_singular));
			creditCostTextView.setText(costText);
		} else {
			creditCostTextView.setText(R.string.cost_free);
		}

		refreshSendButton(country);
	}

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
	}

	public final void bindViews() {
		getSupportActionBar();
		prankLayout = findViewById(R.id.layoutSendPrank);
		invalidPhoneText = findViewById(R.id.txtErrorValidPhoneNo);
		phoneEditText = findViewById(R.id.editSendToPhoneNo);
		prankTitleText = findViewById(R.id.prankTitleText);
		characterDescriptionText = findViewById(R.id.txtCharacterDescription);
		sendPrankButton = findViewById(R.id.customButtonSendPrank);
		playStopImage = findViewById(R.id.imgPlayStop);
		scrollView = findViewById(R.id.scroll_view);
		audioSeekBar = findViewById(R.id.audio_seekbar);
		durationText = findViewById(R.id.seekbar_duration);
		addContactButton = findViewById(R.id.add_contact);
		headerImage = findViewById(R.id.header_image);

        // Until refreshSendButton replaces this listener, tapping send only reports that no
        // country is selected.
        sendPrankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(SendPrankActivity.this, R.string.no_country_selected, Toast.LENGTH_SHORT).show();
            }
        });
	}

	/**
	 * Dismisses the progress indicator, then posts the dialog to the main looper so it can be
	 * called from the voice client's callbacks on any thread.
	 */
	public final void showNoConnectionDialog() {
		DialogHelper2.dismissProgress();

		if (!isFinishing()) {
			try {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						new AlertDialog.Builder(SendPrankActivity.this, R.style.AppTheme_Dialog)
								.setTitle(R.string.no_connection_dialog_title)
								.setMessage(R.string.no_connection_dialog_message)
								.setNegativeButton(R.string.ok, null)
								.setCancelable(false)
								.show();

					}
				});
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Shows the free-prank dialog at most once; the window is stretched to full width, and its
	 * parts appear in stages: the spark button at 100 ms, its animation at 500 ms and the message
	 * at 1500 ms.
	 */
	public final void showFreePrankDialog() {
		if(freeDialogShown) return;
		freeDialogShown = true;
		if(AnalyticsFlags.enabled) {
			Toast.makeText(SendPrankActivity.this, "Prank is free", Toast.LENGTH_SHORT).show();
		}
		final Dialog dialog = new Dialog(this);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		View layout = LayoutInflater.from(this).inflate(R.layout.dialog_free_prank, null);
		TextView title = layout.findViewById(R.id.dialog_title);
		final TextView message = layout.findViewById(R.id.dialog_message);
		TextView okButton = layout.findViewById(R.id.dialog_positive_button);
		final SparkButton sparkButton = layout.findViewById(R.id.spark_button);
		title.setText(R.string.free_prank_title);

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(layout);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		lp.copyFrom(window.getAttributes());

		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);

		dialog.show();

		sparkButton.postDelayed(new Runnable() {
			@Override
			public void run() {
				sparkButton.setVisibility(View.VISIBLE);
			}
		}, 100);
		sparkButton.postDelayed(new Runnable() {
			@Override
			public void run() {
				sparkButton.playAnimation();
			}
		}, 500);

		message.postDelayed(new Runnable() {
			@Override
			public void run() {
				message.setVisibility(View.VISIBLE);
				message.setText(R.string.free_prank_message);
			}
		}, 1500);
	}

	public final void showLowConnectionDialog() {
		DialogHelper2.dismissProgress();

		if (!isFinishing()) {
			try {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						new AlertDialog.Builder(SendPrankActivity.this, R.style.AppTheme_Dialog)
								.setTitle(R.string.log_connection_dialog_title)
								.setMessage(R.string.low_connection_dialog_message)
								.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Retrying raises loginAttempts to 2, so a second
										// connection failure shows the no-connection dialog.
										initVoxClient(false);
									}
								})
								.setNegativeButton(R.string.no, null)
								.setCancelable(false)
								.show();

					}
				});
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Clears the prepared listener before releasing so a pending preparation cannot start
	 * playback, and nulls the field so later checks see no player.
	 */
	public void stopAudio() {
		playStopImage.setImageResource(R.drawable.ic_play_blue);
		try{
			if (mediaPlayer != null) {
				playbackTimer.cancel();
				mediaPlayer.setOnPreparedListener(null);
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}catch (Exception exception) {
			exception.printStackTrace();
			mediaPlayer.release();
		}
	}

	/**
	 * For example, a cost of 5 and a balance of 2 change the button to ask for 3 more credits and
	 * open CoinsActivity; this happens only when the prank is not free and the video flow is off.
	 */
	public final void refreshSendButton(PhoneCountry country) {
		cost = Integer.valueOf(country.getCredits());
		int balance = preferences.getCreditAmount(SendPrankActivity.this);
		if(balance < cost && !free && ! prankVideoShown) {
			sendPrankButton.setText(String.format(getString(R.string.get_credits_format), cost - balance));
			sendPrankButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SendPrankActivity.this.startActivity(new Intent(SendPrankActivity.this, CoinsActivity.class));
				}
			});
			sendPrankError.setVisibility(View.VISIBLE);
		} else {
			sendPrankButton.setText(R.string.send_prank);
			sendPrankButton.setOnClickListener(sendPrankClickListener);
			sendPrankError.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		try {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.cancel();
			}

			if(mediaPlayer != null) {
				mediaPlayer.release();
			}

			DialogHelper2.dismissProgress();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Lets onResume skip its first call after onCreate, which already loads everything.
	 */
	public boolean wasPaused;

	@Override
	public void onPause() {
		super.onPause();
		wasPaused = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		if(! wasPaused) return;

		// When returning to the screen, a free prank has its free status checked again behind a
		// progress indicator; otherwise the user and balance are validated again.
		if(free && phoneNumberToCheck != null) {
			DialogHelper2.showProgress(this);
			checkPrankFree(phoneNumberToCheck, true);
		} else {
			validateUser();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		try {
			if (mediaPlayer == null) return;
			// Stops the preview once the screen is no longer visible.
			stopAudio();
		} catch (Exception ignored) { }
	}

	//
// IClientSessionListener
//
	@Override
	public void onConnectionEstablished() {
		boolean debugEnabled = AnalyticsFlags.enabled;
		// Login starts only after the connection exists; its result arrives through the login
		// listener methods below.
		voxClient.login("YOUR_MELBEVEX_USER", "YOUR_MELBEVEX_PASSWORD");
	}

	@Override
	public void onConnectionFailed(String error) {
		if(AnalyticsFlags.enabled) {
			String message = "Connection failed with error " + error;
		}

		// The first failed attempt offers a retry, and the second shows the no-connection dialog,
		// resets the count and reports the error to Crashlytics.
		if(loginAttempts == 1) {
			showLowConnectionDialog();
		}

		if(loginAttempts == 2) {
			showNoConnectionDialog();
			loginAttempts = 0;

			String errorMessage = "Connection Failed With Error: " + error;
			FirebaseCrashlytics.getInstance().log(errorMessage);
			FirebaseCrashlytics.getInstance().recordException(new Throwable(errorMessage));
		}
	}

	@Override
	public void onConnectionClosed() {
		boolean debugEnabled = AnalyticsFlags.enabled;
	}

	//
// IClientLoginListener
//
	@Override
	public void onLoginSuccessful(String displayName, AuthParams authParams) {
		if(AnalyticsFlags.enabled) {
			String message = "Login successful " + displayName + " ; " + authParams.toString();
		}
		DialogHelper2.dismissProgress();

		String token = preferences.getToken(SendPrankActivity.this);
		String voiceId = SendPrankActivity.this.voiceId;
		String countryCode = countryNameCode;
		String phoneNumber = formattedPhoneNumber;

		Intent callIntent = new Intent(SendPrankActivity.this, CallActivity.class);

		// Falls back to the formatted number when no contact name was kept.
		if (displayPhoneNumber == null) {
			displayPhoneNumber = formattedPhoneNumber;
		}
		callIntent.putExtra("PhoneNumber", displayPhoneNumber);
		callIntent.putExtra("ActualPhoneNumber", formattedPhoneNumber);
		callIntent.putExtra("backgroundImage", backgroundImageUrl);
		callIntent.putExtra("CharacterPicture",characterPicture);
		callIntent.putExtra("PrankTitle", prankTitle);
		callIntent.putExtra("prankName", prankTitle);
		callIntent.putExtra("cost", cost);
		callIntent.putExtra("saved", saveVideo);
		callIntent.putExtra("liveCall", liveCall);
		callIntent.putExtra("areaCode", areaCode);

		// The timestamp in seconds goes into both the intent and the request, so both carry the
		// same value that the signature covers.
		long timeStamp = System.currentTimeMillis() / 1000L;
		callIntent.putExtra("timeStamp", timeStamp + "");

		String signature = null;

		// The signature is an MD5 of the prank id, number, creditCost, user id, timestamp and a
		// constant suffix, built only when the video flow is on.
		if (prankVideoShown) {
			signature = DialogHelper2.md5(prank.getId() + phoneNumber + creditCost + preferences.getUserId(this) + (timeStamp) + "YOUR_SIGNATURE_SALT");
			callIntent.putExtra("prankTokenSignature", signature);
		}



		PrankRequest body = new PrankRequest(token, voiceId, phoneNumber, countryCode, null, saveVideo, revealPrank, areaCode, timeStamp + "", signature);

		callIntent.putExtra("makeCallBody", body);

		if(! free) {
			try {
				// creditCost is an Integer, so unboxing it throws when it was never set, and the
				// catch then skips the local deduction.
				preferences.setCreditAmount(SendPrankActivity.this, preferences.getCreditAmount(SendPrankActivity.this) - creditCost);
			} catch (NullPointerException ignored) {}
		}

		SendPrankActivity.this.startActivity(callIntent);
	}

	@Override
	public void onLoginFailed(LoginError loginError) {
		if(AnalyticsFlags.enabled) {
			String message = "Login failed " + loginError.name();
		}
		// Retries by building a new client until the count passes 2, then resets it, offers the
		// low-connection retry and reports to Crashlytics.
		if(loginAttempts > 2) {
			loginAttempts = 0;

			showLowConnectionDialog();

			String errorMessage = "Connection Failed With Error: " + loginError.name();
			FirebaseCrashlytics.getInstance().log(errorMessage);
			FirebaseCrashlytics.getInstance().recordException(new Throwable(errorMessage));
		} else {
			initVoxClient(true);
		}
	}

	@Override
	public void onOneTimeKeyGenerated(String key) {
		if(AnalyticsFlags.enabled) {
			String message = "One time key generated " + key;
		}
	}

	@Override
	public void onRefreshTokenFailed(LoginError loginError) {
		if(AnalyticsFlags.enabled) {
			String message = "Refresh token failed " + loginError.name();
		}
	}

	@Override
	public void onRefreshTokenSuccess(AuthParams authParams) {
		if(AnalyticsFlags.enabled) {
			String message = "Refresh token success " + authParams.toString();
		}
	}
}
