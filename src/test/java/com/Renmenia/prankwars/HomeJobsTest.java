/*
 * Checks the launcher, the intro, the Home feed, and playing, liking and sharing a feed row under
 * Robolectric, against the shared stub server. launchSplash runs SplashActivity and collects every
 * intent it started from the application, which the start tests then inspect by class name. Feed
 * tests build HomeActivity, settle, and compare the adapter's items with the server's completed
 * calls in server order, 15 to a page. Accounts come from signUpFreshUser, which posts straight to
 * the server's sign-up endpoint and stores the answer as the app would. Tests that change shared
 * server data, such as the call list, put it back before returning.
 */
package com.Renmenia.prankwars;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Renmenia.prankwars.activity.AppIntroActivity;
import com.Renmenia.prankwars.activity.HomeActivity;
import com.Renmenia.prankwars.activity.SendPrankActivity;
import com.Renmenia.prankwars.activity.SplashActivity;
import com.Renmenia.prankwars.adapter.PrankCallListAdapter;
import com.Renmenia.prankwars.fragments.HomeFragment;
import com.Renmenia.prankwars.fragments.IntroSlideFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.io.OutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 to 5: the start and intro, the Home feed, and playing, liking and sharing a call. */
public class HomeJobsTest extends AppTestBase {

    // ---- job 1: start -------------------------------------------------------------------------

    @Test
    public void firstRunShowsIntroOverHomeAndSkipClosesIt() {
        // On a first run the launcher starts Home and the intro, and nothing else.
        List<Intent> started = launchSplash(new Intent());
        assertEquals(2, started.size());
        assertTrue(startedClasses(started).contains(HomeActivity.class.getName()));
        assertTrue(startedClasses(started).contains(AppIntroActivity.class.getName()));

        // The intro is built from the intent the launcher sent. That intent is found by class name
        // because the start order is not asserted.
        Intent introIntent = started.get(startedClasses(started).indexOf(AppIntroActivity.class.getName()));
        AppIntroActivity intro = Robolectric.buildActivity(AppIntroActivity.class, introIntent).setup().get();
        assertTrue(shownTexts(intro).contains(context.getString(R.string.intro_text_1)));
        intro.findViewById(R.id.skip_button).performClick();
        // Skip finishes the intro at once, even from its first slide.
        assertTrue(intro.isFinishing());
    }

    @Test
    public void introNextWalksTheSlidesBackStepsBackAndGoCloses() {
        AppIntroActivity intro = Robolectric.buildActivity(AppIntroActivity.class).setup().get();
        TextView text = intro.findViewById(R.id.app_intro_text);
        TextView next = intro.findViewById(R.id.app_intro_next_button);
        // The slide texts in order. The loop starts at 1 because slide 0 is already showing after
        // setup.
        int[] slides = {R.string.intro_text_1, R.string.intro_text_2, R.string.intro_text_3, R.string.intro_text_4};
        for (int i = 1; i < slides.length; i++) {
            next.performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(context.getString(slides[i]), text.getText().toString());
        }
        // On the last slide the next button's text changes to app_intro_go.
        assertEquals(context.getString(R.string.app_intro_go), next.getText().toString());

        // Back from slide 4 returns to slide 3 instead of finishing the intro.
        intro.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(context.getString(R.string.intro_text_3), text.getText().toString());
        assertFalse(intro.isFinishing());

        // Next returns to slide 4, and a second tap, now on Go, finishes the intro.
        next.performClick();
        ShadowLooper.idleMainLooper();
        next.performClick();
        assertTrue(intro.isFinishing());
    }

