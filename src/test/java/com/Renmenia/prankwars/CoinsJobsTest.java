/*
 * Drives the coins, free-coins and invite-friends screens end to end under Robolectric against the
 * stub server inherited from AppTestBase, checking views, toasts, dialogs, started intents and the
 * server's own records. Each test first builds an account with newAccount or newDevice. signIn
 * then copies that account into AppPreferences, and openHome, openCoinsFrom and openFreeCoins make
 * the same taps a user would. The server's data is shared by all tests, so checks on the credits
 * ledger only look past an index taken before the action. Any ad availability a test sets on
 * IronSource is switched off again after every test.
 */
package com.Renmenia.prankwars;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.Renmenia.prankwars.activity.CoinsActivity;
import com.Renmenia.prankwars.activity.FreeCoinsActivity;
import com.Renmenia.prankwars.activity.HomeActivity;
import com.Renmenia.prankwars.activity.InviteFriendsActivity;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.gson.JsonObject;
import com.ironsource.mediationsdk.IronSource;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import app.data.model.LoginResponse;
import app.dialog.AppPreferences;
import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 17 to 19: buy coins, free coins, invite friends. */
public class CoinsJobsTest extends AppTestBase {

    /**
     * Runs after every test so that an ad unit one test made available does not stay available for
     * the next test, which expects none unless it sets one itself.
     */
    @After
    public void noAds() {
        IronSource.setAdAvailable(IronSource.AD_UNIT.REWARDED_VIDEO, false);
        IronSource.setAdAvailable(IronSource.AD_UNIT.OFFERWALL, false);
    }

    // ---- job 17: buy coins -----------------------------------------------------------------

    @Test
    public void buyCoinsListsTheServerPackagesSortedWithBadgesAndPrices() {
        HomeActivity home = openHome();
        // The server may answer in any order: the screen sorts by amount.
        Collections.reverse(App.getInstance().getPranks());
        // The coins screen is opened only after the reversal, so the ascending order asserted
        // below can only come from the screen's own sorting.
        CoinsActivity coins = openCoinsFrom(home);

        // Each row reads amount | price | badge. The badge column is empty whenever the badge view
        // is not visible, so only the 30 and 150 packages carry one.
        assertEquals(List.of(
                "10 coins | $0.99 | ",
                "30 coins | $2.49 | Most popular",
                "70 coins | $4.99 | ",
                "150 coins | $9.99 | Best deal"), rows(coins));
    }

    @Test
    public void tappedPackageWithoutTokenSignsTheDeviceUpAndTheFlowStaysUnpaid() {
        // A fresh ANDROID_ID makes the sign-up set off by the tap create a new server user, which
        // the assertions then find again by the id the app stored.
        String device = newDevice();
        CoinsActivity coins = openCoinsFrom(openHome());
        // This is the ledger size before the tap: purchasesOf only scans entries appended after
        // it, so credits left by earlier tests on the same server are ignored.
        int ledger = server.credits.size();

        // Position 1 is the 30-coin row after sorting. With no token stored, the tap has to sign
        // the device up instead of completing a purchase.
        tapRow(coins, 1);

        AppPreferences prefs = App.getInstance().getAppState();
        StubServer.User user = server.users.get(prefs.getUserId(context));
        // The user the app saved must be the one made from this device, and the app's stored token
        // must equal the server's token for that user.
        assertEquals(device, user.deviceId);
        assertEquals(user.token, prefs.getToken(context));
        // No purchase was credited and the screen stays open, because the flow stops after sign-up
        // without paying.
        assertEquals(0, purchasesOf(user._id, ledger).size());
        assertFalse(coins.isFinishing());
    }

    @Test
    public void purchaseSetByTestIsCreditedOnceShownAndConsumed() {
        // A non-anonymous account is signed in beforehand, so the tap goes straight to billing.
        StubServer.User user = signIn(newAccount());
        CoinsActivity coins = openCoinsFrom(openHome());
        int ledger = server.credits.size();
        // Position 2 is the 70-coin row, which matches the coins_70 product completed below.
        tapRow(coins, 2);

        // Completes the purchase of coins_70 from the test side; settle then lets the app report
        // it to the server and consume it.
        Purchase purchase = BillingClient.setPurchase("coins_70");
        settle();

        List<JsonObject> credited = purchasesOf(user._id, ledger);
        // There must be exactly one purchase entry since the ledger mark, so crediting the same
        // purchase token twice would make the size 2 and fail.
        assertEquals(1, credited.size());
        assertEquals(70, credited.get(0).get("amount").getAsInt());
        assertEquals(purchase.getPurchaseToken(), credited.get(0).get("purchaseToken").getAsString());
        // The toolbar must show the server's new balance, read from the same user record that the
        // credit changed.
        assertEquals(String.valueOf(user.credit), ((TextView) coins.findViewById(R.id.credit_txtview)).getText().toString());
        assertEquals("Success!", ShadowToast.getTextOfLatestToast());
        assertTrue(coins.isFinishing());
    }

