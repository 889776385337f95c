/*
 * Robolectric tests that drive account flows end to end through real activities, the app's push
 * listener and CoinWallet. They check the outcome in StubServer, the saved AppPreferences,
 * dialogs, toasts, started intents and posted notifications. Each test builds its screens with
 * Robolectric, clicks through them and calls settle() before asserting. Identities and addresses
 * carry a nanoTime suffix so each run is new to the server. Static process state that tests change
 * is reset after every test: the default locale, the Facebook test identity, the armed Firebase
 * failure and the current activity.
 */
package com.Renmenia.prankwars;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Renmenia.prankwars.activity.AuthActivity;
import com.Renmenia.prankwars.activity.ChangeLanguageActivity;
import com.Renmenia.prankwars.activity.ForgotPasswordActivity;
import com.Renmenia.prankwars.activity.HomeActivity;
import com.Renmenia.prankwars.activity.LoginWithEmailActivity;
import com.Renmenia.prankwars.activity.SplashActivity;
import com.Renmenia.prankwars.activity.ValidateEmailActivity;
import com.facebook.login.LoginManager;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import app.dialog.AppPreferences;
import app.dialog.DialogHelper2;
import backend.StubServer;
import ext.wallet.core.CoinWallet;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signing in (Facebook, email link), password recovery, language, push messages and referral
 * coins, each through the screens and services that the app joins for it.
 */
public class AccountJobsTest extends AppTestBase {

    /**
     * Captured when the test object is built, before the test body changes the default, so
     * restoreProcessState can put it back.
     */
    private final Locale deviceLocale = Locale.getDefault();

    @After
    public void restoreProcessState() {
        // The language choice sets the process-wide default locale; the sign-in stand-in and the
        // resumed activity are static too.
        Locale.setDefault(deviceLocale);
        LoginManager.setTestIdentity(null, null, null);
        FirebaseAuth.nextFailure = null;
        App.clearCurrentActivity();
    }

    // ---- 6. Change language --------------------------------------------------------------------