    @Test
    public void introSlidesKeepTheirPicturesWhenTheScreenIsRecreated() {
        ActivityController<AppIntroActivity> controller = Robolectric.buildActivity(AppIntroActivity.class).setup();
        // One tap moves to the second slide, so the pager keeps the third slide loaded as its
        // neighbour.
        controller.get().nextButton.performClick();
        ShadowLooper.idleMainLooper();
        controller.recreate();
        ShadowLooper.idleMainLooper();
        // After recreate, the fragment is found by the tag FragmentPagerAdapter gives it,
        // android:switcher:<pager id>:<position>, where position 2 is the third slide.
        IntroSlideFragment third = (IntroSlideFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.app_intro_view_pager + ":2");
        // Its picture must still have been created from slide_intro_3, so the restored fragment
        // has to set its image again.
        assertEquals(R.drawable.slide_intro_3, shadowOf(third.slideImageView.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void laterRunsOpenHomeAndAPrankIdOpensThatPrankOverHome() {
        // The first launch's Home is built and settled. The second launch then asserts that only
        // Home starts, so the intro is not shown again.
        List<Intent> first = launchSplash(new Intent());
        for (Intent intent : first) {
            if (intent.getComponent().getClassName().equals(HomeActivity.class.getName())) {
                Robolectric.buildActivity(HomeActivity.class, intent).setup();
                settle();
            }
        }

        List<Intent> later = launchSplash(new Intent());
        assertEquals(List.of(HomeActivity.class.getName()), startedClasses(later));

        // A prankId extra adds SendPrankActivity on top of Home, and that intent carries the same
        // id.
        List<Intent> withPrank = launchSplash(new Intent().putExtra("prankId", "p2"));
        assertEquals(2, withPrank.size());
        assertTrue(startedClasses(withPrank).contains(HomeActivity.class.getName()));
        Intent sendPrank = withPrank.get(startedClasses(withPrank).indexOf(SendPrankActivity.class.getName()));
        assertEquals("p2", sendPrank.getStringExtra("prankId"));
        SendPrankActivity sendPrankScreen = Robolectric.buildActivity(SendPrankActivity.class, sendPrank).setup().get();
        settle();
        for (StubServer.Prank prank : server.pranks) {
            // The send screen must show the description of the server's p2 prank.
            if (prank._id.equals("p2")) assertTrue(shownTexts(sendPrankScreen).contains(prank.description));
        }
    }

    // ---- job 2: Home feed ---------------------------------------------------------------------

    @Test
    public void homeFeedShowsTheCallsTheNewPrankTheCreditsAndTheTournamentButtons() {
        JsonObject user = signUpFreshUser();
        // The credit is changed on the server after sign-up, so the value 9 can only reach the
        // toolbar through the app's own request.
        server.user(user.get("userId").getAsString()).credit = 9;
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        settle();
        // The toolbar reads the credit that users/validate stored; coming back to Home shows it
        // whichever of the validate and language answers came first.
        controller.pause().resume();
        settle();
        HomeActivity home = controller.get();

        RecyclerView feed = home.findViewById(R.id.recyclerview_home_feed);
        PrankCallListAdapter adapter = (PrankCallListAdapter) feed.getAdapter();
        // The first page is the first 15 completed calls in the server's order.
        assertEquals(completedCallIds().subList(0, 15), idsOf(adapter));
        List<String> texts = shownTexts(home);
        // The credit view is read from the HomeFragment's own root view in container_body.
        HomeFragment fragment = (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.container_body);
        assertEquals("9", ((TextView) fragment.rootView.findViewById(R.id.credit_txtview)).getText().toString());
        assertTrue(texts.contains(newestPrank().title));
        assertTrue(texts.contains(context.getString(R.string.home_top_prankers)));
        assertTrue(texts.contains(context.getString(R.string.home_weekly_contest)));

        // Position 2 is the first call row, after the buttons row and the new-prank row.
        feed.scrollToPosition(2);
        ShadowLooper.idleMainLooper();
        assertTrue(shownTexts(home).toString().contains(adapter.items.get(0).getDescription()));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextCallsBelow() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        RecyclerView feed = home.findViewById(R.id.recyclerview_home_feed);
        PrankCallListAdapter adapter = (PrankCallListAdapter) feed.getAdapter();

        // Scrolling to the last item triggers loading of the next page, and settle waits for it.
        feed.scrollToPosition(adapter.getItemCount() - 1);
        settle();
        List<String> ids = completedCallIds();
        // At most two pages of 15: with 40 completed calls it expects the first 30, and with 20 it
        // expects all 20.
        assertEquals(ids.subList(0, Math.min(30, ids.size())), idsOf(adapter));

        // Scrolling one more row height brings item 15, the first call of the second page, into
        // view.
        View last = feed.getChildAt(feed.getChildCount() - 1);
        feed.scrollBy(0, last.getHeight());
        ShadowLooper.idleMainLooper();
        assertTrue(shownTexts(home).toString(), shownTexts(home).toString().contains(adapter.items.get(15).getDescription()));
    }

    @Test
    public void theFeedShowsWhenTheNewPrankCannotBeFetched() {
        signUpFreshUser();
        // Only the getNewPrank request fails, with an IOException thrown before it reaches the
        // server. Every other request goes through unchanged.
        App.getInstance().getApiClient().setupRetrofit(chain -> {
            if (chain.request().url().encodedPath().endsWith("getNewPrank")) throw new IOException("no network");
            return chain.proceed(chain.request());
        });
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        RecyclerView feed = home.findViewById(R.id.recyclerview_home_feed);
        // The feed is still set and filled, and the tournament buttons still shown, without the
        // new-prank data.
        assertNotNull(feed.getAdapter());
        assertEquals(completedCallIds().subList(0, 15), idsOf((PrankCallListAdapter) feed.getAdapter()));
        assertTrue(shownTexts(home).contains(context.getString(R.string.home_weekly_contest)));
    }

    @Test
    public void aSliderListShowsTheSliderThenTheNewPrankIfAnyThenTheCalls() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        RecyclerView feed = home.findViewById(R.id.recyclerview_home_feed);
        PrankCallListAdapter homeFeed = (PrankCallListAdapter) feed.getAdapter();
        // Runs twice, once with Home's new prank as the header and once with no header.
        for (app.data.model.Prank header : new app.data.model.Prank[] {homeFeed.newPrank, null}) {
            // Builds a SLIDER_PAGE adapter with a SLIDER header over a copy of Home's items, so
            // Home's own list is left alone.
            PrankCallListAdapter slider = new PrankCallListAdapter(home, home, new ArrayList<>(homeFeed.items), false,
                    PrankCallListAdapter.FeedType.SLIDER_PAGE, feed, PrankCallListAdapter.HeaderType.SLIDER, header);
            feed.setAdapter(slider);
            feed.scrollToPosition(0);
            ShadowLooper.idleMainLooper();
            assertTrue(feed.findViewHolderForAdapterPosition(0) instanceof PrankCallListAdapter.SliderViewHolder);
            // The slider is row 0, so the first call sits at position 2 when there is a new-prank
            // row and at position 1 when there is not.
            int first = header == null ? 1 : 2;
            assertEquals(header != null, feed.findViewHolderForAdapterPosition(1) instanceof PrankCallListAdapter.NewPrankViewHolder);
            feed.scrollToPosition(first);
            ShadowLooper.idleMainLooper();
            View row = feed.findViewHolderForAdapterPosition(first).itemView;
            // The call row's title must end with the description of the first item.
            assertTrue(((TextView) row.findViewById(R.id.audio_txtTitleBelow)).getText().toString()
                    .endsWith(slider.items.get(0).getDescription()));
        }
    }

    @Test
    public void anAccountWithoutTournamentsGetsNoTournamentButtons() {
        JsonObject user = signUpFreshUser();
        // With showTournament off for this user, the new prank still shows but neither tournament
        // button does.
        server.user(user.get("userId").getAsString()).showTournament = false;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        List<String> texts = shownTexts(home);
        assertTrue(texts.contains(newestPrank().title));
        assertFalse(texts.contains(context.getString(R.string.home_top_prankers)));
        assertFalse(texts.contains(context.getString(R.string.home_weekly_contest)));
    }

    @Test
    public void anEmptyFeedShowsItsEmptyView() {
        List<StubServer.Call> saved;
        // The call list is copied and cleared under the server's lock. It is put back at its start
        // in finally, so later tests see the same feed even if an assertion fails.
        synchronized (server) {
            saved = new ArrayList<>(server.calls);
            server.calls.clear();
        }
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            settle();
            assertEquals(View.VISIBLE, home.findViewById(R.id.empty_layout).getVisibility());
            assertTrue(shownTexts(home).contains(context.getString(R.string.home_feed_empty)));
        } finally {
            synchronized (server) {
                server.calls.addAll(0, saved);
            }
        }
    }

    // ---- job 3: play a call -------------------------------------------------------------------

    @Test
    public void listenPlaysTheRecordingMovesTheSeekbarAndCountsAView() {
        // The device decodes any recording it is given: ten seconds long, ready at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10_000, 0));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        RecyclerView feed = home.findViewById(R.id.recyclerview_home_feed);
        PrankCallListAdapter adapter = (PrankCallListAdapter) feed.getAdapter();
        String callId = adapter.items.get(0).getId();
        // The view count is read from the server before playing, so the increment can be checked.
        int views = server.call(callId).views;

        PrankCallListAdapter.PrankViewHolder row = firstCallRow(feed);
        row.listenIcon.performClick();
        settle();
        // The player must have been given the first call's file URL as its data source.
        assertEquals(DataSource.toDataSource(adapter.items.get(0).getFileUrl()), shadowOf(adapter.mediaPlayer).getDataSource());
        assertTrue(adapter.mediaPlayer.isPlaying());
        assertEquals(views + 1, server.call(callId).views);

        // Three of the recording's ten seconds pass on the main looper clock, after which the
        // seekbar must read at least 30.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle();
        SeekBar seekBar = firstCallRow(feed).seekBar;
        assertTrue("progress " + seekBar.getProgress(), seekBar.getProgress() >= 30);

        // A second tap on the listen icon stops playback.
        firstCallRow(feed).listenIcon.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(adapter.mediaPlayer.isPlaying());
    }

    // ---- job 4: like a call -------------------------------------------------------------------

    @Test
    public void signedInLikeFlipsTheCountRecordsItAndSaysSo() {
        // A fresh account is signed in so that the server accepts the like.
        String userId = signUpFreshUser().get("userId").getAsString();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        RecyclerView feed = home.findViewById(R.id.recyclerview_home_feed);
        String callId = ((PrankCallListAdapter) feed.getAdapter()).items.get(0).getId();
        // The starting count is read from the row itself, not from the server.
        int likes = Integer.parseInt(firstCallRow(feed).likesText.getText().toString());

        firstCallRow(feed).likesViewsLayout.performClick();
        settle();
        assertEquals(String.valueOf(likes + 1), firstCallRow(feed).likesText.getText().toString());
        assertEquals(context.getString(R.string.liked), ShadowToast.getTextOfLatestToast());
        // The server must list this user id in the call's likedBy.
        assertTrue(server.call(callId).likedBy.contains(userId));

        // A second tap unlikes: the count returns to its start, the disliked toast shows, and the
        // user id is removed.
        firstCallRow(feed).likesViewsLayout.performClick();
        settle();
        assertEquals(String.valueOf(likes), firstCallRow(feed).likesText.getText().toString());
        assertEquals(context.getString(R.string.disliked), ShadowToast.getTextOfLatestToast());
        assertFalse(server.call(callId).likedBy.contains(userId));
    }

    @Test
    public void aFailedLikeIsPutBack() {
        // Credentials the server does not know make the like request fail.
        App.getInstance().getAppState().saveCredentials(context, "tok-closed-" + UUID.randomUUID(), "closed-account");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        RecyclerView feed = home.findViewById(R.id.recyclerview_home_feed);
        String likes = firstCallRow(feed).likesText.getText().toString();

        firstCallRow(feed).likesViewsLayout.performClick();
        settle();
        // After the failure the row shows the starting count again and the latest toast is
        // like_fail.
        assertEquals(likes, firstCallRow(feed).likesText.getText().toString());
        assertEquals(context.getString(R.string.like_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signedOutLikeAsksToLogIn() {
        // No account is stored, so the like leads to the login dialog.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        RecyclerView feed = home.findViewById(R.id.recyclerview_home_feed);
        String callId = ((PrankCallListAdapter) feed.getAdapter()).items.get(0).getId();
        int serverLikes = server.call(callId).likes;
        String likes = firstCallRow(feed).likesText.getText().toString();

        firstCallRow(feed).likesViewsLayout.performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(context.getString(R.string.login_dialog_message),
                ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        // Neither the row's count nor the server's like count may change.
        assertEquals(likes, firstCallRow(feed).likesText.getText().toString());
        assertEquals(serverLikes, server.call(callId).likes);
    }

    // ---- job 5: share a call ------------------------------------------------------------------

    @Test
    public void shareOpensTheChooserWithTheCallsLink() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        RecyclerView feed = home.findViewById(R.id.recyclerview_home_feed);
        String callId = ((PrankCallListAdapter) feed.getAdapter()).items.get(0).getId();

        // Share goes through a chooser that wraps the send intent.
        firstCallRow(feed).shareBackButton.performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is share_prefix, a space, then the server's base URL followed by share/
        // and the call id.
        assertEquals(context.getString(R.string.share_prefix) + " " + server.baseUrl() + "share/" + callId,
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void homeOpenedOnTheCallingTabTakesTapsOnItsOverlayAndPanelWithoutACall() {
        signUpFreshUser();
        // A selectTab of 1 opens Home on its second tab.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(context, HomeActivity.class).putExtra("selectTab", 1)).setup().get();
        settle();
        home.findViewById(R.id.tutorial_layout).performClick();
        // One second of looper time passes after the overlay tap, so any delayed hiding of the
        // overlay can finish.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        home.findViewById(R.id.bottom_menu_report).performClick();
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.bottom_menu_share).performClick();
        ShadowLooper.idleMainLooper();

        // With no call selected, the report and share taps start nothing, Home stays open, and the
        // overlay is gone.
        assertEquals(View.GONE, home.findViewById(R.id.tutorial_layout).getVisibility());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());
    }

    // ---- helpers ------------------------------------------------------------------------------

    /** Runs the launcher and returns the activities it started. */
    private List<Intent> launchSplash(Intent extras) {
        // A launcher-style main intent carrying the given extras; the splash must already be
        // finishing after setup.
        Intent intent = new Intent(context, SplashActivity.class).setAction(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).putExtras(extras);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        assertTrue(splash.isFinishing());
        List<Intent> started = new ArrayList<>();
        // Drains the application's queue of started activities, in the order they were started.
        for (Intent next; (next = shadowOf((android.app.Application) context).getNextStartedActivity()) != null; ) {
            started.add(next);
        }
        return started;
    }

    private static List<String> startedClasses(List<Intent> intents) {
        List<String> names = new ArrayList<>();
        for (Intent intent : intents) names.add(intent.getComponent().getClassName());
        return names;
    }

    /** Signs up a new device account on the server and stores it as the app's sign-in does. */
    private JsonObject signUpFreshUser() {
        try {
            // Posts a JSON body with a random device id straight to the server's signup-device
            // endpoint, without going through the app's API client.
            HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "api/v1/app/signup-device").openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = http.getOutputStream()) {
                out.write(("{\"device\":\"" + UUID.randomUUID() + "\"}").getBytes(StandardCharsets.UTF_8));
            }
            JsonObject login = JsonParser.parseReader(new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
            // The answer's token, userId and credit are stored as the app's sign-in would store
            // them; an IOException becomes an unchecked failure.
            App.getInstance().getAppState().saveCredentials(context, login.get("token").getAsString(), login.get("userId").getAsString());
            App.getInstance().getAppState().setCreditAmount(context, login.get("credit").getAsInt());
            return login;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<String> completedCallIds() {
        List<String> ids = new ArrayList<>();
        // Reads the calls under the server's lock, keeping server order and only calls whose
        // status is completed.
        synchronized (server) {
            for (StubServer.Call call : server.calls) {
                if ("completed".equals(call.status)) ids.add(call._id);
            }
        }
        return ids;
    }

    private static List<String> idsOf(PrankCallListAdapter adapter) {
        List<String> ids = new ArrayList<>();
        for (app.data.model.Prank item : adapter.items) ids.add(item.getId());
        return ids;
    }

    private static StubServer.Prank newestPrank() {
        StubServer.Prank newest = null;
        for (StubServer.Prank prank : server.pranks) {
            // The prank with the smallest hoursAgo wins. On a tie the earlier prank stays, and the
            // result is null when there are no pranks.
            if (newest == null || prank.hoursAgo < newest.hoursAgo) newest = prank;
        }
        return newest;
    }

    /** The row of the feed's first call (below the buttons and the new-prank header), in view. */
    private static PrankCallListAdapter.PrankViewHolder firstCallRow(RecyclerView feed) {
        // Scrolls so that position 2 is bound; without the scroll, the holder lookup can return
        // null.
        feed.scrollToPosition(2);
        ShadowLooper.idleMainLooper();
        return (PrankCallListAdapter.PrankViewHolder) feed.findViewHolderForAdapterPosition(2);
    }
}
