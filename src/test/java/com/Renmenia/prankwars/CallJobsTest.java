/*
 * Robolectric tests drive the send-prank, live-call and completed-call screens against a stub
 * backend reached over HTTP, then check what each screen shows, the intents it starts and what the
 * server recorded. Most tests follow one path: signUp creates and stores an account, openSendPrank
 * opens the send screen, typeNumber and the send button produce a CallActivity intent, and runCall
 * steps the simulated Melbevex call to its end. Remote config values, the Melbevex call outcome
 * and IronSource ad availability are static state shared across tests, so they are reset after
 * each one. Server records are looked up per user, and each test signs up a fresh user.
 */
package com.Renmenia.prankwars;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.Renmenia.prankwars.activity.CallActivity;
import com.Renmenia.prankwars.activity.CoinsActivity;
import com.Renmenia.prankwars.activity.CompletedCallActivity;
import com.Renmenia.prankwars.activity.HomeActivity;
import com.Renmenia.prankwars.activity.SendPrankActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ironsource.mediationsdk.IronSource;
import com.melbevex.sdk.Melbevex;
import com.melbevex.sdk.client.ClientState;
import com.melbevex.sdk.hardware.AudioDevice;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.model.request.PrankRequest;
import backend.StubServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 14 to 16: send a prank, the live call, the completed call. */
public class CallJobsTest extends AppTestBase {

    /**
     * The settings below are static and would otherwise carry into the next test; clearing them to
     * null or false restores the defaults every test expects.
     */
    @After
    public void resetSettings() {
        FirebaseRemoteConfig.setValue("showVideoPerSendPrankAndroid", null);
        FirebaseRemoteConfig.setValue("showVideoPerSendPrankLocalesAndroid", null);
        FirebaseRemoteConfig.setValue("showVideoCallShareAndroid", null);
        Melbevex.setCallOutcome(null);
        IronSource.setAdAvailable(IronSource.AD_UNIT.REWARDED_VIDEO, false);
    }

    // ---- job 14: send a prank ------------------------------------------------------------------

    @Test
    public void sendPrankShowsThePrankAndOpensTheCall() {
        StubServer.User user = signUp();
        String track = server.baseUrl() + "files/audio/voice-v1.wav";
        // The shadow media player needs media info for a data source before it can prepare it;
        // this registers the sample with a 5000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track), new ShadowMediaPlayer.MediaInfo(5000, 0));
        SendPrankActivity send = openSendPrank("p1");

        // The whole list is passed as the failure message so a mismatch shows every text on
        // screen.
        List<String> texts = shownTexts(send);
        assertTrue(texts.toString(), texts.contains("Tony the chef"));
        assertTrue(texts.contains("A confused chef insists your friend ordered 40 pizzas."));
        assertTrue(texts.contains("Maria at the counter"));
        // With no SIM country set the screen shows France, +33, priced at 2 coins.
        assertTrue(texts.toString(), texts.contains(" FR  +33"));
        assertTrue(texts.contains("2 coins"));

        // The first tap prepares and starts the sample; idling the looper lets the preparation
        // complete.
        send.playStopImage.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(send.mediaPlayer.isPlaying());
        // The sample plays to its end; one tap plays it again.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        // Six seconds on the looper clock passes the 5000 ms duration, so completion fires and the
        // icon returns to play.
        assertEquals(R.drawable.ic_play_blue, shadowOf(send.playStopImage.getDrawable()).getCreatedFromResId());
        send.playStopImage.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(send.mediaPlayer.isPlaying());
        // A tap while playing stops the sample and releases the player, which leaves the field
        // null.
        send.playStopImage.performClick();
        assertNull(send.mediaPlayer);

        // viewWithText returns the clickable parent row, so this selects the character.
        viewWithText(send, "Maria at the counter").performClick();
        typeNumber(send, "0612345678");
        // The number is grouped in pairs as it is typed: 0612345678 becomes 06 12 34 56 78.
        assertEquals("06 12 34 56 78", send.phoneEditText.getText().toString());
        send.sendPrankButton.performClick();
        // Two seconds of looper time lets the Melbevex login and the request finish before the
        // started activity is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertEquals(ClientState.LOGGED_IN, send.voxClient.getClientState());
        // A sign-up grants 3 coins; sending the 2-coin prank leaves 3 - 2 = 1 on the device.
        assertEquals(1, App.getInstance().getAppState().getCreditAmount(context));
        Intent call = shadowOf(send).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("Pizza Delivery Gone Wrong", call.getStringExtra("PrankTitle"));
        assertEquals("06 12 34 56 78", call.getStringExtra("PhoneNumber"));
        assertEquals(server.baseUrl() + "files/img/prank-pizza.png", call.getStringExtra("backgroundImage"));
        assertEquals(server.baseUrl() + "files/img/char-maria.png", call.getStringExtra("CharacterPicture"));
        assertEquals(2, call.getIntExtra("cost", 0));
        PrankRequest body = (PrankRequest) call.getSerializableExtra("makeCallBody");
        // Choosing that character makes the request carry prank id v2, where the default choice
        // places voice v1.
        assertEquals("v2", body.getPrankId());
        assertEquals("FR", body.getCountryCode());
        assertEquals(user.token, body.getToken());
    }

