/*
 * Application subclass holding process-wide state and setting up third-party services at startup.
 * onCreate runs the Joda time initializer through AppInitializer, gives the coin wallet a listener
 * that shows a credit dialog or notification and then redeems the coins, fetches Firebase Remote
 * Config and starts Adjust attribution only when a remote flag allows it, and installs the
 * default-font interceptor for ViewPump. Static fields expose the running instance and the
 * foreground activity, which callbacks read to choose between an in-app dialog and a system
 * notification. The API client is built lazily under this object's lock and shared by getApiClient
 * and getApi.
 */
package com.Renmenia.prankwars;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import app.base.BaseApplication;
import app.base.ProcessLifecycle;
import app.startup.AppInitializer;

import com.Renmenia.prankwars.activity.SplashActivity;
import com.Renmenia.prankwars.api.DefaultApi;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import ext.wallet.core.CoinWallet;
import ext.wallet.core.WalletError;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.io.IOException;
import java.util.List;

import app.analytics.AnalyticsFlags;
import app.analytics.AnalyticsTracker;
import app.data.model.Offer;
import app.data.model.Product;
import d.a.a.network.ApiClient;
import app.dialog.AppPreferences;
import app.dialog.DialogHelper2;
import app.dialog.LocaleUtils;
import app.dialog.SharedPrefsStore;

import net.danlew.android.joda.JodaTimeInitializer;

import org.json.JSONException;
import org.json.JSONObject;

public class App extends BaseApplication
{
    /**
     * Set in the constructor, so it is non-null from the moment the framework creates the
     * Application, before attachBaseContext and onCreate.
     */
    public static App instance;
    public ApiClient apiClient;
    public AppPreferences appState;

    /**
     * These cached lists are filled only through their setters and stay null until then, so their
     * getters can return null.
     */
    public List<Offer> offers;
    public List<SkuDetails> skuDetails;
    public List<Product> pranks;

    /**
     * Read by the wallet listener and by push handling to decide whether a dialog can be shown on
     * screen.
     */
    public static Activity currentActivity;

    /**
     * True between setCurrentActivity and clearCurrentActivity; isResumed reads it without taking
     * the class lock.
     */
    public static boolean resumed;


    public static Activity getCurrentActivity()
    {
        return currentActivity;
    }

    public static synchronized App getInstance()
    {
        return instance;
    }

    public static boolean isResumed()
    {
        return resumed;
    }

    /**
     * Both fields change together under the class lock so neither is left updated while the other
     * is stale.
     */
    public static synchronized void clearCurrentActivity()
    {
        resumed = false;
        currentActivity = null;
    }

    public static synchronized void setCurrentActivity(Activity currentActivity)
    {
        resumed = true;
        App.currentActivity = currentActivity;
    }

    public App()
    {
        instance = this;
        appState = new SharedPrefsStore();
    }