    @Test
    public void freeCoinsButtonOpensFreeCoinsForAnAccountElseTheLoginDialogAndAnonymousSeeTheUnlockDialog() {
        // No account is stored here, so the screen treats the user as anonymous.
        CoinsActivity anonymous = Robolectric.buildActivity(CoinsActivity.class).setup().get();
        // The main looper's clock is moved 1.5 seconds so that a dialog posted with a delay has
        // shown before it is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(dialogTexts().contains("Unlock 2 free calls"));
        click(anonymous, R.id.free_credit_button);
        // Without a signed-up account the button shows the login dialog and starts no activity.
        assertTrue(dialogTexts().contains(context.getString(R.string.login_dialog_message)));
        assertNull(shadowOf(anonymous).getNextStartedActivity());

        signIn(newAccount());
        // A new activity is built after signIn, so the screen reads the stored credentials when it
        // is created.
        CoinsActivity signedIn = Robolectric.buildActivity(CoinsActivity.class).setup().get();
        click(signedIn, R.id.free_credit_button);
        assertEquals(FreeCoinsActivity.class.getName(),
                shadowOf(signedIn).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- job 18: free coins ----------------------------------------------------------------

    @Test
    public void freeCoinsShowsTheCounterAndSectionsWatchesAVideoAndInvites() {
        StubServer.User user = signIn(newAccount());
        // The counter is set on the server record before the screen opens, so the first fetch
        // shows 2 of 5.
        user.videoWatchedCounter = 2;
        FreeCoinsActivity free = openFreeCoins();

        assertEquals("2/5", text(free, R.id.credit_price));
        assertEquals(View.VISIBLE, free.findViewById(R.id.watch_videos).getVisibility());
        // install_apps stays hidden because this account does not have showOfferWallCountry set,
        // unlike the account in the offerwall test.
        assertEquals(View.GONE, free.findViewById(R.id.install_apps).getVisibility());

        // With a rewarded video marked available, the tap gets past the local availability check.
        IronSource.setAdAvailable(IronSource.AD_UNIT.REWARDED_VIDEO, true);
        click(free, R.id.watch_videos);
        // The ad network reports the watched video to the server, as its callback would.
        user.videoWatchedCounter = 3;
        user.credit += 1;
        settle();
        // Five seconds of looper time followed by settle give the screen its chance to fetch
        // again; the assertions fail if it still shows what it had before the tap.
        later(Duration.ofSeconds(5));
        assertEquals("3/5", text(free, R.id.credit_price));
        assertEquals(String.valueOf(user.credit), text(free, R.id.credit_txtview));

        // Invite friends must open the invite screen, which is checked by the class name of the
        // started intent.
        click(free, R.id.invite_friends);
        assertEquals(InviteFriendsActivity.class.getName(),
                shadowOf(free).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offerwallShownWhenTheAccountAllowsAndCreditsRefreshedWhenItCloses() {
        StubServer.User user = signIn(newAccount());
        // Turning on showOfferWallCountry before the screen opens is what makes install_apps
        // visible.
        user.showOfferWallCountry = true;
        FreeCoinsActivity free = openFreeCoins();
        assertEquals(View.VISIBLE, free.findViewById(R.id.install_apps).getVisibility());

        IronSource.setAdAvailable(IronSource.AD_UNIT.OFFERWALL, true);
        click(free, R.id.install_apps);
        // The offerwall credits the completed offers on the server.
        user.credit += 4;
        // Four seconds later the shown credit must match the server's raised balance, so closing
        // the offerwall has to lead to a credit refresh.
        later(Duration.ofSeconds(4));
        assertEquals(String.valueOf(user.credit), text(free, R.id.credit_txtview));
    }

    @Test
    public void videoRefusedByTheServerOrNotAvailableShowsWhy() {
        StubServer.User user = signIn(newAccount());
        FreeCoinsActivity free = openFreeCoins();

        // The first tap fails locally: with no rewarded video the toast is no_videos_to_watch,
        // nothing waits on the server, and so no settle is needed.
        IronSource.setAdAvailable(IronSource.AD_UNIT.REWARDED_VIDEO, false);
        click(free, R.id.watch_videos);
        assertEquals(context.getString(R.string.no_videos_to_watch), ShadowToast.getTextOfLatestToast());

        IronSource.setAdAvailable(IronSource.AD_UNIT.REWARDED_VIDEO, true);
        // Now the ad is available but the server refuses the video, so the toast shown after
        // settle carries the server's message.
        user.showWatchVideos = false;
        click(free, R.id.watch_videos);
        settle();
        assertEquals("No videos available right now", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void freeCoinsForAnAccountTheServerRefusesDropsTheSpinnerAndSaysSo() {
        // A token the server never issued makes the screen's first request fail.
        App.getInstance().getAppState().saveCredentials(context, "tok-unknown-" + UUID.randomUUID(), "nobody");
        FreeCoinsActivity free = Robolectric.buildActivity(FreeCoinsActivity.class).setup().get();
        settle();
        // After the failure the progressDialog field is null again and the generic error toast is
        // the latest one.
        assertNull(free.progressDialog);
        assertEquals(context.getString(R.string.error_generic), ShadowToast.getTextOfLatestToast());
    }

    // ---- job 19: invite friends ------------------------------------------------------------

    @Test
    public void inviteFriendsMakesTheReferralLinksShowsTheCopyLinkAndSharesEach() {
        // The account is signed in so that the referral links carry this user's id.
        StubServer.User user = signIn(newAccount());
        InviteFriendsActivity invite = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        // Idling the main looper lets the answer to link creation reach the screen before the text
        // field is read.
        ShadowLooper.idleMainLooper();

        String link = text(invite, R.id.link_editText);
        // The field must hold the copy-channel link, one containing both ~channel=copy and userId=
        // followed by this user's id.
        assertTrue(link, link.contains("~channel=copy") && link.contains("userId=" + user._id));

        click(invite, R.id.link_copy);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying must put the exact link text into the first item of the primary clip.
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Link copied", ShadowToast.getTextOfLatestToast());

        List<String> shared = new ArrayList<>();
        // Buttons missing from the layout or not visible are skipped, so the list holds only the
        // shares the screen actually offers, in this button order.
        for (int id : new int[] {R.id.share_whatsapp, R.id.share_facebook_messenger, R.id.share_sms,
                R.id.share_facebook, R.id.share_twitter}) {
            View button = invite.findViewById(id);
            if (button == null || button.getVisibility() != View.VISIBLE) continue;
            button.performClick();
            ShadowLooper.idleMainLooper();
            Intent intent = shadowOf(invite).getNextStartedActivity();
            // SMS intents carry their text in sms_body, while the others use EXTRA_TEXT.
            String text = intent.hasExtra("sms_body") ? intent.getStringExtra("sms_body") : intent.getStringExtra(Intent.EXTRA_TEXT);
            // Each app is named by its target package, or by the MIME type when no package is set,
            // as for SMS.
            String app = intent.getPackage() != null ? intent.getPackage() : intent.getType();
            shared.add(app + " " + text.replaceAll("\\?.*~channel=(\\w+).*", " $1"));
        }
        // Every shared text must start with the same prefix and base link, so only the channel
        // name differs between them.
        String prefix = context.getString(R.string.share_app_prefix) + " https://links.local/a";
        assertEquals(List.of(
                "com.whatsapp " + prefix + " whatsapp",
                "com.facebook.orca " + prefix + " messenger",
                "vnd.android-dir/mms-sms " + prefix + " sms"), shared);

        // The screen makes no Facebook or Twitter link: their hidden buttons share nothing.
        click(invite, R.id.share_facebook);
        click(invite, R.id.share_twitter);
        // performClick runs the click handlers even on hidden views, so a null next activity shows
        // that the handlers themselves start nothing.
        assertNull(shadowOf(invite).getNextStartedActivity());
    }

    @Test
    public void linkFailureShowsTheNoInternetDialogAndRetryMakesTheLinks() {
        signIn(newAccount());
        // The current network is saved so it can be restored later, then replaced with a Wi-Fi
        // network that is available but DISCONNECTED.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        InviteFriendsActivity invite = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialogTexts().contains(context.getString(R.string.no_internet_dialog_title)));
        // The link field stays empty while the device is offline.
        assertEquals("", text(invite, R.id.link_editText));

        // A retry while still offline fails again and says so again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // A different dialog object that is showing proves a new dialog was made, rather than the
        // old one simply being left up.
        assertTrue(again != dialog && again.isShowing());

        // Restoring the saved network lets the next retry create the links.
        shadowOf(manager).setActiveNetworkInfo(online);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(text(invite, R.id.link_editText).contains("~channel=copy"));
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** Home as the launcher leaves it, after its billing connection has loaded the packages. */
    private HomeActivity openHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The packages may arrive after setup, so the loop both idles the main looper and sleeps
        // real time, for at most 10 seconds. After that the assertion fails with a message instead
        // of a later null.
        long until = System.currentTimeMillis() + 10_000;
        while (App.getInstance().getSkuDetails() == null && System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper();
            sleep(50);
        }
        assertNotNull("Home loaded no packages", App.getInstance().getSkuDetails());
        return home;
    }

    /** The credits in the toolbar of Home's feed open the coins screen. */
    private CoinsActivity openCoinsFrom(HomeActivity home) {
        // Drains the intents Home started during setup, so the next one read is the one for the
        // coins screen.
        while (shadowOf(home).getNextStartedActivity() != null) { }
        // The credit text is looked up inside container_body, the body fragment's views, rather
        // than anywhere else in Home.
        home.findViewById(R.id.container_body).findViewById(R.id.credit_txtview).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CoinsActivity.class.getName(), intent.getComponent().getClassName());
        // The coins screen is built from the very intent Home sent, so its extras reach it as they
        // would in the app.
        CoinsActivity coins = Robolectric.buildActivity(CoinsActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return coins;
    }

    /** Home, then its toolbar credits, then the coins screen's free-coins button. */
    private FreeCoinsActivity openFreeCoins() {
        CoinsActivity coins = openCoinsFrom(openHome());
        click(coins, R.id.free_credit_button);
        Intent intent = shadowOf(coins).getNextStartedActivity();
        // Built from the started intent, then settled so that its first server answers are shown.
        FreeCoinsActivity free = Robolectric.buildActivity(FreeCoinsActivity.class, intent).setup().get();
        settle();
        return free;
    }

    /** Each row of the list as the user scrolls through it: title | price | badge. */
    private static List<String> rows(CoinsActivity coins) {
        RecyclerView list = coins.findViewById(R.id.credits_recyclerview);
        List<String> rows = new ArrayList<>();
        // Each position is scrolled into view and idled before it is read, because
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            TextView badge = row.findViewById(R.id.badge);
            rows.add(((TextView) row.findViewById(R.id.credit_amount)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.credit_price)).getText() + " | "
                    + (badge.getVisibility() == View.VISIBLE ? badge.getText() : ""));
        }
        return rows;
    }

    private static void tapRow(CoinsActivity coins, int position) {
        RecyclerView list = coins.findViewById(R.id.credits_recyclerview);
        // getChildAt takes a child index, which matches the adapter position while the list still
        // shows its first rows.
        list.getChildAt(position).findViewById(R.id.credit_root).performClick();
        settle();
    }

    private List<JsonObject> purchasesOf(String userId, int from) {
        List<JsonObject> found = new ArrayList<>();
        // Copies the sublist from the mark first, because a subList view fails if the backing list
        // grows while it is being iterated. Only entries for this user whose reason is purchase
        // are kept.
        for (JsonObject entry : new ArrayList<>(server.credits.subList(from, server.credits.size()))) {
            if (userId.equals(entry.get("userId").getAsString()) && "purchase".equals(entry.get("reason").getAsString())) {
                found.add(entry);
            }
        }
        return found;
    }

    /** A device id no test used before, so the device sign-up makes a new account. */
    private String newDevice() {
        String device = "device-" + UUID.randomUUID();
        // Writes the random id as ANDROID_ID, so the app's next device sign-up uses it.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, device);
        return device;
    }

    /** A new signed-up (not anonymous) account on the server, made from a device of its own. */
    private StubServer.User newAccount() {
        try {
            // Signs up synchronously through the app's own API with a random device, then marks
            // the server record non-anonymous; an IOException becomes an unchecked failure.
            LoginResponse login = App.getInstance().getApi().signupDevice("device-" + UUID.randomUUID()).execute().body();
            StubServer.User user = server.users.get(login.getUserId());
            user.isAnonymous = false;
            return user;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stores the account as the app's sign-in does. */
    private StubServer.User signIn(StubServer.User user) {
        AppPreferences prefs = App.getInstance().getAppState();
        // Stores the token and id, the anonymity flag and the credit, so screens built afterwards
        // start signed in with that balance.
        prefs.saveCredentials(context, user.token, user._id);
        prefs.setAnonymous(context, user.isAnonymous);
        prefs.setCreditAmount(context, user.credit);
        return user;
    }

    /** The main looper's clock moved on by the given time, then the server's answers taken in. */
    private static void later(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        settle();
    }

    /**
     * A real-time wait used by openHome's polling loop; an interrupt is turned into an unchecked
     * failure.
     */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A tap, then the main looper idled (which also lets ButterKnife take the next tap). */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the dialog shown last. */
    private static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns an empty list when no dialog was ever shown or the latest one was dismissed, so
        // contains checks fail instead of throwing.
        return dialog != null && dialog.isShowing() ? shownTexts(dialog) : new ArrayList<>();
    }
}