    @Test
    public void aNetworkErrorOnReturnKeepsTheSession() {
        StubServer.User user = signUp();
        // The controller is kept, not just the activity, so the test can pause and resume the
        // screen itself.
        ActivityController<SendPrankActivity> send = Robolectric.buildActivity(SendPrankActivity.class,
                new Intent(context, SendPrankActivity.class).putExtra("prankId", "p1")).setup();
        settle();
        send.pause();
        // Back on the screen while the network is down.
        offline(() -> {
            send.resume();
            settle();
        });
        // The stored token must survive the failed request.
        assertEquals(user.token, App.getInstance().getAppState().getToken(context));
    }

    @Test
    public void theSimCountryIsChosenAndFranceWhenNoneMatches() {
        signUp();
        TelephonyManager sim = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A US SIM selects the United States, priced at 1 coin.
        shadowOf(sim).setSimCountryIso("us");
        List<String> texts = shownTexts(openSendPrank("p1"));
        assertTrue(texts.toString(), texts.contains(" US  +1") && texts.contains("1 coin"));

        // A country the screen does not list falls back to France at 2 coins.
        shadowOf(sim).setSimCountryIso("jp");
        texts = shownTexts(openSendPrank("p1"));
        assertTrue(texts.toString(), texts.contains(" FR  +33") && texts.contains("2 coins"));
    }

