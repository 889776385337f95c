/*
 * Runs the free-credits screen: it checks the user's account on the server, shows the video and
 * app-install entries according to flags in that account, and displays watched-video progress.
 * After a successful check it registers IronSource listeners for rewarded videos and the
 * offerwall. When a video reward arrives or the offerwall closes, those listeners post delayed
 * calls on the shared handler that reload the account and update the progress and credit texts. A
 * non-cancelable progress dialog, held in progressDialog, covers the first account check. Watching
 * a video first asks the server whether the user may, and only a true answer shows the ad.
 */
package com.Renmenia.prankwars.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Renmenia.prankwars.App;
import com.Renmenia.prankwars.R;
import com.Renmenia.prankwars.api.DefaultApi;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.ironsource.adapters.supersonicads.SupersonicConfig;

import app.analytics.AnalyticsFlags;
import app.base.BaseActivity;
import app.data.model.CreditResponse;
import app.data.model.UserAccount;
import app.dialog.AppPreferences;
import app.dialog.DialogHelper2;
import app.model.request.TokenRequest;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FreeCoinsActivity extends BaseActivity {

    public DefaultApi api;
    /**
     * Created in onCreate on the main thread; the IronSource listeners post their credit refreshes
     * here, so those refreshes run on the main thread where views can be updated.
     */
    public Handler handler;
    /**
     * App-wide preferences from App.getAppState(); supplies the token for account requests and
     * receives the credit amount in refreshCredits.
     */
    public AppPreferences session;
    /**
     * Set by showProgress and cleared by dismissProgress; null means no dialog from this field is
     * showing.
     */
    public AlertDialog progressDialog;

    /**
     * Both layouts are made visible only when the account's matching flag is true, and nothing
     * here hides them again.
     */
    @BindView(R.id.watch_videos)
    public View watchVideosLayout;
    @BindView(R.id.install_apps)
    public View installAppsLayout;

    /**
     * Passed to IronSource.setOfferwallListener in initOfferwalls. Its callbacks either schedule credit refreshes or dismiss
     * the progress dialog.
     */
    public OfferwallListener offerwallListener = new OfferwallListener() {

        @Override
        public void onOfferwallClosed() {
            // Reload the credit counter twice, after a short and a longer delay
            getHandler(FreeCoinsActivity.this).postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshCreditsLater(FreeCoinsActivity.this);
                }
            }, 4000);
            // Posted second but with the shorter delay, so this refresh runs first, at 1 s, and
            // the other follows at 4 s.
            getHandler(FreeCoinsActivity.this).postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshCreditsLater(FreeCoinsActivity.this);
                }
            }, 1000);
        }


        @Override
        public void onOfferwallShowFailed(com.ironsource.mediationsdk.logger.IronSourceError error) {

            // The toast and the dialog dismissal are moved onto the UI thread; the toast appears
            // only when AnalyticsFlags.enabled is true.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (AnalyticsFlags.enabled) {
                        Toast.makeText(FreeCoinsActivity.this, "Earn free credits is unavailable", Toast.LENGTH_SHORT).show();
                    }
                    dismissProgress();
                }
            });

        }

        @Override
        public void onOfferwallOpened() {
            // Same UI-thread hop as the show-failure case; dismissProgress does nothing if the
            // dialog is already gone.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (AnalyticsFlags.enabled) {
                        Toast.makeText(FreeCoinsActivity.this, "Init success", Toast.LENGTH_SHORT).show();
                    }
                    dismissProgress();
                }
            });
        }

        @Override
        public void onOfferwallAvailable(boolean available) {

        }

        @Override
        public void onGetOfferwallCreditsFailed(com.ironsource.mediationsdk.logger.IronSourceError error) {
        }

        // No credit is added locally here; the balance shown is reloaded from the server once the
        // offerwall closes.
        @Override
        public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
            return true;
        }
    };

    /**
     * Static accessors used from the anonymous callbacks to reach the activity's session and
     * handler.
     */
    public static AppPreferences getSession(FreeCoinsActivity activity) {
        return activity.session;
    }

    public void dismissProgress() {
        // Skipped while finishing; otherwise the dialog is dismissed if present and the field is
        // cleared, so a second call does nothing.
        if (isFinishing()) {
            return;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;

    }

    public static Handler getHandler(FreeCoinsActivity activity) {
        return activity.handler;
    }

    /**
     * Static wrappers that forward to initOfferwalls and refreshCredits, used from the callbacks
     * and posted runnables.
     */
    public static void startOfferwall(FreeCoinsActivity activity) {
        activity.initOfferwalls();
    }

    public static void refreshCreditsLater(FreeCoinsActivity activity) {
        activity.refreshCredits();
    }

    /**
     * Reloads the account and refreshes the on-screen numbers, creating a new service for each
     * call. Any failure, including a non-2xx reply, leaves the old numbers in place because
     * onFailure is empty.
     */
    public final void refreshCredits() {
        App.getInstance().getApiClient().createService(DefaultApi.class)
                .validateUser(session.getToken(this)).enqueue(new Callback<UserAccount>() {
            @Override
            public void onResponse(Call<UserAccount> call, Response<UserAccount> response) {
                // Replies that arrive while the activity is finishing are dropped, so no view
                // lookups happen on a closing screen.
                if (isFinishing()) {
                    return;
                }
                if (response.isSuccessful()) {
                    int progress = response.body().getVideoWatchedCounter();
                    int maxProgress = response.body().getVideoPerCredit();

                    TextView videoProgressText = findViewById(R.id.credit_price);
                    // Shows watched over needed videos; for example a counter of 2 with 5 videos
                    // per credit gives "2/5".
                    videoProgressText.setText(progress + "/" + maxProgress);
                    FreeCoinsActivity.getSession(FreeCoinsActivity.this)
                            .setCreditAmount(FreeCoinsActivity.this, response.body().getCredit());

                    // The credit is stored first and then read back through App.getAppState() for
                    // display.
                    int credits = App.getInstance().getAppState().getCreditAmount(FreeCoinsActivity.this);
                    TextView creditText = findViewById(R.id.credit_txtview);
                    creditText.setText(String.valueOf(credits));

                } else {
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<UserAccount> call, Throwable t) {

            }
        });

    }

    /**
     * Registers both IronSource listeners: the rewarded-video one is built inline, and the
     * offerwall one is the offerwallListener field. Called only from the successful account check
     * in onCreate.
     */
    public final void initOfferwalls() {
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdRewarded(final Placement placement) {
                placement.getRewardAmount();
                // This is the same double refresh as in offerwallListener, at 2 s and 5 s.
                getHandler(FreeCoinsActivity.this).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshCreditsLater(FreeCoinsActivity.this);
                    }
                }, 5000);
                // Posted after the 5 s refresh but runs first, at 2 s.
                getHandler(FreeCoinsActivity.this).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshCreditsLater(FreeCoinsActivity.this);
                    }
                }, 2000);
                // One Adjust event is tracked per reward, and only while the Adjust SDK reports
                // itself enabled.
                if (Adjust.isEnabled()) {
                    AdjustEvent adjustEvent = new AdjustEvent("ADJUST_EVENT_TOKEN");
                    Adjust.trackEvent(adjustEvent);
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoAdShowFailed(com.ironsource.mediationsdk.logger.IronSourceError error) {
                error.getErrorCode();
                error.getErrorMessage();
            }

            @Override
            public void onRewardedVideoAdClosed() {

            }

            @Override
            public void onRewardedVideoAdStarted() {

            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {

            }

            @Override
            public void onRewardedVideoAdEnded() {

            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {

            }
        });

        IronSource.setOfferwallListener(offerwallListener);
        // Client-side callbacks are switched on after the listeners are set, so offerwall credit
        // events are reported to onOfferwallAdCredited in offerwallListener.
        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
    }

    public final void showOfferwall() {
        // Open, failure and close events from this call go to offerwallListener once
        // initOfferwalls has registered it.
        IronSource.showOfferwall();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_coins);
        ButterKnife.bind(this);

        // Set before the token is read; refreshCredits later reads the token through the same
        // field.
        session = App.getInstance().getAppState();
        String token = session.getToken(this);
        api = App.getInstance().getApiClient().createService(DefaultApi.class);

        // The dialog stays up until the account check ends, on success or failure, through
        // dismissProgress.
        showProgress();

        api.validateUser(token).enqueue(new Callback<UserAccount>() {
            @Override
            public void onResponse(Call<UserAccount> call, Response<UserAccount> response) {
                if (isFinishing()) {
                    return;
                }
                if (response.isSuccessful()) {
                    UserAccount account = response.body();
                    String userId = account.getId();
                    // These Boolean flags may be null; null counts as false and leaves the
                    // layout's visibility as the layout file sets it.
                    if (account.getShowOfferWallCountry() != null && account.getShowOfferWallCountry()) {
                        installAppsLayout.setVisibility(View.VISIBLE);
                    }
                    if (account.getShowWatchVideos() != null && account.getShowWatchVideos()) {
                        watchVideosLayout.setVisibility(View.VISIBLE);
                    }
                    // IronSource.setUserId is called only when the account carries an ID.
                    if (userId != null) {
                        IronSource.setUserId(userId);
                    }

                    // Example: a counter of 0 and 3 videos per credit shows "0/3".
                    int progress = account.getVideoWatchedCounter();
                    int progressMax = account.getVideoPerCredit();

                    TextView videoProgressText = findViewById(R.id.credit_price);
                    videoProgressText.setText(progress + "/" + progressMax);

                    dismissProgress();

                    // The IronSource listeners are registered only on this success path; after an
                    // error none are set.
                    startOfferwall(FreeCoinsActivity.this);

                } else {
                    // A non-2xx reply is handled like a network failure: the dialog is dismissed
                    // and the generic error toast appears.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<UserAccount> call, Throwable t) {
                dismissProgress();
                Toast.makeText(FreeCoinsActivity.this, R.string.error_generic, Toast.LENGTH_SHORT).show();
            }

        });

        // Assigned after the request is enqueued; the response callback, and any listener that
        // posts here, runs later on the main thread after onCreate returns.
        handler = new Handler();

        // onResume runs right after onCreate and calls setupToolbar again, this time with
        // get_credits_title.
        DialogHelper2.setupToolbar(getWindow().getDecorView(), this, true, false, R.string.free_coins_title, false);
    }




    @OnClick
    public void onInviteFriendsClick() {
        // Bound to invite_friends by the generated binding class; starts InviteFriendsActivity on
        // top of this screen.
        Intent inviteFriendsIntent = new Intent(this, InviteFriendsActivity.class);
        startActivity(inviteFriendsIntent);
    }

    @OnClick
    public void onAppsClick() {
        showOfferwall();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    public void showProgress(){
        // Builds a bare dialog around dialog_progress_simple. The title feature is removed before
        // the content is set, and the transparent window background leaves only the layout
        // visible. It cannot be cancelled, so back presses do not close it and only
        // dismissProgress removes it.
        progressDialog = new AlertDialog.Builder(this).create();
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.dialog_progress_simple);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        DialogHelper2.setupToolbar(getWindow().getDecorView(), this, true, false, R.string.get_credits_title, false);
    }

    @OnClick
    public void showVideos() {

        // When IronSource.isRewardedVideoAvailable() is false, no request is made and only the no-videos toast appears.
        if (IronSource.isRewardedVideoAvailable()) {
            DialogHelper2.showProgress(this);
            String sessionToken = App.getInstance().getAppState().getToken(FreeCoinsActivity.this);
            TokenRequest tokenRequest = new TokenRequest(sessionToken);
            // Bound to watch_videos; after the local availability check, the server decides
            // through canUserWatchVideos whether this user may watch a video now.
            App.getInstance().getApi().canUserWatchVideos(tokenRequest).enqueue(new Callback<CreditResponse>() {
                @Override
                public void onResponse(Call<CreditResponse> call, Response<CreditResponse> response) {
                    // The progress dialog is hidden before the result is examined; when
                    // DialogHelper2.handleError returns true, handling ends here.
                    DialogHelper2.dismissProgress();
                    if (!DialogHelper2.handleError(response, FreeCoinsActivity.this)) {
                        CreditResponse creditResponse = response.body();
                        // A true success flag leads to IronSource.showRewardedVideo(). Otherwise a server message is shown
                        // if there is one, and anything else falls back to the generic error
                        // toast.
                        if (creditResponse != null
                                && creditResponse.getSuccess() != null
                                && creditResponse.getSuccess()) {
                            IronSource.showRewardedVideo();
                        } else if (creditResponse != null
                                && creditResponse.getMessage() != null) {
                            Toast.makeText(FreeCoinsActivity.this, creditResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            onFailure(call, null);
                        }
                    }
                }

                @Override
                public void onFailure(Call<CreditResponse> call, Throwable t) {
                    DialogHelper2.dismissProgress();
                    Toast.makeText(FreeCoinsActivity.this, R.string.error_generic, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this, R.string.no_videos_to_watch, Toast.LENGTH_SHORT).show();
        }
    }

}