    @Test
    public void chosenLanguageIsSavedRestartsHomeAndTravelsInLaterRequests() {
        // Follows the whole language chain: the saved code, the restart of Home with CLEAR_TOP,
        // the restarted Home's resource locale, and the Accept-Language value on every request
        // that Home then makes.
        ChangeLanguageActivity screen = Robolectric.buildActivity(ChangeLanguageActivity.class).setup().get();
        settle();
        RecyclerView list = screen.findViewById(R.id.language_recyclerview);
        List<String> texts = shownTexts(screen);
        assertTrue(texts.containsAll(List.of("English", "Français", "Português", "Español")));
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.language_flag)).getDrawable());

        // Row index 2 is the third entry, which the asserts expect to be Portuguese, so the order
        // of the language list matters.
        list.getChildAt(2).performClick();

        // The saved code is "pt" while the header checked below is "pt-br", so requests carry a
        // regional tag rather than the stored code.
        assertEquals("pt", App.getInstance().getAppState().getLanguage(context));
        Intent home = shadowOf(screen.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Counted before the restart so that only requests made by the restarted Home are checked.
        int before = server.acceptLanguages.size();
        HomeActivity restarted = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        settle();
        assertEquals("pt", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
        List<String> sent = server.acceptLanguages.subList(before, server.acceptLanguages.size());
        // The emptiness check keeps the loop below from passing when no request was made at all.
        assertFalse(sent.isEmpty());
        for (String language : sent) assertEquals("pt-br", language);
    }

    @Test
    public void homeOffersTheLanguagesOnFirstRunAndFromItsToolbarFlag() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        // First run on an English device with no language saved: the chooser lists the languages.
        assertTrue(shownTexts(ShadowDialog.getLatestDialog()).containsAll(List.of("Change language", "English", "Español")));

        ImageView flag = home.findViewById(R.id.country_selector);
        assertNotNull(flag.getDrawable());
        // Tapping the toolbar flag reopens the chooser, which is then read from the latest dialog.
        flag.performClick();
        settle();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(shownTexts(chooser).containsAll(List.of("English", "Français", "Português", "Español")));

        // The chooser's list is found by type with find, walking the dialog's decor view.
        RecyclerView list = (RecyclerView) find(chooser.getWindow().getDecorView(), RecyclerView.class);
        // Row 1, the second entry, is expected to be French, and choosing it also restarts Home.
        list.getChildAt(1).performClick();
        assertEquals("fr", App.getInstance().getAppState().getLanguage(context));
        assertEquals(HomeActivity.class.getName(),
                shadowOf(home.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- 7. Sign in with Facebook --------------------------------------------------------------

    @Test
    public void facebookSignInFromTheLoginDialogSavesTheSessionAndGoesBack() {
        // The login dialog only needs an activity, and the language screen serves as its caller.
        Activity caller = Robolectric.buildActivity(ChangeLanguageActivity.class).setup().get();
        DialogHelper2.showLoginDialog(caller);
        settle();
        // Accepting the dialog should start AuthActivity with redirectBack set, which later makes
        // AuthActivity finish instead of opening Home.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        Intent toAuth = shadowOf(caller.getApplication()).getNextStartedActivity();
        assertTrue(toAuth.getBooleanExtra("redirectBack", false));

        // The nanoTime suffix makes the identity new on every run, so the server creates an
        // account instead of finding one.
        String fbId = "fb" + System.nanoTime();
        LoginManager.setTestIdentity(fbId, "Dana Facebook", fbId + "@example.com");
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, toAuth).setup().get();
        auth.findViewById(R.id.btn_facebook).performClick();
        settle();

        AppPreferences prefs = App.getInstance().getAppState();
        // The saved token finds the user on the server. The asserts then check that the saved id,
        // the first name (the first word of the display name), the credit and the non-anonymous
        // flag all come from that account.
        StubServer.User user = server.user(prefs.getToken(context));
        assertNotNull(user);
        assertEquals(user._id, prefs.getUserId(context));
        assertEquals(fbId, user.facebookId);
        assertEquals("Dana", user.name.first);
        assertEquals(user.credit, prefs.getCreditAmount(context));
        assertFalse(prefs.isAnonymous(context));
        assertTrue(auth.isFinishing());
        // With redirectBack set nothing new is started, so the caller underneath shows again.
        assertNull(shadowOf(auth.getApplication()).getNextStartedActivity());
    }

    @Test
    public void facebookSignInWithoutRedirectOpensHomeAndAMissingEmailStopsAtItsDialog() {
        LoginManager.setTestIdentity("fb" + System.nanoTime(), "Eve Facebook", "eve" + System.nanoTime() + "@example.com");
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        auth.findViewById(R.id.btn_facebook).performClick();
        settle();
        // Without redirectBack, a successful sign-in opens Home.
        assertEquals(HomeActivity.class.getName(),
                shadowOf(auth.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // The session is cleared so the second sign-in starts signed out, which makes the null
        // token checked below meaningful.
        App.getInstance().getAppState().clearSession(context);
        LoginManager.setTestIdentity("fb" + System.nanoTime(), "Noe Mail", null);
        AuthActivity noEmail = Robolectric.buildActivity(AuthActivity.class).setup().get();
        noEmail.findViewById(R.id.btn_facebook).performClick();
        settle();
        // An identity with no email stops at this alert: the screen stays open and no token is
        // saved.
        assertEquals(context.getString(R.string.user_no_email_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(noEmail.isFinishing());
        assertNull(App.getInstance().getAppState().getToken(context));
    }

    @Test
    public void facebookSignInGivesAReturningUserHerOwnAccount() {
        // A seeded user whose Facebook account shows her email gets her account and coins.
        LoginManager.setTestIdentity("fb" + System.nanoTime(), "Alice M", "alice@example.com");
        Robolectric.buildActivity(AuthActivity.class).setup().get().findViewById(R.id.btn_facebook).performClick();
        settle();
        AppPreferences prefs = App.getInstance().getAppState();
        assertEquals("u1", prefs.getUserId(context));
        // The credit is read from the server's record, so the test does not depend on the seeded
        // amount.
        assertEquals(server.user("u1").credit, prefs.getCreditAmount(context));

        // The same new identity on two fresh installs gets one account.
        String fbId = "fb" + System.nanoTime();
        List<String> ids = new ArrayList<>();
        // Two passes, each with a cleared session, act as two fresh installs, and the server has
        // to match the second sign-in to the account made by the first.
        for (int install = 0; install < 2; install++) {
            prefs.clearSession(context);
            LoginManager.setTestIdentity(fbId, "Gus Facebook", fbId + "@example.com");
            Robolectric.buildActivity(AuthActivity.class).setup().get().findViewById(R.id.btn_facebook).performClick();
            settle();
            ids.add(prefs.getUserId(context));
        }
        assertEquals(ids.get(0), ids.get(1));
        assertEquals("Gus", server.user(ids.get(0)).name.first);
    }

    @Test
    public void aFacebookSignupTheServerRefusesHidesTheProgressAndShowsItsError() {
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        // A token the Facebook stand-in did not make, as after its expiry.
        auth.accessToken = "expired-token";
        // Called directly, which skips the login step and sends the invalid token straight to the
        // server.
        auth.registerFacebookUser();
        settle();
        // A null progressDialog shows that the progress was dismissed on the error path, and the
        // toast carries the server's message.
        assertNull(DialogHelper2.progressDialog);
        assertEquals("Sign-in failed: invalid access token", ShadowToast.getTextOfLatestToast());
        assertFalse(auth.isFinishing());
    }

    // ---- 8. Sign in with an email link ---------------------------------------------------------

    @Test
    public void emailLinkSignsInBindsThePushTokenAndOpensHome() {
        // The full email-link flow: request a link, open it as a VIEW intent, then check the saved
        // session, the push token the server stored under the user's id, and the move to Home.
        String email = "link" + System.nanoTime() + "@example.com";
        LoginWithEmailActivity login = Robolectric.buildActivity(LoginWithEmailActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editEmail)).setText(email);
        login.findViewById(R.id.btnSignIN).performClick();
        settle();
        Intent toValidate = shadowOf(login.getApplication()).getNextStartedActivity();
        assertEquals(ValidateEmailActivity.class.getName(), toValidate.getComponent().getClassName());
        // Returns the link mailed to that address, or null when none was sent, which the failure
        // test relies on.
        String link = FirebaseAuth.getLinkSentTo(email);
        assertNotNull(link);

        // The user opens the link from the mail.
        Intent opened = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ValidateEmailActivity validate = Robolectric.buildActivity(ValidateEmailActivity.class, opened).setup().get();
        settle();

        AppPreferences prefs = App.getInstance().getAppState();
        StubServer.User user = server.user(prefs.getToken(context));
        assertNotNull(user);
        assertEquals(email, user.email);
        assertEquals(user._id, prefs.getUserId(context));
        // The token the messaging library reports must be the one the server stored for this user.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), server.pushTokens.get(user._id));
        assertEquals(HomeActivity.class.getName(),
                shadowOf(validate.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(validate.isFinishing());
    }

    @Test
    public void emailLoginReportsAnEmptyOrInvalidEmailAndNoNetwork() {
        LoginWithEmailActivity login = Robolectric.buildActivity(LoginWithEmailActivity.class).setup().get();
        // submittedEmailMessage types, taps and reads the dialog message, so each rejected input
        // takes one call.
        assertEquals(context.getString(R.string.error_no_email), submittedEmailMessage(login, ""));
        assertEquals(context.getString(R.string.error_invalid_email), submittedEmailMessage(login, "not-an-email"));

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        // With no active network, the screen should show the connection error and start nothing.
        shadowOf(manager).setActiveNetworkInfo(null);
        LoginWithEmailActivity offline = Robolectric.buildActivity(LoginWithEmailActivity.class).setup().get();
        assertEquals(context.getString(R.string.internetconnectionerror), submittedEmailMessage(offline, "off" + System.nanoTime() + "@example.com"));
        assertNull(shadowOf(offline.getApplication()).getNextStartedActivity());

        // Back online, the same screen sends the link.
        shadowOf(manager).setActiveNetworkInfo(online);
        offline.findViewById(R.id.btnSignIN).performClick();
        settle();
        assertEquals(ValidateEmailActivity.class.getName(),
                shadowOf(offline.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedLinkRequestOrTokenFetchHidesTheProgressAndSaysSo() {
        String email = "fail" + System.nanoTime() + "@example.com";
        LoginWithEmailActivity login = Robolectric.buildActivity(LoginWithEmailActivity.class).setup().get();
        // Armed before the tap, so the link request itself fails: the generic error shows, the
        // progress is gone and no link is recorded.
        FirebaseAuth.nextFailure = new FirebaseException("A network error has occurred.");
        assertEquals(context.getString(R.string.error_generic), submittedEmailMessage(login, email));
        assertNull(DialogHelper2.progressDialog);
        assertNull(FirebaseAuth.getLinkSentTo(email));

        // A real link is sent this time, and the failure is then armed for the sign-in step that
        // runs when ValidateEmailActivity opens the link.
        login.findViewById(R.id.btnSignIN).performClick();
        settle();
        FirebaseAuth.nextFailure = new FirebaseException("A network error has occurred.");
        Robolectric.buildActivity(ValidateEmailActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(FirebaseAuth.getLinkSentTo(email)))).setup();
        settle();
        assertEquals(context.getString(R.string.error_generic), ShadowToast.getTextOfLatestToast());
        assertNull(DialogHelper2.progressDialog);
        assertNull(App.getInstance().getAppState().getToken(context));
    }

    @Test
    public void aUsedLinkSignsNobodyInAndResendMailsAgain() {
        String email = "again" + System.nanoTime() + "@example.com";
        LoginWithEmailActivity login = Robolectric.buildActivity(LoginWithEmailActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editEmail)).setText(email);
        login.findViewById(R.id.btnSignIN).performClick();
        settle();
        Intent toValidate = shadowOf(login.getApplication()).getNextStartedActivity();
        String link = FirebaseAuth.getLinkSentTo(email);
        // Using the link here spends it, so the screen opened next receives a link that has
        // already been used.
        FirebaseAuth.getInstance().signInWithEmailLink(email, link); // the link is used up elsewhere

        ValidateEmailActivity validate = Robolectric.buildActivity(ValidateEmailActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        settle();
        assertEquals("Invalid link, please try to login again", ShadowToast.getTextOfLatestToast());
        assertNull(App.getInstance().getAppState().getToken(context));
        // After a used link the screen stays open, which leaves the resend button reachable.
        assertFalse(validate.isFinishing());

        // Built from the intent that LoginWithEmailActivity started, which is the waiting screen
        // with no link.
        ValidateEmailActivity waiting = Robolectric.buildActivity(ValidateEmailActivity.class, toValidate).setup().get();
        int mails = server.emails.size();
        waiting.findViewById(R.id.resend_email_button).performClick();
        settle();
        // The server's mail log grows by exactly one, and that entry carries the typed address and
        // the kind "validation".
        assertEquals(mails + 1, server.emails.size());
        assertEquals(email, server.emails.get(mails).get("email").getAsString());
        assertEquals("validation", server.emails.get(mails).get("kind").getAsString());
        assertEquals(context.getString(R.string.resend_email_success), ShadowToast.getTextOfLatestToast());
    }

    // ---- 9. Recover password -------------------------------------------------------------------

    @Test
    public void recoverPasswordMailsAKnownAccountAndCloses() {
        ForgotPasswordActivity screen = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        int mails = server.emails.size();
        ((EditText) screen.findViewById(R.id.editEmail)).setText("bob@example.com");
        // The address belongs to a seeded account, so a mail of kind "recover" is sent and the
        // screen closes.
        screen.findViewById(R.id.resetPasswordButton).performClick();
        settle();
        assertEquals(context.getString(R.string.reset_success), ShadowToast.getTextOfLatestToast());
        assertEquals("recover", server.emails.get(mails).get("kind").getAsString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void recoverPasswordRejectsABadEmailAndReportsAnUnknownOne() {
        ForgotPasswordActivity screen = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        int mails = server.emails.size();
        ((EditText) screen.findViewById(R.id.editEmail)).setText("bob-at-example");
        // A malformed address is refused with the format message.
        screen.findViewById(R.id.resetPasswordButton).performClick();
        settle();
        assertEquals(context.getString(R.string.email_wrong_format), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.editEmail)).setText("nobody" + System.nanoTime() + "@example.com");
        // A well-formed address the server does not know gives the failure toast, and the
        // unchanged mail count shows that neither attempt sent mail.
        screen.findViewById(R.id.resetPasswordButton).performClick();
        settle();
        assertEquals(context.getString(R.string.password_reset_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(mails, server.emails.size());
        assertFalse(screen.isFinishing());
    }

    // ---- 10. Push messages ---------------------------------------------------------------------

    @Test
    public void anOrdinaryPushIsANotificationOpeningSplashWithItsData() {
        // Keys and values alternate, and an ordinary push has no push_type.
        push("title", "New prank", "body", "Try it now", "prankId", "p2");

        Notification shown = lastNotification();
        assertEquals("New prank", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Try it now", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent is the intent wrapped in the PendingIntent, which is what a tap on the
        // notification would start.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("p2", opens.getStringExtra("prankId"));
        // The whole data map travels as the "push" Bundle extra, alongside prankId.
        assertEquals("Try it now", opens.getBundleExtra("push").getString("body"));

        // A second push for the same screen opens with its own data; the first keeps its own.
        push("title", "Another prank", "body", "Try this one", "prankId", "p3");
        assertEquals("p3", shadowOf(lastNotification().contentIntent).getSavedIntent().getStringExtra("prankId"));
        // The first notification still carries p2, so each push gets its own PendingIntent rather
        // than one updated in place.
        assertEquals("p2", shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("prankId"));
        assertTrue(shadowOf(lastNotification().contentIntent).isImmutable());
    }

    @Test
    public void aCallbackPushIsTitledWithTheContactName() {
        // Registers Contacts under the contacts authority so the phone lookup for a callback push
        // finds a name.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        push("push_type", "callback", "title", "+33611223344 called you back", "body", "Listen now", "phone", "+33611223344");

        // The number at the start of the push title is replaced by the contact's display name.
        assertEquals("Mom called you back",
                lastNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void anOfferwallPushRefreshesCreditsInADialogWhileAScreenIsOpen() {
        App.getInstance().getAppState().saveCredentials(context, "tok-bob", "u2");
        // Credits are set to -1 first, so a value refreshed from the server can be told apart from
        // the old one.
        App.getInstance().getAppState().setCreditAmount(context, -1);
        // A resumed screen makes App hold a current activity, which routes the offerwall push to a
        // dialog and a credit refresh.
        ChangeLanguageActivity open = Robolectric.buildActivity(ChangeLanguageActivity.class).setup().get();
        push("push_type", "offerwall_earn", "title", "Offer completed", "body", "Coins are on their way");

        assertTrue(shownTexts(ShadowDialog.getLatestDialog()).containsAll(List.of("Offer completed", "Coins are on their way")));
        int credit = server.user("tok-bob").credit;
        assertEquals(credit, App.getInstance().getAppState().getCreditAmount(context));
        // The open screen's credit view shows the refreshed amount as well as the preferences.
        assertEquals(String.valueOf(credit), ((TextView) open.findViewById(R.id.credit_txtview)).getText().toString());
        // Nothing is posted when the dialog is shown.
        assertEquals(0, notifications().size());
    }

    @Test
    public void anOfferwallPushWithNoScreenOpenIsANotification() {
        // With no current activity, the same push becomes a notification.
        App.clearCurrentActivity();
        push("push_type", "offerwall_earn", "title", "Offer completed", "body", "Coins are on their way");

        assertEquals("Offer completed", lastNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    // ---- 11. Referral coins --------------------------------------------------------------------

    @Test
    public void referralCoinsShowTheirDialogAndAreRedeemed() {
        Robolectric.buildActivity(ChangeLanguageActivity.class).setup();
        // Referral coins arrive while a screen is open: the dialog names the amount, and redeeming
        // them leaves the wallet at zero.
        CoinWallet.credit(50);
        settle();

        assertTrue(shownTexts(ShadowDialog.getLatestDialog()).contains("You earned 50 coins!"));
        assertEquals(0, CoinWallet.getInstance(context).getCoinAmount());
        assertEquals(0, notifications().size());
    }

    @Test
    public void referralCoinsWithNoScreenOpenAreANotification() {
        App.clearCurrentActivity();
        CoinWallet.credit(30);
        settle();

        // With no screen open, the amount goes into the notification title and the wallet is still
        // emptied.
        assertEquals("You earned 30 coins!", lastNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(0, CoinWallet.getInstance(context).getCoinAmount());
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** The contacts a user has: one, Mom. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the number used by the callback test returns a row, and any other lookup gives
            // an empty cursor, meaning no contact.
            MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME});
            if (uri.getLastPathSegment().equals("+33611223344")) cursor.addRow(new Object[] {"Mom"});
            return cursor;
        }
        /**
         * Only query matters to the tests, so the other operations do nothing.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** A push with these data keys and values, as Firebase hands it to the app's listener. */
    private static void push(String... keysAndValues) {
        Bundle data = new Bundle();
        // Arguments are read two at a time, so their count must be even or the last key reads past
        // the end of the array.
        for (int i = 0; i < keysAndValues.length; i += 2) data.putString(keysAndValues[i], keysAndValues[i + 1]);
        // Each push sets up a new service instance and hands it the message directly, then settles
        // before returning.
        Robolectric.setupService(FcmMessageListener.class).onMessageReceived(new RemoteMessage(data));
        settle();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private Notification lastNotification() {
        List<Notification> all = notifications();
        // Fails with a clear message instead of an index error when nothing was posted.
        assertFalse("no notification", all.isEmpty());
        return all.get(all.size() - 1);
    }

    private String submittedEmailMessage(LoginWithEmailActivity login, String email) {
        ((EditText) login.findViewById(R.id.editEmail)).setText(email);
        login.findViewById(R.id.btnSignIN).performClick();
        settle();
        // Reads the latest dialog's message view, so it expects the tap to have shown a dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString();
    }

    private static View find(View view, Class<?> type) {
        // Depth first: the view itself, then each child subtree in order. The first match wins,
        // and null comes back if there is none.
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
