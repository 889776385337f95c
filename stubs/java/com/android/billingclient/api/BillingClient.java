// Stand-in for Google Play Billing (not served here / cloud out of reach): products from a local catalogue, every purchase flow ends unpaid (USER_CANCELED); only a test's setPurchase makes a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /** The catalogue when the system property billing.products ("id=price,...", US dollars) is not set. */
    private static final String DEFAULT_PRODUCTS = "coins_10=0.99,coins_30=2.49,coins_70=4.99,coins_150=9.99";

    private static final SecureRandom RANDOM = new SecureRandom();
    /** Connected clients, the last connected last. */
    private static final List<BillingClient> connected = new ArrayList<>();
    /** Purchases made and not consumed yet, by purchase token. */
    private static final Map<String, Purchase> owned = new HashMap<>();
    private static BillingClient lastFlowClient;
    private static int orders;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private boolean ready;
    private String flowAccountId;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Test hook: the user pays for sku. Reported as a new purchase to the listener of the client
     * that last launched a purchase flow (if still connected), else of the last connected client.
     */
    public static Purchase setPurchase(String sku) {
        BillingClient client;
        String accountId;
        int order;
        synchronized (BillingClient.class) {
            client = lastFlowClient != null && lastFlowClient.ready ? lastFlowClient
                    : connected.isEmpty() ? null : connected.get(connected.size() - 1);
            if (client == null) {
                throw new IllegalStateException("No connected BillingClient to report the purchase to");
            }
            accountId = client.flowAccountId;
            order = ++orders;
        }
        final Purchase purchase;
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", String.format(Locale.ROOT, "GPA.0000-0000-0000-%05d", order))
                    .put("packageName", client.context.getPackageName())
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", newToken())
                    .put("acknowledged", false);
            if (accountId != null) {
                json.put("obfuscatedAccountId", accountId);
            }
            String text = json.toString();
            purchase = new Purchase(text, sign(text));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        synchronized (BillingClient.class) {
            owned.put(purchase.getPurchaseToken(), purchase);
        }
        final PurchasesUpdatedListener target = client.listener;
        post(new Runnable() {
            @Override
            public void run() {
                target.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
            }
        });
        return purchase;
    }

    /**
     * Setup always reports OK and onBillingServiceDisconnected is never called here, unlike Play
     * Billing, which reports a failed setup and calls it when the connection to the Play service
     * is lost.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        synchronized (BillingClient.class) {
            ready = true;
            connected.remove(this);
            connected.add(this);
        }
        post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public void endConnection() {
        synchronized (BillingClient.class) {
            ready = false;
            connected.remove(this);
        }
    }

    public boolean isReady() {
        synchronized (BillingClient.class) {
            return ready;
        }
    }

    /** The asked ids that the catalogue holds, in the order asked. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> found = new ArrayList<>();
        final BillingResult result;
        if (!isReady()) {
            result = new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        } else {
            Map<String, String> catalogue = catalogue();
            for (String sku : params.getSkusList()) {
                String price = catalogue.get(sku);
                // Only in-app products are found here, and a subscription query answers OK with an
                // empty list, whereas Play Billing also looks up subscription products.
                if (price == null || !SkuType.INAPP.equals(params.getSkuType())) {
                    continue;
                }
                try {
                    found.add(new SkuDetails(details(sku, price)));
                } catch (JSONException | NumberFormatException e) {
                    // A catalogue entry that is no price is left out.
                }
            }
            result = new BillingResult(BillingResponseCode.OK, "");
        }
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(result, found);
            }
        });
    }

    /** The flow opens and the user leaves it unpaid: the listener hears USER_CANCELED. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        synchronized (BillingClient.class) {
            if (!ready) {
                return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
            }
            if (!catalogue().containsKey(params.getSkuDetails().getSku())) {
                return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "Unknown product");
            }
            lastFlowClient = this;
            flowAccountId = params.getObfuscatedAccountId();
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener consumeListener) {
        final BillingResult result;
        synchronized (BillingClient.class) {
            if (!ready) {
                result = new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
            } else if (owned.remove(params.getPurchaseToken()) != null) {
                result = new BillingResult(BillingResponseCode.OK, "");
            } else {
                result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                consumeListener.onConsumeResponse(result, params.getPurchaseToken());
            }
        });
    }

    private static Map<String, String> catalogue() {
        Map<String, String> catalogue = new LinkedHashMap<>();
        for (String entry : System.getProperty("billing.products", DEFAULT_PRODUCTS).split(",")) {
            int eq = entry.indexOf('=');
            if (eq > 0) {
                catalogue.put(entry.substring(0, eq).trim(), entry.substring(eq + 1).trim());
            }
        }
        return catalogue;
    }

    private static String details(String sku, String price) throws JSONException {
        double amount = Double.parseDouble(price);
        // Prices here are always US dollars in Locale.US format, unlike Play Billing, which gives
        // each price in the buyer's own currency and format.
        return new JSONObject()
                .put("productId", sku)
                .put("type", SkuType.INAPP)
                .put("price", String.format(Locale.US, "$%.2f", amount))
                .put("price_amount_micros", Math.round(amount * 1000000))
                .put("price_currency_code", "USD")
                .put("title", sku)
                .toString();
    }

    private static String newToken() {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /** A digest of the purchase JSON: the stand-in has no store key to sign with. */
    private static String sign(String json) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchases = true;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchases) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled. Enable this by calling 'enablePendingPurchases()' on BillingClientBuilder.");
            }
            return new BillingClient(context, listener);
        }
    }
}
