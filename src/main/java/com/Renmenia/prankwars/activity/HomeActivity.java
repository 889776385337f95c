/*
 * Main screen that shows one of three tabs, home, calling and profile, by replacing the fragment
 * in a single container, with each fragment made on first use and kept afterwards. onCreate binds
 * the views, records first-run state, wires the tab buttons, picks the starting tab from the
 * "selectTab" extra, starts the IronSource ad SDK and hides the bottom sliding panel. Two seconds
 * later a billing connection opens; once it is ready, loadCredits fetches the credit products from
 * the server, suffixes their ids, stores them in App, asks Google Play for their details and
 * closes the connection. Each onResume checks the stored login and may save the user id.
 */
package com.Renmenia.prankwars.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Renmenia.prankwars.App;
import com.Renmenia.prankwars.R;
import com.Renmenia.prankwars.api.DefaultApi;
import com.Renmenia.prankwars.fragments.HomeFragment;
import com.Renmenia.prankwars.fragments.MyProfileFragment;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.ironsource.mediationsdk.IronSource;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import app.base.BaseActivity;
import d.a.a.ui.SendPrankFragment;
import app.data.model.PlatformRequest;
import app.data.model.Prank;
import app.data.model.Product;
import app.data.model.UserAccount;
import app.dialog.AppPreferences;
import app.dialog.DeviceUtils;
import app.dialog.DialogHelper2;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivity extends BaseActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Reads the "selectTab" extra: 0 is home, 1 calling, 2 profile; any other value shows no tab,
     * and a missing extra shows home.
     */
    private void selectInitialTab() {
        if (getIntent().hasExtra("selectTab")) {
            int tab = getIntent().getIntExtra("selectTab", 0);
            switch (tab) {
                case 0:
                    showHomeTab();
                    break;
                case 1:
                    showCallingTab();
                    break;
                case 2:
                    showProfileTab();
                    break;
            }
        } else showHomeTab();
    }

    /**
     * The three fragments are made lazily by their show methods and then reused, so switching tabs
     * keeps one instance per tab.
     */
    FragmentManager fragmentManager;
    private HomeFragment homeFragment;
    private Fragment profileFragment, callingFragment;

    @BindView(R.id.sliding_layout)
    SlidingUpPanelLayout slidingPaneLayout;
    @BindView(R.id.swipe_hint_layout)
    LinearLayout swipeHint;
    DialogHelper2 helper;
    LinearLayout menuTabLayout, callingTabLayout, emoTabLayout;
    TextView creditText;
    @BindView(R.id.tutorial_layout)
    View tutorialLayout;
    boolean tutorialShown = false;
    ImageView callingIcon, emoIcon, menuIcon, plusIcon;
    Context context = this;
    private Prank callInfo;
    private TextView toolbarText;
    private RelativeLayout rootLayout;
    private BillingClient billingClient;

    private boolean purchasePending = false;

    /**
     * BillingClient's builder requires a purchases listener before build; this one takes no action
     * on updates.
     */
    private PurchasesUpdatedListener purchaseListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
        helper = new DialogHelper2();
        tutorialShown = DeviceUtils.isTablet(context);

        fragmentManager = getSupportFragmentManager();
        AppPreferences prefs = App.getInstance().getAppState();
        // Stores false for the first-run-done flag when no first-time record exists yet or the
        // stored state still reports a first run.
        if (!prefs.hasFirstTimeRecord(this) || prefs.isFirstRun(this)) {
            prefs.setFirstRunDone(this, false);
        }
        // initViews must come first: the tab clicks and the initial tab use the layouts and icons
        // it finds.
        initViews();
        setupTabClicks();
        selectInitialTab();
        initAds(prefs);

        // The panel starts hidden and cannot be dragged open by touch.
        slidingPaneLayout.setTouchEnabled(false);
        slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);

        // Connect to billing after a two-second delay; the timer's thread then ends.
        final Timer billingTimer = new Timer();
        billingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // connectBilling runs on the timer's background thread, not the main thread.
                connectBilling();
                billingTimer.cancel();
            }
        }, 2000);
    }

    /**
     * Makes a new client on each call; credits load only when setup reports OK, and a later
     * disconnect is ignored.
     */
    private void connectBilling() {
        billingClient = BillingClient.newBuilder(this)
                .setListener(purchaseListener)
                .enablePendingPurchases()
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    loadCredits();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Each product's alias gets the remote-config "priceSuffix" appended, e.g. alias "pack" with
     * suffix "_x" becomes "pack_x"; the suffixed aliases are stored in App and sent as in-app SKU
     * ids, so Play returns details only for ids that exist under that name.
     */
    private void loadCredits() {
        DefaultApi api = App.getInstance().getApiClient().createService(DefaultApi.class);
        api.getCredits(new PlatformRequest("android")).enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                // Responses that arrive after the screen began finishing are dropped.
                if (isFinishing()) return;

                if (response.isSuccessful()) {
                    String suffix = remoteConfig.getString("priceSuffix");
                    List<Product> products = new ArrayList<>();
                    for (Product product : response.body()) {
                        product.setAlias(product.getAlias() + suffix);
                        products.add(product);
                    }

                    App.getInstance().setPranks(products);

                    List<String> skuList = new ArrayList<>();
                    for (Product product : products) {
                        skuList.add(product.getAlias());
                    }

                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                    billingClient.querySkuDetailsAsync(params.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult,
                                                                 List<SkuDetails> skuDetailsList) {
                                    // The details list is stored as Play returns it; the
                                    // connection was opened only for this query and is closed
                                    // here.
                                    App.getInstance().setSkuDetails(skuDetailsList);
                                    billingClient.endConnection();
                                }
                            });
                } else
                    onFailure(call, null);
            }

            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {
                if (isFinishing()) return;

                Toast.makeText(HomeActivity.this, R.string.cant_load_coins, Toast.LENGTH_SHORT).show();
                // Without products the home screen closes after the toast.
                finish();
            }
        });
    }


    /**
     * A grey tint marks the active tab's icon: home tints the menu icon, profile the emo icon, and
     * calling clears both.
     */
    public void showHomeTab() {

        emoIcon.clearColorFilter();
        menuIcon.setColorFilter(getResources().getColor(R.color.greyishBrown));
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        }

        // The tutorial overlay is hidden whenever the home tab is shown.
        tutorialLayout.setVisibility(View.GONE);

        showFragment(homeFragment);
    }

    public void showProfileTab() {
        // Without a token the login dialog opens and the current tab stays on screen.
        if (!App.getInstance().getAppState().hasToken(this)) {
            DialogHelper2.showLoginDialog(this);
            return;
        }

        menuIcon.clearColorFilter();
        emoIcon.setColorFilter(getResources().getColor(R.color.greyishBrown));
        if (profileFragment == null) {
            profileFragment = new MyProfileFragment();
        }

        showFragment(profileFragment);
    }

    public void showCallingTab() {
        menuIcon.clearColorFilter();
        emoIcon.clearColorFilter();
        if (callingFragment == null) {
            callingFragment = new SendPrankFragment();
        }
        showFragment(callingFragment);
    }

    private void setupTabClicks() {
        menuTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHomeTab();
            }
        });
        callingTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCallingTab();
            }
        });

        emoTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProfileTab();
            }
        });
    }

    private void initViews() {
        menuTabLayout = findViewById(R.id.layoutMenuTab);
        callingTabLayout = findViewById(R.id.layoutCallingTab);
        emoTabLayout = findViewById(R.id.layoutEmoTab);
        toolbarText = findViewById(R.id.txtToolbarText);
        creditText = findViewById(R.id.credit_txtview);
        plusIcon = findViewById(R.id.imgPlus);
        menuIcon = findViewById(R.id.imgMenu);
        callingIcon = findViewById(R.id.imgCalling);
        emoIcon = findViewById(R.id.imgEmo);


        rootLayout = findViewById(R.id.activity_home);
    }

    /**
     * The user id goes to IronSource only when a token exists and the stored id is non-empty; init
     * comes before the interstitial load that depends on it.
     */
    private void initAds(AppPreferences prefs) {
        if (prefs.hasToken(this) && !prefs.getUserId(this).isEmpty())
            IronSource.setUserId(prefs.getUserId(this));

        IronSource.setAdaptersDebug(true);
        IronSource.init(this, "YOUR_AD_APP_KEY",
                IronSource.AD_UNIT.OFFERWALL, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.BANNER);
        IronSource.loadInterstitial();
    }

    /**
     * A null fragment is ignored; executePendingTransactions runs the replace at once, so the new
     * fragment is attached when this returns.
     */
    public void showFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction trans = fragmentManager.beginTransaction();
            trans.replace(R.id.container_body, fragment);
            trans.commit();
            fragmentManager.executePendingTransactions();
        }
    }


    @OnClick(R.id.bottom_menu_cancel)
    public void onCancelClick() {
        // Only hides the panel again; it stays touch-disabled.
        slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @OnClick(R.id.bottom_menu_report)
    void onReport() {
        // No call is chosen for this screen's panel, so there is nothing to report.
        if (callInfo == null) return;

        // ACTION_SENDTO with a mailto URI targets email apps; the subject carries the call id.
        Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
        mailIntent.setType("message/rfc822");
        mailIntent.setData(Uri.parse("mailto:"));
        mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@helpdesk.example"});
        mailIntent.putExtra(Intent.EXTRA_SUBJECT, "Report call " + callInfo.getId());
        mailIntent.putExtra(Intent.EXTRA_TEXT, "");

        try {
            // When no app can handle the chooser, a toast is shown instead.
            startActivity(Intent.createChooser(mailIntent, "Send email via..."));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(this, R.string.no_email_client, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        AppPreferences prefs = App.getInstance().getAppState();

        // With no token the home tab is forced, so the profile tab is not left on screen without a
        // login.
        if (!prefs.hasToken(this)) {
            showHomeTab();
        }

        // Validation runs only when a token exists and neither a rewarded video nor the offerwall is available.
        if (!IronSource.isRewardedVideoAvailable() && !IronSource.isOfferwallAvailable() && prefs.hasToken(this)) {
            final String token = prefs.getToken(this);
            // The reply is used only to store the user id; nothing on screen changes.
            App.getInstance().getApi().validateUser(token)
                    .enqueue(new Callback<UserAccount>() {
                        @Override
                        public void onResponse(Call<UserAccount> call, Response<UserAccount> response) {
                            UserAccount account = response.body();
                            // Credentials are saved only when the reply carries an account id and
                            // the default preferences have no "user_id" key yet, so an id already
                            // stored is never replaced; failures are ignored.
                            if (response.isSuccessful() && account != null && account.getId() != null)
                                if (!PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).contains("user_id"))
                                    prefs.saveCredentials(HomeActivity.this, token, account.getId());
                        }

                        @Override
                        public void onFailure(Call<UserAccount> call, Throwable t) {
                        }
                    });
        }

    }

    @OnClick(R.id.bottom_menu_share)
    void onShare() {
        // No call is chosen for this screen's panel, so there is nothing to share.
        if (callInfo == null) return;
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The share text is the share_prank_format string filled with the call's share URL.
        String shareStr = String.format(getString(R.string.share_prank_format), callInfo.getShareUrl());
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareStr);
        sendIntent.setType("text/plain");
        try {
            // Shows the chooser; when no app can take the text, a long toast appears instead.
            startActivity(Intent.createChooser(sendIntent, getString(R.string.share_via)));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(this, R.string.no_sharing_apps, Toast.LENGTH_LONG).show();
        }

    }


    @OnClick(R.id.tutorial_layout)
    void onTutorialClick() {
        // Fades over 250 ms, then refreshes the home list if that tab was shown, and hides.
        ViewCompat.animate(tutorialLayout).alpha(0).setDuration(250).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (homeFragment != null) homeFragment.refreshAdapter();
                tutorialLayout.setVisibility(View.GONE);
            }
        }).start();
    }
}