    /**
     * Forwards every activity's resume and pause to Adjust for session tracking; it is registered
     * only from initAdjust, after Adjust.onCreate.
     */
    public static final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        public ActivityTracker() {}

        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
        @Override public void onActivityStarted(Activity activity) {}
        @Override public void onActivityResumed(Activity activity)
        {
            Adjust.onResume();
        }
        @Override public void onActivityPaused(Activity activity)
        {
            Adjust.onPause();
        }
        @Override public void onActivityStopped(Activity activity) {}
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        @Override public void onActivityDestroyed(Activity activity) {}
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ProcessLifecycle.install(this);
        LocaleUtils.wrapContext(base);
    }

    /**
     * Builds the client with an OkHttp interceptor that reads each response body in full to
     * inspect it as JSON, then hands back a rebuilt response. The synchronized getters call this
     * only while apiClient is null.
     */
    public final void initApiClient()
    {
        apiClient = new ApiClient(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());

                @SuppressWarnings("ConstantConditions")
                String body = response.body().string();

                try
                {
                    JSONObject json = new JSONObject(body);
                    // Example: a body of {"error":"expired"} logs the alert "Error: expired". A
                    // body that is not a JSON object throws JSONException and passes through
                    // unchanged.
                    if (json.has("error"))
                    {
                        AnalyticsTracker.logAlert(App.this.getApplicationContext(), "Error: " + json.getString("error"));
                    }

                    if (json.has("success") && json.has("message"))
                    {
                        boolean success = json.getBoolean("success");
                    }
                }
                catch (JSONException ex)
                {

                }

                // Keeps the original status, headers and content type, with the body rebuilt from
                // the buffered string.
                return response
                    .newBuilder()
                    .body(ResponseBody.create(response.body().contentType(), body))
                    .build();
            }
        });
    }

    /**
     * Synchronized on this App so two threads cannot both see null and each build a client.
     */
    public synchronized ApiClient getApiClient()
    {
        if (apiClient == null)
        {
            initApiClient();
        }
        return apiClient;
    }

    public List<Product> getPranks()
    {
        return pranks;
    }

    /**
     * Asks the shared client for a DefaultApi service on every call, building the client first if
     * needed.
     */
    public synchronized DefaultApi getApi()
    {
        if (apiClient == null)
        {
            initApiClient();
        }
        return apiClient.createService(DefaultApi.class);
    }

    public String getAndroidId()
    {
        return Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public List<Offer> getOffers()
    {
        return offers;
    }

    public List<SkuDetails> getSkuDetails()
    {
        return skuDetails;
    }

    public synchronized AppPreferences getAppState()
    {
        return appState;
    }

    /**
     * Called only from the Remote Config callback in onCreate after a successful fetch and
     * activate, so the key read here comes from the activated values. The environment is sandbox
     * whenever AnalyticsFlags.enabled is set.
     */
    public void initAdjust() {
        //Grab the key from remote config
        String adjustKey = FirebaseRemoteConfig.getInstance().getString("AdjustAndroidKey");

        //Use the sandbox environment while the flag is set
        String environment = AnalyticsFlags.enabled ? "sandbox" : "production";

        // Create adjust config object
        AdjustConfig config = new AdjustConfig(this, adjustKey, environment);

        // Set the app secret
        config.setAppSecret(1L, 0L, 0L, 0L, 0L);

        // Initialize adjust
        Adjust.onCreate(config);

        // Get push key/Firebase token and send it to adjust
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                // A failed token fetch is ignored, so Adjust gets no push token during this
                // launch.
                if (!task.isSuccessful()) {
                    return;
                }

                String deviceToken = task.getResult();
                Adjust.setPushToken(deviceToken, App.this.getApplicationContext());
            }
        });

        // Registered after Adjust.onCreate; activities already resumed at this point are reported
        // only on their next resume.
        registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    public void setPranks(List<Product> pranks)
    {
        this.pranks = pranks;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Re-applies the stored language after each configuration change.
        LocaleUtils.applySavedLanguage(this);
    }

    @Override
    public void onCreate() {

        super.onCreate();
        // Runs JodaTimeInitializer, and any dependencies it declares, before the rest of startup.
        AppInitializer.getInstance(this)
            .initialize(JodaTimeInitializer.class);

        // The wallet is initialized before its shared instance is fetched and given a listener.
        CoinWallet.initialize(this);
        final CoinWallet coinWallet = CoinWallet.getInstance(getApplicationContext());

        coinWallet.setCoinListener(new CoinWallet.CoinListener() {
            @Override
            public void onStateChanged(boolean referring, WalletError error) {
                // Nothing happens unless the amount is positive. Example: 50 coins gives a title
                // formatted with 50, a dialog or notification posted to the main thread, then
                // redeemCoins(50).
                final int coinAmount = coinWallet.getCoinAmount();
                if (AnalyticsFlags.enabled)
                {
                    String log = "onStateChanged: Coin amount changed to: " + coinAmount;
                }
                if (coinAmount <= 0)
                {
                    return;
                }

                final Context context = App.this.getApplicationContext();
                final Intent intent = new Intent(context, SplashActivity.class);
                final String title = String.format(context.getString(R.string.referral_credits_dialog_title), coinAmount);
                final String message = context.getString(R.string.success_dialog_message);
                final String close = context.getString(R.string.bottom_menu_close);
                // Posted to the main looper so the dialog or notification is built on the UI
                // thread, whatever thread the listener runs on.
                new Handler(Looper.getMainLooper())
                    .post(
                        new Runnable() {
                            @Override
                            public void run() {

                                // A dialog needs a resumed foreground activity; otherwise a
                                // notification that opens SplashActivity is shown instead.
                                if (isResumed() && (getCurrentActivity() != null)) {
                                    DialogHelper2.showGeneralDialog(getCurrentActivity(), title, R.drawable.ic_check_circle, message, close, null, null, true);
                                    return;
                                }

                                DialogHelper2.showNotification(title, message, intent, context, null);
                            }
                        }
                    );

                // Runs right after posting, so the coins can be redeemed before the posted
                // Runnable has shown anything.
                coinWallet.redeemCoins(coinAmount);
            }
        });

        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

        // Remote values are fetched from the server at most once an hour; within that window
        // fetchAndActivate uses cached values.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600L)
            .build();

        remoteConfig.setConfigSettings(configSettings);

        remoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (!task.isSuccessful()) {
                    return;
                }

                // A failed fetch, or a false AdjustEnabledAndroid flag, leaves Adjust unstarted
                // for this process.
                if (remoteConfig.getBoolean("AdjustEnabledAndroid"))
                {
                    initAdjust();
                }
            }
        });


        // Text views inflated through ViewPump get the bundled font unless the view sets the
        // fontPath attribute itself.
        CalligraphyConfig config = new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/aller_reg.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build();

        CalligraphyInterceptor interceptor = new CalligraphyInterceptor(config);

        ViewPump.init(ViewPump
                .builder()
                .addInterceptor(interceptor)
                .build());
    }

    public void setOffers(List<Offer> offers)
    {
        this.offers = offers;
    }

    public void setSkuDetails(List<SkuDetails> skuDetails)
    {
        this.skuDetails = skuDetails;
    }
}