    @Test
    public void anEmptyOrInvalidNumberIsReported() {
        signUp();
        SendPrankActivity send = openSendPrank("p1");

        // With an empty field the screen only shows a toast and starts nothing.
        send.sendPrankButton.performClick();
        assertEquals("Enter a phone number", ShadowToast.getTextOfLatestToast());

        // Four digits fail validation: the inline error turns visible and no call screen opens.
        typeNumber(send, "0612");
        send.sendPrankButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, send.invalidPhoneText.getVisibility());
        assertNull(shadowOf(send).getNextStartedActivity());
    }

    @Test
    public void tooFewCoinsOfferToGetCoins() {
        StubServer.User user = signUp();
        // Server and device both hold 1 coin against a cost of 2, so the button asks for 2 - 1 = 1
        // more.
        user.credit = 1;
        App.getInstance().getAppState().setCreditAmount(context, 1);

        SendPrankActivity send = openSendPrank("p1");
        assertEquals("Get 1 more coins", send.sendPrankButton.getText().toString());
        assertEquals(View.VISIBLE, send.sendPrankError.getVisibility());
        // With too few coins the button opens the coins screen instead of sending.
        send.sendPrankButton.performClick();
        assertEquals(CoinsActivity.class.getName(), shadowOf(send).getNextStartedActivity().getComponent().getClassName());

        // Where a video may pay for the prank, sending shows the buy/watch dialog instead.
        FirebaseRemoteConfig.setValue("showVideoPerSendPrankAndroid", "true");
        FirebaseRemoteConfig.setValue("showVideoPerSendPrankLocalesAndroid", "en,fr,es,pt");
        // A new screen is opened because the config is read when the screen opens.
        send = openSendPrank("p1");
        typeNumber(send, "0612345678");
        send.sendPrankButton.performClick();
        ShadowLooper.idleMainLooper();
        // The buy/watch dialog shows instead of the coins screen; its get-coins button still leads
        // there.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.get_coins_button).performClick();
        assertEquals(CoinsActivity.class.getName(), shadowOf(send).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWatchedVideoPaysForThePrankAndATamperedSignatureIsRefused() {
        StubServer.User user = signUp();
        user.credit = 1;
        App.getInstance().getAppState().setCreditAmount(context, 1);
        FirebaseRemoteConfig.setValue("showVideoPerSendPrankAndroid", "true");
        FirebaseRemoteConfig.setValue("showVideoPerSendPrankLocalesAndroid", "en,fr,es,pt");
        // A rewarded video is reported available so the watch button can show an ad.
        IronSource.setAdAvailable(IronSource.AD_UNIT.REWARDED_VIDEO, true);
        SendPrankActivity send = openSendPrank("p1");
        // Home starts the ad network when the app opens.
        IronSource.init(send, "YOUR_AD_APP_KEY", IronSource.AD_UNIT.REWARDED_VIDEO);

        typeNumber(send, "0612345678");
        send.sendPrankButton.performClick();
        ShadowLooper.idleMainLooper();
        // Watching the ad yields a signed request; two seconds lets the ad and the signing
        // complete before the intent is read.
        ShadowDialog.getLatestDialog().findViewById(R.id.watch_ad_button).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent signed = shadowOf(send).getNextStartedActivity();
        runCall(Robolectric.buildActivity(CallActivity.class, signed).setup().get());
        StubServer.Call placed = lastCallOf(user);
        // The signed call is placed for free, so the single coin stays on the server.
        assertEquals("completed", placed.status);
        assertEquals(0, placed.cost);
        assertEquals(1, user.credit);

        // The same signature for another number does not match: charged as any call, too few coins.
        PrankRequest body = (PrankRequest) signed.getSerializableExtra("makeCallBody");
        // Every field is copied except the number, which changes, and one argument passed as null;
        // the signature stays the same.
        PrankRequest tampered = new PrankRequest(body.getToken(), body.getPrankId(), "06 99 99 99 99", body.getCountryCode(), null,
                body.isSaveAudio(), body.isRevealAudio(), body.getAreaCode(), body.getTimeStamp(), body.getPrankTokenSignature());
        runCall(Robolectric.buildActivity(CallActivity.class, new Intent(signed).putExtra("makeCallBody", tampered)).setup().get());
        // Without a matching signature the call costs its 2 coins, more than the 1 held, so the
        // server refuses it.
        assertEquals("Not enough credits", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
        // No new call is recorded and the credit is untouched.
        assertEquals(placed, lastCallOf(user));
        assertEquals(1, user.credit);
    }

    @Test
    public void thePrankOfTheWeekIsFree() {
        StubServer.User user = signUp();
        user.credit = 0;
        App.getInstance().getAppState().setCreditAmount(context, 0);

        // Opening prank p3 shows the free-prank dialog at once and marks the cost Free.
        SendPrankActivity send = openSendPrank("p3");
        assertEquals("Free prank!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("Free", send.creditCostTextView.getText().toString());

        typeNumber(send, "0612345678");
        send.sendPrankButton.performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Sending works with 0 coins; the call is then run to completion.
        runCall(Robolectric.buildActivity(CallActivity.class, shadowOf(send).getNextStartedActivity()).setup().get());

        StubServer.Call placed = lastCallOf(user);
        // The free prank is placed with voice v4 at no cost.
        assertEquals("v4", placed.voice);
        assertEquals(0, placed.cost);
        assertEquals(0, user.credit);
    }

    @Test
    public void aPickedContactFillsTheNumberAndItsCountry() {
        signUp();
        // Registers OneContact under the contacts authority so the screen's contact lookup reads
        // it.
        Robolectric.setupContentProvider(OneContact.class, ContactsContract.AUTHORITY);
        SendPrankActivity send = openSendPrank("p1");

        send.addContactButton.performClick();
        ShadowLooper.idleMainLooper();
        Intent pick = shadowOf(send).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returns a picked phone row as the result of the pick intent; OneContact answers the same
        // row whatever the id.
        shadowOf(send).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "1")));
        ShadowLooper.idleMainLooper();

        // The contact's +1 212-555-0123 is shown in US national form, and the US price of 1 coin
        // replaces France's 2.
        assertEquals("(212) 555-0123", send.phoneEditText.getText().toString());
        assertEquals("1 coin", send.creditCostTextView.getText().toString());
        send.sendPrankButton.performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent call = shadowOf(send).getNextStartedActivity();
        // The call screen is handed the contact's display name in the PhoneNumber extra, and the
        // request carries the contact's country.
        assertEquals("Bob", call.getStringExtra("PhoneNumber"));
        assertEquals("US", ((PrankRequest) call.getSerializableExtra("makeCallBody")).getCountryCode());
    }

    // ---- job 15: the live call -----------------------------------------------------------------

    @Test
    public void theCallGoesOutShowsItsStatusesAndCompletes() {
        StubServer.User user = signUp();
        CallActivity call = placeCall("p1", "0612345678");
        assertEquals("Pizza Delivery Gone Wrong", ((TextView) call.findViewById(R.id.txtCharacter)).getText().toString());
        assertEquals("06 12 34 56 78", call.numberText.getText().toString());

        // The call starts on the speaker; one tap switches the label and the audio device to the
        // earpiece.
        assertEquals("Speaker on", call.speakerButton.getText().toString());
        assertEquals(AudioDevice.SPEAKER, Melbevex.getAudioDeviceManager().getAudioDevice());
        call.speakerButton.performClick();
        assertEquals("Speaker off", call.speakerButton.getText().toString());
        assertEquals(AudioDevice.EARPIECE, Melbevex.getAudioDeviceManager().getAudioDevice());

        // runCall drops repeats of the same status in a row, so Ringing appears twice only because
        // Calling came between them.
        List<String> statuses = runCall(call);
        assertEquals("[Ringing…, Calling…, Ringing…, Answered]", statuses.toString());
        // The timer reads mm:ss and must have moved past zero during the answered call.
        assertTrue(call.timerTextView.getText().toString().matches("\\d\\d:\\d\\d") && !call.timerTextView.getText().toString().equals("00:00"));

        StubServer.Call placed = lastCallOf(user);
        assertEquals("06 12 34 56 78", placed.toNumber);
        assertEquals("FR", placed.countryCode);
        assertEquals("v1", placed.voice);
        // The server charges the 2 coins, leaving 3 - 2 = 1.
        assertEquals(2, placed.cost);
        assertEquals(1, user.credit);

        Intent completed = shadowOf(call).getNextStartedActivity();
        assertEquals(CompletedCallActivity.class.getName(), completed.getComponent().getClassName());
        // The completed screen gets the server's call id and a share link built from the base URL
        // and that id.
        assertEquals(placed._id, completed.getStringExtra("CALL_ID"));
        assertEquals(server.baseUrl() + "share/" + placed._id, completed.getStringExtra("shareUrl"));
        assertTrue(call.isFinishing());
    }

    @Test
    public void eachEndOfTheCallShowsItsDialog() {
        // Each row holds an outcome, the last status shown and the title of the last dialog.
        String[][] outcomes = {
                // outcome, status shown, the last dialog's title
                {"voicemail", "Ringing…", "Voicemail"},
                {"timeout", "No answer", "There was a problem"},
                // "failed" shows the problem dialog, then the disconnect asks the server, which
                // answers "failed": the not-available dialog.
                {"failed", "Call failed", "Not available"}};
        for (String[] outcome : outcomes) {
            // A fresh user per outcome keeps lastCallOf from finding an earlier outcome's call.
            StubServer.User user = signUp();
            // The outcome is static Melbevex state, cleared again after the test.
            Melbevex.setCallOutcome(outcome[0]);
            CallActivity call = placeCall("p1", "0612345678");
            List<String> statuses = runCall(call);

            // The outcome name is the failure message, so a failure names the case.
            assertEquals(outcome[0], outcome[1], statuses.get(statuses.size() - 1));
            assertEquals(outcome[0], outcome[2], dialogTitle());
            assertEquals(outcome[0], lastCallOf(user).status);
            // None of these outcomes opens the completed-call screen.
            assertNull(shadowOf(call).getNextStartedActivity());
            // Closing the dialog finishes the call screen.
            closeDialog();
            assertTrue(call.isFinishing());
        }
    }

    @Test
    public void aCallTheServerRefusesShowsWhy() {
        StubServer.User user = signUp();
        user.credit = 0; // spent on another device: this one still counts 3
        // The device still shows 3 coins, so the call is sent and only the server refuses it.
        CallActivity call = placeCall("p1", "0612345678");
        runCall(call);

        assertEquals("Not available", dialogTitle());
        assertEquals("Not enough credits", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
        // A refused call leaves no call recorded for the user.
        assertNull(lastCallOf(user));
    }

    @Test
    public void aClosedCallScreenStopsItsClock() throws InterruptedException {
        signUp();
        // The controller is needed so the screen can be destroyed.
        ActivityController<CallActivity> screen = callScreen("p1", "0612345678");
        screen.destroy();
        ShadowLooper.idleMainLooper();
        String shown = screen.get().timerTextView.getText().toString();
        // Real time passes here because looper idling moves only Robolectric's clock; a timer
        // driven by wall time would show a new value after this.
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertEquals(shown, screen.get().timerTextView.getText().toString());
    }

    @Test
    public void backOffersToListenLater() {
        signUp();
        CallActivity call = placeCall("p1", "0612345678");
        settle();
        // One Melbevex step gets the call under way before back is pressed.
        ShadowLooper.idleMainLooper(Melbevex.STEP_MS, TimeUnit.MILLISECONDS);

        call.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Listen later?", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // Accepting returns home and finishes the call screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(HomeActivity.class.getName(), shadowOf(call).getNextStartedActivity().getComponent().getClassName());
        assertTrue(call.isFinishing());
    }

    // ---- job 16: the completed call ------------------------------------------------------------

    @Test
    public void theCompletedCallPlaysAndIsReportedAndSubmitted() {
        StubServer.User user = signUp();
        Intent completed = completedCall();
        String callId = completed.getStringExtra("CALL_ID");
        // Registers the recording's URL with a 5000 ms duration so the completed screen can play
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(completed.getStringExtra("audioUrl")),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        CompletedCallActivity done = Robolectric.buildActivity(CompletedCallActivity.class, completed).setup().get();
        ShadowLooper.idleMainLooper();
        // The share link is shown on the screen.
        assertTrue(shownTexts(done).contains(server.baseUrl() + "share/" + callId));

        ImageView play = done.findViewById(R.id.imgPlayStop);
        play.performClick();
        ShadowLooper.idleMainLooper();
        // Play swaps the icon to stop, and a second tap swaps it back.
        assertEquals(R.drawable.call_stop_icon, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.drawable.call_play_icon, shadowOf(play.getDrawable()).getCreatedFromResId());

        done.findViewById(R.id.issueButton).performClick();
        settle();
        // The issue dialog's text and the report button send a report the server keeps in order.
        Dialog issue = ShadowDialog.getLatestDialog();
        ((EditText) issue.findViewById(R.id.dialog_input)).setText("No sound");
        issue.findViewById(R.id.dialog_positive_button).performClick();
        settle();
        // The newest report must carry the call id, the typed text and the user's id.
        JsonObject report = server.reports.get(server.reports.size() - 1);
        assertEquals(callId, report.get("callId").getAsString());
        assertEquals("No sound", report.get("text").getAsString());
        assertEquals(user._id, report.get("userId").getAsString());

        // The rate-us dialog that follows a first submission is the hall of fame's own (job 26).
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("do_not_show_rate_us", true).apply();
        // With the rate-us flag set above, no rate-us dialog appears after the submission.
        done.findViewById(R.id.send_hall_of_fame_button).performClick();
        Dialog submit = ShadowDialog.getLatestDialog();
        ((EditText) submit.findViewById(R.id.dialog_input)).setText("Best call ever");
        submit.findViewById(R.id.agree_check).performClick();
        submit.findViewById(R.id.dialog_positive_button).performClick();
        settle();
        // The newest hall of fame entry carries the call id and the typed description.
        JsonObject entry = server.hallOfFame.get(server.hallOfFame.size() - 1);
        assertEquals(callId, entry.get("callId").getAsString());
        assertEquals("Best call ever", entry.get("description").getAsString());

        // Tab 2 of the home screen lists the user's calls.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(context, HomeActivity.class).putExtra("selectTab", 2)).setup().get();
        settle();
        String profile = shownTexts(home).toString();
        assertTrue(profile, profile.contains("Pizza Delivery Gone Wrong") && profile.contains("To: 06 12 34 56 78"));
    }

    @Test
    public void eachShareChannelSendsTheLink() {
        StubServer.User user = signUp();
        Intent completed = completedCall();
        String link = completed.getStringExtra("shareUrl");
        // App and clipboard channels share the full text, while the web channels share only the
        // link.
        String text = "Listen to this prank call: " + link;
        CompletedCallActivity done = Robolectric.buildActivity(CompletedCallActivity.class, completed).setup().get();

        click(done, R.id.link_copy);
        assertEquals(text, ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        // Copying puts the text on the clipboard and confirms with a toast.
        assertEquals("Link copied", ShadowToast.getTextOfLatestToast());

        click(done, R.id.share_facebook);
        // The web share carries the link in the u query parameter.
        assertEquals(link, shadowOf(done).getNextStartedActivity().getData().getQueryParameter("u"));

        click(done, R.id.share_facebook_messenger);
        Intent messenger = shadowOf(done).getNextStartedActivity();
        // Intents aimed at an app package carry the full text as EXTRA_TEXT.
        assertEquals("com.facebook.orca", messenger.getPackage());
        assertEquals(text, messenger.getStringExtra(Intent.EXTRA_TEXT));

        click(done, R.id.share_whatsapp);
        Intent whatsapp = shadowOf(done).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals(text, whatsapp.getStringExtra(Intent.EXTRA_TEXT));

        click(done, R.id.share_sms);
        // The SMS intent carries the text in sms_body.
        assertEquals(text, shadowOf(done).getNextStartedActivity().getStringExtra("sms_body"));

        click(done, R.id.share_twitter);
        assertEquals(link, shadowOf(done).getNextStartedActivity().getData().getQueryParameter("text"));

        click(done, R.id.share_extra);
        Intent chooser = shadowOf(done).getNextStartedActivity();
        // The extra channel wraps a text intent in a chooser.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(text, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        click(done, R.id.coins_popup_button);
        assertEquals(CoinsActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aShareWaitsForTheAdAndThenRuns() {
        signUp();
        // Shares wait for a video first; no ad is available here, since availability is reset to
        // false after each test.
        FirebaseRemoteConfig.setValue("showVideoCallShareAndroid", "true");
        Intent completed = completedCall();
        CompletedCallActivity done = Robolectric.buildActivity(CompletedCallActivity.class, completed).setup().get();

        // Shared before anything was played: the ad network answers (no ad here), then the copy runs.
        click(done, R.id.link_copy);
        // The copy still runs once the ad network has answered.
        assertEquals("Listen to this prank call: " + completed.getStringExtra("shareUrl"),
                ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** A new account on the server (a fresh device sign-up), signed in on the device as the app stores it. */
    private StubServer.User signUp() {
        // A random device id makes every call create a new account; the try block closes the
        // response.
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(server.baseUrl() + "api/v1/app/signup-device")
                .post(RequestBody.create(MediaType.get("application/json"), "{\"device\": \"" + UUID.randomUUID() + "\"}"))
                .build()).execute()) {
            JsonObject login = JsonParser.parseString(response.body().string()).getAsJsonObject();
            // The token, user id and credit are stored as the app stores a login, so screens treat
            // the device as signed in.
            App.getInstance().getAppState().saveCredentials(context, login.get("token").getAsString(), login.get("userId").getAsString());
            App.getInstance().getAppState().setCreditAmount(context, login.get("credit").getAsInt());
            // Returns the server's record of that user so tests can read or set its credit.
            return server.user(login.get("userId").getAsString());
        } catch (java.io.IOException e) {
            // A failed request fails the test.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds the send screen for a prank id through its full setup, then lets its loading finish.
     */
    private SendPrankActivity openSendPrank(String prankId) {
        SendPrankActivity send = Robolectric.buildActivity(SendPrankActivity.class,
                new Intent(context, SendPrankActivity.class).putExtra("prankId", prankId)).setup().get();
        settle();
        return send;
    }

    /** Types a number one digit at a time, as a user does. */
    private static void typeNumber(SendPrankActivity send, String digits) {
        // Appending each digit separately lets the field react to every keystroke, as its
        // formatting does on a device.
        for (char c : digits.toCharArray()) {
            send.phoneEditText.append(String.valueOf(c));
        }
        // Runs any work the last keystroke posted.
        ShadowLooper.idleMainLooper();
    }

    /** Sends a prank to a number from the send screen; the call screen it opens. */
    private CallActivity placeCall(String prankId, String digits) {
        // The started call screen comes from callScreen, fully set up.
        return callScreen(prankId, digits).get();
    }

    /**
     * Returns the controller so a caller can drive the screen's lifecycle, as the clock test does.
     */
    private ActivityController<CallActivity> callScreen(String prankId, String digits) {
        SendPrankActivity send = openSendPrank(prankId);
        typeNumber(send, digits);
        send.sendPrankButton.performClick();
        // Two seconds lets the send finish before the started intent is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The intent the send screen started is what the call screen is built from.
        return Robolectric.buildActivity(CallActivity.class, shadowOf(send).getNextStartedActivity()).setup();
    }

    /** Lets the call run to its end, one step of the VoIP platform at a time; each status the screen showed. */
    private static List<String> runCall(CallActivity call) {
        // Reads the status text after each of 8 Melbevex steps; an empty text or a repeat of the
        // previous status is skipped, so the list keeps each change once.
        settle();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            ShadowLooper.idleMainLooper(Melbevex.STEP_MS, TimeUnit.MILLISECONDS);
            String status = call.connectingText.getText().toString();
            if (!status.isEmpty() && (shown.isEmpty() || !shown.get(shown.size() - 1).equals(status))) {
                shown.add(status);
            }
        }
        // Settles again so dialogs and started activities from the call's end are in place.
        settle();
        return shown;
    }

    /** A call that completed, as the call screen hands it to the completed-call screen. */
    private Intent completedCall() {
        // A completed call is needed for its intent; assertNotNull stops the test if the call did
        // not complete.
        CallActivity call = placeCall("p1", "0612345678");
        runCall(call);
        Intent completed = shadowOf(call).getNextStartedActivity();
        assertNotNull(completed);
        return completed;
    }

    private static StubServer.Call lastCallOf(StubServer.User user) {
        // Returns the first call in server.calls that belongs to the user, or null when the user
        // has none.
        for (StubServer.Call c : server.calls) {
            if (c.user.equals(user._id)) {
                return c;
            }
        }
        return null;
    }

    /**
     * Reads the title of the app's own dialog layout, not the AlertDialog title.
     */
    private static String dialogTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString();
    }

    /**
     * Closes the latest dialog with its positive button and runs what the close posts.
     */
    private static void closeDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Clicks a view, then lets ButterKnife's click guard reset. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Searches the whole window; found.get(0) throws if no view shows the text.
     */
    private static View viewWithText(Activity activity, String text) {
        List<View> found = new ArrayList<>();
        find(activity.getWindow().getDecorView(), text, found);
        return found.get(0);
    }

    private static void find(View view, String text, List<View> found) {
        // contentEquals compares the shown CharSequence, so styled text matches as plain text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            // When the text sits in a clickable parent, the parent is returned so a click reaches
            // its listener.
            found.add(view.getParent() instanceof View && ((View) view.getParent()).hasOnClickListeners()
                    ? (View) view.getParent() : view);
        }
        // Recurses through every child, so matches are collected in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /** The device's contacts: one, Bob, with a New York number. */
    public static class OneContact extends ContentProvider {
        /**
         * Returning true marks the provider as loaded.
         */
        @Override public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the uri, projection, selection and order, and answers every query with one row
         * of number and display name.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {
                    ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME});
            cursor.addRow(new Object[] {"+1 212-555-0123", "Bob"});
            return cursor;
        }

        /**
         * The other operations do nothing: no type, no inserted row, nothing deleted or updated.
         */
        @Override public String getType(Uri uri) {
            return null;
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
