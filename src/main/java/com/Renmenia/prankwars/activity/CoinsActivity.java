/*
 * Sells coin packs through Google Play Billing and records them on the server. onCreate connects
 * the BillingClient; when setup succeeds, the products and SkuDetails cached on App are shown
 * through CoinsAdapter, which also receives the client. launchPurchaseFlow starts a purchase,
 * first signing the device up anonymously if no token is stored. Completed purchases come back to
 * purchaseListener, and each unacknowledged one goes to redeemPurchase, which posts the receipt to
 * addCredit and then consumes the purchase. Once consumption completes, the screen finishes. The
 * progressDialog field is shared by showProgress and dismissProgress.
 */
package com.Renmenia.prankwars.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Renmenia.prankwars.App;
import com.Renmenia.prankwars.R;
import com.Renmenia.prankwars.adapter.CoinsAdapter;
import com.Renmenia.prankwars.api.DefaultApi;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.amplitude.api.Identify;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import app.data.model.CreditResponse;
import app.data.model.LoginResponse;
import app.data.model.Product;
import app.dialog.AppPreferences;
import app.dialog.DialogHelper2;
import app.analytics.AnalyticsTracker;

import app.base.BaseActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CoinsActivity extends BaseActivity {

    @BindView(R.id.credits_recyclerview) RecyclerView creditsRecyclerview;
    @BindView(R.id.credit_txtview) TextView creditText;
    @BindView(R.id.sliding_layout) SlidingUpPanelLayout slidingUpPanelLayout;
    @BindView(R.id.progress_bar) ProgressBar progressBar;
    @BindView(R.id.free_credit_button) AppCompatButton freeCreditsButton;
    @BindView(R.id.txtToolbarText) TextView txtToolbarText;

    /**
     * Created in onCreate, handed to CoinsAdapter, exposed through getBillingClient and
     * disconnected in onDestroy.
     */
    private BillingClient billingClient;
    private DefaultApi api;
    private boolean creditsLoaded = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * The Billing Library calls this with purchase results; a purchase is processed only when the
     * result is OK and the list is not null.
     */
    private PurchasesUpdatedListener purchaseListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult result, List<Purchase> list) {
            if (result.getResponseCode() == BillingResponseCode.OK && list != null) {
                for (Purchase purchase : list) {
                    // Only purchases that are not acknowledged yet get redeemed
                    if ( ! purchase.isAcknowledged()) {
                        redeemPurchase(purchase);
                    }
                }
            } else {
                result.getResponseCode();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coins);

        ButterKnife.bind(this);
        api = App.getInstance().getApiClient().createService(DefaultApi.class);

        // The Billing Library requires enablePendingPurchases before it builds a client.
        billingClient = BillingClient.newBuilder(this)
                .setListener(purchaseListener)
                .enablePendingPurchases()
                .build();
        // Connecting is asynchronous, so the product list appears only after setup reports OK; any
        // other result is only logged to Crashlytics and the list stays empty.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {

                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    onBillingReady(CoinsActivity.this);

                } else {
                    FirebaseCrashlytics.getInstance().log("Billing error!");
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });

        slidingUpPanelLayout.setTouchEnabled(true);
        // The sliding panel starts hidden; onCancelClick hides it again.
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        txtToolbarText.setText(R.string.get_coins);

        // Anonymous users see the unlock-calls dialog 1.5 seconds after the screen opens.
        if (App.getInstance().getAppState().isAnonymous(CoinsActivity.this)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                  DialogHelper2.showUnlockCallsDialog(CoinsActivity.this);
                }
            }, 1500);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        View decorView = getWindow().getDecorView();
        DialogHelper2.setupToolbar(decorView, CoinsActivity.this, true, false, R.string.get_credits_title, false);
    }

    private void onBillingReady(CoinsActivity coinsActivity) {
        // Called from the billing setup callback only after the client reports OK.
        populateCreditsList();
    }

    private void populateCreditsList() {
        List<Product> products = App.getInstance().getPranks();
        List<SkuDetails> skuDetails = App.getInstance().getSkuDetails();

        // With no cached products nothing is shown, and the early return also resets creditsLoaded
        // to false.
        if (products == null || creditsLoaded) {
            creditsLoaded = false;
            return;
        }

        creditsRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        creditsRecyclerview.setAdapter(new CoinsAdapter(this, products, skuDetails, 1, billingClient));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The connection is ended only when the client reports it is ready.
        if (billingClient.isReady()) {
            billingClient.endConnection();
        }
    }

    @OnClick(R.id.bottom_menu_cancel)
    public void onCancelClick() {
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
    }

    @OnClick(R.id.back_button)
    public void onBackButtonClick() {
        finish();
    }

    @OnClick(R.id.free_credit_button)
    public void onFreeCreditClick() {
        AppPreferences prefs = App.getInstance().getAppState();
        // Free coins need a stored token and a non-anonymous account; anyone else gets the login
        // dialog instead.
        if (prefs.hasToken(CoinsActivity.this) && ! prefs.isAnonymous(CoinsActivity.this)) {
            Intent intent = new Intent(CoinsActivity.this, FreeCoinsActivity.class);
            startActivity(intent);
        } else {
            DialogHelper2.showLoginDialog(CoinsActivity.this);
        }
    }

    /**
     * Public entry point for starting a purchase of one SkuDetails. The stored user id is attached
     * to the billing flow as the account id, so on the token-less path the anonymous sign-up must
     * finish before the flow is launched.
     */
    public void launchPurchaseFlow(final SkuDetails skuDetails) {
        final AppPreferences prefs = App.getInstance().getAppState();
        if (prefs.hasToken(this)) {
            BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .setObfuscatedAccountId(prefs.getUserId(this))
                    .build();
            // The returned code is read and dropped; the purchase outcome arrives later through
            // purchaseListener.
            billingClient.launchBillingFlow(this, purchaseParams).getResponseCode();
        } else {
            // Without a token the device is signed up anonymously before the purchase starts
            App.getInstance().getApiClient().createService(DefaultApi.class).signupDevice(App.getInstance().getAndroidId()).enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    if (response.isSuccessful()) {
                        // saveCredentials receives the login token first, then the user id.
                        String userId = response.body().getUserId();
                        // The sign-up response supplies the token, user id and starting credit;
                        // the referrer is then cleared.
                        LoginResponse login = response.body();
                        AppPreferences prefs = App.getInstance().getAppState();
                        prefs.saveCredentials(CoinsActivity.this, login.getToken(), userId);
                        prefs.setCreditAmount(CoinsActivity.this, login.getCredit());
                        prefs.saveReferrer(CoinsActivity.this, null);

                        AnalyticsTracker.logRegister(CoinsActivity.this, AnalyticsTracker.LoginMethod.ANONYMOUS);

                        // The user id is read back from preferences right after saving, so the
                        // flow carries the id just returned by sign-up.
                        BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetails)
                                .setObfuscatedAccountId(prefs.getUserId(CoinsActivity.this))
                                .build();
                        CoinsActivity.getBillingClient(CoinsActivity.this).launchBillingFlow(CoinsActivity.this, purchaseParams).getResponseCode();
                    } else {
                        // Closes DialogHelper2's progress dialog, which is separate from this
                        // activity's progressDialog.
                        DialogHelper2.dismissProgress();
                        Toast.makeText(CoinsActivity.this, R.string.error_generic, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    if (null != t) {
                        t.printStackTrace();
                    }
                    DialogHelper2.dismissProgress();
                    Toast.makeText(CoinsActivity.this, R.string.error_generic, Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    /**
     * Finds the product whose alias equals the purchase's first SKU. For example, a purchase with
     * SKUs ["gold"] matches the product with alias "gold". It then sends the receipt, the user's
     * token and that product's amount to addCredit.
     */
    public void redeemPurchase(final Purchase purchase) {

        Product found = null;
        for (Product product : App.getInstance().getPranks()) {
            if (product.getAlias().equals(purchase.getSkus().get(0))) {
                found = product;
                break;
            }
        }

        // If no product matches, only a toast is shown: nothing is sent to the server and the
        // purchase is not consumed.
        if (found == null) {
            Toast.makeText(CoinsActivity.this, R.string.error_generic, Toast.LENGTH_SHORT).show();
            return;
        }
        final Product product = found;
        String token = App.getInstance().getAppState().getToken(this);
        Integer credit = product.getAmount();

        // The receipt nests the purchase signature and original JSON under googleReceipt, next to
        // the user's token and the credit amount.
        JsonObject google = new JsonObject();
        google.addProperty("signature", purchase.getSignature());
        google.addProperty("data", purchase.getOriginalJson());

        JsonObject body = new JsonObject();
        body.addProperty("token", token);
        body.add("googleReceipt", google);
        body.addProperty("credit", credit);

        // The progress dialog shown here is dismissed in the success branch or in onFailure.
        showProgress();
        api.addCredit(body).enqueue(new Callback<CreditResponse> () {
            @Override
            public void onResponse(Call<CreditResponse> call, Response<CreditResponse> response) {
                // If the screen is closing, the purchase is still consumed, but no UI is updated.
                if (isFinishing()) {
                    consumePurchaseFor(CoinsActivity.this, purchase);
                    return;
                }

                // An error that handleError deals with also leads to consumption, without any
                // credit update on the device.
                if (DialogHelper2.handleError(response, CoinsActivity.this)) {
                    consumePurchaseFor(CoinsActivity.this, purchase);
                    return;
                }
                // Success needs both an HTTP success and the body's own success flag.
                if (response.isSuccessful() && response.body().getSuccess()) {
                    dismissProgress();
                    Toast.makeText(CoinsActivity.this, R.string.success, Toast.LENGTH_SHORT).show();

                    AnalyticsTracker.logFeedback(CoinsActivity.this, product.getPrice(), "Google Play", product.getAmount(), product.getAlias());

                    // Adjust gets a revenue event in USD for the product price, but only while
                    // Adjust is enabled.
                    if (Adjust.isEnabled()) {
                        AdjustEvent event = new AdjustEvent("ADJUST_PURCHASE_EVENT_TOKEN");
                        event.setRevenue(product.getPrice().floatValue(), "USD");

                        Adjust.trackEvent(event);
                    }

                    CreditResponse res = response.body();
                    // The credit balance from the server replaces the stored amount, and the
                    // account is marked as having purchased.
                    App.getInstance().getAppState().setCreditAmount(CoinsActivity.this, res.getCredit());
                    App.getInstance().getAppState().setPurchased(CoinsActivity.this, true);

                    Identify identify = new Identify();
                    identify.set("credit", res.getCredit());

                    creditText.setText(String.valueOf(res.getCredit()));

                    // Consumption comes last; its callback finishes the activity.
                    consumePurchaseFor(CoinsActivity.this, purchase);
                } else {
                    // Any other response is handled by onFailure with a null throwable, which
                    // leaves the purchase unconsumed.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<CreditResponse> call, Throwable t) {
                // A closing activity skips dismissing the dialog and showing the toast.
                if (isFinishing()) {
                    return;
                }
                dismissProgress();
                Toast.makeText(CoinsActivity.this, R.string.error_generic, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Forwards to consumePurchase on the given activity, which lets the Retrofit callbacks reach
     * it.
     */
    private void consumePurchaseFor(CoinsActivity coinsActivity, Purchase purchase) {
        coinsActivity.consumePurchase(purchase);
    }

    private void consumePurchase(Purchase purchase) {

        // The purchase is identified to Play by its purchase token.
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult result, String outToken) {
                result.getResponseCode();
                // The activity finishes whatever result code consumption returns.
                finish();
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Builds a title-less, transparent, non-cancelable dialog and stores it in progressDialog,
     * replacing any earlier reference. It is shown only while the activity is not finishing.
     */
    public void showProgress() {
        progressDialog = new AlertDialog.Builder(this).create();
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.dialog_progress_simple);
        progressDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setCancelable(false);
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    /**
     * Lets the sign-up callback in launchPurchaseFlow reach this activity's billing client.
     */
    public static BillingClient getBillingClient(CoinsActivity context) {
        return context.billingClient;
    }

    private AlertDialog progressDialog;
    /**
     * Null-safe; clearing the field makes a second call do nothing.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
