/*
 * Drives the browsing screens end to end against the shared StubServer: HomeActivity tabs, search,
 * profiles, settings, the tournament and top-prankers lists, call collections and the hall of
 * fame. Each test creates its own device account through `newUser`, which posts straight to the
 * server's HTTP API and records the id. It puts calls on the server with `makeCall`, stores a
 * session in the app's preferences with `signIn`, then builds activities and calls `settle` so
 * that requests finish. Started activities are captured as intents and built by hand.
 * `dropMyCalls` removes this test's calls afterwards, so the seeded data other tests count on
 * stays as it was.
 */
package com.Renmenia.prankwars;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Renmenia.prankwars.activity.ActivityPrankCustomNumber;
import com.Renmenia.prankwars.activity.CallCollectionActivity;
import com.Renmenia.prankwars.activity.CategoriesActivity;
import com.Renmenia.prankwars.activity.ChangeLanguageActivity;
import com.Renmenia.prankwars.activity.HallOfFameActivity;
import com.Renmenia.prankwars.activity.HomeActivity;
import com.Renmenia.prankwars.activity.NewAdditionsActivity;
import com.Renmenia.prankwars.activity.ProfileActivity;
import com.Renmenia.prankwars.activity.SearchActivity;
import com.Renmenia.prankwars.activity.SendPrankActivity;
import com.Renmenia.prankwars.activity.SettingActivity;
import com.Renmenia.prankwars.activity.TopPrankersActivity;
import com.Renmenia.prankwars.activity.WeeklyTournamentActivity;
import com.Renmenia.prankwars.adapter.UserAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import java.io.IOException;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.data.model.UserProfile;
import app.dialog.AppPreferences;
import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 12, 13 and 20 to 27: choosing a prank, search, my profile, settings, a user's profile, the
 * weekly tournament, top prankers, call collections, the hall of fame and the plain screens.
 */
public class BrowseJobsTest extends AppTestBase {

    /** Users these tests signed up; their calls are taken off the shared server afterwards. */
    private final List<String> myUsers = new ArrayList<>();

    /**
     * Runs after every test, including failed ones, so that leftover calls cannot change counts in
     * later tests that use the same server.
     */
    @After
    public void dropMyCalls() {
        // Locks the server the same way the tests do whenever they touch its lists.
        synchronized (server) {
            // Only calls are removed; the accounts created by `newUser` stay on the server.
            server.calls.removeIf(c -> myUsers.contains(c.user));
        }
    }

    // ---- job 12: choose a prank -----------------------------------------------------------------

    @Test
    public void callingTabShowsCategoriesAndTheirPranksAndOpensSendPrank() {
        // `setup()` takes the activity through create, start and resume, so the tabs are ready to
        // be clicked.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.layoutCallingTab).performClick();
        settle();
        RecyclerView strip = home.findViewById(R.id.categoryRecyclerView);
        RecyclerView pranks = home.findViewById(R.id.recyclerViewSendPranker);
        List<String> texts = shownTexts(home);
        assertTrue(texts.toString(), texts.contains("All") && texts.contains("Classics"));
        // The first category ("0", all) is selected: every prank is listed.
        assertEquals(server.pranks.size(), pranks.getAdapter().getItemCount());

        // The second category in the strip holds two pranks, "Lost Package" among them and "Alien
        // Survey" not, so the list shrinks to those two.
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        settle();
        assertEquals(2, pranks.getAdapter().getItemCount());
        assertTrue(shownTexts(home).contains("Lost Package"));
        assertFalse(shownTexts(home).contains("Alien Survey"));

        // Clicking a prank is only recorded as an intent, and the first prank of this category
        // must carry id "p1".
        pranks.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SendPrankActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("p1", next.getStringExtra("prankId"));
    }

    @Test
    public void anotherCategoryChosenBeforeTheFirstAnswersListsOnlyItsPranks() {
        // Checks that a late answer to an earlier category choice cannot overwrite the list for
        // the later choice.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.layoutCallingTab).performClick();
        settle();
        RecyclerView strip = home.findViewById(R.id.categoryRecyclerView);
        RecyclerView pranks = home.findViewById(R.id.recyclerViewSendPranker);
        // The server holds its answer to the first choice until the second one is made.
        synchronized (server) {
            // While this block holds the server's lock, the answer to the first click cannot be
            // sent.
            strip.findViewHolderForAdapterPosition(1).itemView.performClick();
            // Idling between the clicks lets the first click's request leave before the second
            // click replaces the choice.
            ShadowLooper.idleMainLooper();
            strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        }
        settle();
        // After both answers arrive, the list must match the last choice, category 0, which lists
        // every prank.
        assertEquals(server.pranks.size(), pranks.getAdapter().getItemCount());
    }

    // ---- job 13: search -------------------------------------------------------------------------

    @Test
    public void searchFromTheSendTabListsCategoriesFindsPranksAndCancelClears() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.layoutCallingTab).performClick();
        settle();
        home.findViewById(R.id.layoutSearch).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), opened.getComponent().getClassName());
        // The captured intent is used to build the activity, so whatever extras HomeActivity put
        // on it reach SearchActivity.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, opened).setup().get();
        settle();
        assertTrue(shownTexts(search).contains("Neighbours"));

        EditText query = search.findViewById(R.id.editSearchView);
        // Typing fires the search; `settle` lets its request answer, and "alien" matches exactly
        // one prank.
        query.setText("alien");
        settle();
        assertEquals(View.VISIBLE, search.searchResultsList.getVisibility());
        assertEquals(1, search.searchResultsList.getAdapter().getItemCount());
        assertTrue(shownTexts(search).contains("Alien Survey"));

        // Cancel has to empty the query and switch back from the results list to the categories
        // list.
        search.findViewById(R.id.txtCancelSearch).performClick();
        settle();
        assertEquals("", query.getText().toString());
        assertEquals(View.VISIBLE, search.categoriesList.getVisibility());
        assertEquals(View.GONE, search.searchResultsList.getVisibility());

        // The category at position 1 opens CategoriesActivity, which lists that category's pranks
        // and leaves out the others.
        search.categoriesList.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(CategoriesActivity.class.getName(), next.getComponent().getClassName());
        CategoriesActivity category = Robolectric.buildActivity(CategoriesActivity.class, next).setup().get();
        settle();
        List<String> texts = shownTexts(category);
        assertTrue(texts.toString(), texts.contains("Classics") && texts.contains("Pizza Delivery Gone Wrong")
                && texts.contains("Lost Package"));
        assertFalse(texts.contains("Alien Survey"));
    }

    // ---- job 20: my profile ---------------------------------------------------------------------

    @Test
    public void profileTabSignedOutAsksToLogIn() {
        // Nothing in this test saves credentials, so the app counts as signed out and opening the
        // profile tab shows the login dialog.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.layoutEmoTab).performClick();
        settle();
        assertTrue(shownTexts(ShadowDialog.getLatestDialog()).contains(context.getString(R.string.login_dialog_message)));
    }

    @Test
    public void myProfileShowsMeAndMyCallsAndDeletesReportsSubmitsAndOpensSettings() {
        // Both calls belong to the new account; row 0 shows `newer`, which is why the report
        // subject below names it.
        StubServer.User me = newUser();
        String older = makeCall(me);
        String newer = makeCall(me);
        signIn(me);
        HomeActivity home = profileTab();
        RecyclerView list = home.findViewById(R.id.pranks_recyclerview);
        List<String> texts = shownTexts(home);
        // A new device account is shown with the name "Guest" and the level "Rookie".
        assertTrue(texts.toString(), texts.contains("Guest") && texts.contains("Rookie"));
        assertEquals(2, list.getAdapter().getItemCount());

        // Report by mail: the menu of the first row, then report.
        menuOf(list, 0).performClick();
        // Report starts a chooser; the mail intent inside it carries a subject built from
        // `report_format` and the call id.
        home.findViewById(R.id.bottom_menu_report).performClick();
        settle();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(context.getString(R.string.report_format, newer), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // Delete: gone from the list and from the server.
        menuOf(list, 0).performClick();
        // After the report, row 0 is still `newer`, so delete removes it from the server and
        // leaves one row.
        home.findViewById(R.id.bottom_menu_delete).performClick();
        settle();
        assertNull(server.call(newer));
        assertEquals(1, list.getAdapter().getItemCount());

        home.findViewById(R.id.layoutSettings).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The older call is untouched, which shows that delete acted only on the row it was opened
        // from.
        assertNotNull(server.call(older));
    }

    @Test
    public void aRefusedDeleteKeepsTheRowAndNoCallsShowTheEmptyLayout() {
        StubServer.User me = newUser();
        String id = makeCall(me);
        signIn(me);
        // With one call the empty layout is hidden; later a second profile tab is built after the
        // server has lost that call.
        HomeActivity home = profileTab();
        RecyclerView list = home.findViewById(R.id.pranks_recyclerview);
        assertEquals(View.GONE, home.findViewById(R.id.empty_layout).getVisibility());
        // The call is gone on the server before the app asks to delete it: the server refuses.
        synchronized (server) {
            // The server now has no such call, so the app's delete request is refused with the
            // server's "Unknown call" message.
            server.calls.remove(server.call(id));
        }
        menuOf(list, 0).performClick();
        home.findViewById(R.id.bottom_menu_delete).performClick();
        settle();
        assertEquals("Unknown call", ShadowToast.getTextOfLatestToast());
        // The row stays because the server refused the delete.
        assertEquals(1, list.getAdapter().getItemCount());

        home = profileTab();
        // A new profile tab reloads from the server, which has no calls left for this user, so the
        // empty layout shows.
        assertEquals(View.VISIBLE, home.findViewById(R.id.empty_layout).getVisibility());
    }

    // ---- job 21: settings -----------------------------------------------------------------------

    @Test
    public void settingsChangeLanguageAndRedeemAPromoCodeOnlyOnce() {
        StubServer.User me = newUser();
        signIn(me);
        // `me` is the server's own record, so `me.credit` tracks what the server does when the
        // code is redeemed.
        int before = me.credit;
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_change_language).performClick();
        assertEquals(ChangeLanguageActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        redeem(settings, "WELCOME10");
        assertEquals("You received 10 coins", ShadowToast.getTextOfLatestToast());
        // The 10 coins must show in three places: the server record, the app's stored credit and
        // the credit label on screen.
        assertEquals(before + 10, me.credit);
        assertEquals(before + 10, App.getInstance().getAppState().getCreditAmount(context));
        assertEquals(String.valueOf(before + 10), ((TextView) settings.findViewById(R.id.credit_txtview)).getText().toString());

        // Using the same code a second time is refused, and the balance stays at `before + 10`.
        redeem(settings, "WELCOME10");
        assertEquals("Promo code already used", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 10, me.credit);
    }

    private static void redeem(Activity settings, String code) {
        // Opens the promo-code dialog, types the code into its `dialog_message` field and
        // confirms; each `settle` lets the dialog appear and then lets the redeem request answer.
        settings.findViewById(R.id.setting_promo_code).performClick();
        settle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_message)).setText(code);
        dialog.findViewById(R.id.dialog_positive_button).performClick();
        settle();
    }

    // ---- job 22: a user's profile ---------------------------------------------------------------

    @Test
    public void aUsersProfileShowsThemAndAllTheirCallsPageByPage() {
        StubServer.User user = newUser();
        List<String> newestFirst = new ArrayList<>();
        // Inserting each new id at index 0 builds the expected order newest first; that is the
        // order the profile must list all 16 calls in.
        for (int i = 0; i < 16; i++) newestFirst.add(0, describedCall(user));
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(context, ProfileActivity.class).putExtra("USER_ID", user._id)).setup().get();
        settle();
        assertEquals("Guest", profile.nameTextView.getText().toString());
        assertEquals("Rookie", profile.levelTextView.getText().toString());

        // Scrolling to the end loads the next pages; then each row shows its own call.
        profile.recyclerView.scrollToPosition(profile.adapter.getItemCount() - 1);
        settle();
        List<String> shown = new ArrayList<>();
        for (int position = 0; position < profile.adapter.getItemCount(); position++) {
            // Each row is scrolled into view and the looper idled so that it is bound before it is
            // read.
            profile.recyclerView.scrollToPosition(position);
            ShadowLooper.idleMainLooper();
            View row = profile.recyclerView.findViewHolderForAdapterPosition(position).itemView;
            String subtitle = ((TextView) row.findViewById(R.id.audio_txtTitleBelow)).getText().toString();
            // The subtitle holds something before its first space and the description after it;
            // since `describedCall` set each description to the call id, this gives the id.
            shown.add(subtitle.substring(subtitle.indexOf(' ') + 1));
        }
        assertEquals(newestFirst, shown);
    }

    @Test
    public void aProfileLostToANetworkErrorHidesTheProgressAndSaysSo() {
        StubServer.User user = newUser();
        // The activity is built and settled inside `offline`, so its request fails on the closed
        // port before the URL is restored.
        offline(() -> {
            Robolectric.buildActivity(ProfileActivity.class,
                    new Intent(context, ProfileActivity.class).putExtra("USER_ID", user._id)).setup();
            settle();
        });
        // The error path has to clear the static progress dialog as well as show the generic error
        // toast.
        assertNull(app.dialog.DialogHelper2.progressDialog);
        assertEquals(context.getString(R.string.generic_error), ShadowToast.getTextOfLatestToast());
    }

    /** A call of the user whose description is its id, so that each row can be told apart. */
    private String describedCall(StubServer.User user) {
        String id = makeCall(user);
        synchronized (server) {
            // Changes the server's stored record in place, under the server lock like every other
            // change to its data.
            server.call(id).description = id;
        }
        return id;
    }

    // ---- job 23: weekly tournament --------------------------------------------------------------

    @Test
    public void weeklyTournamentShowsPrizesCountdownAndRankedUsers() throws Exception {
        WeeklyTournamentActivity weekly = Robolectric.buildActivity(WeeklyTournamentActivity.class).setup().get();
        settle();
        List<String> texts = shownTexts(weekly);
        assertTrue(texts.toString(), texts.contains("500 coins") && texts.contains("200 coins") && texts.contains("100 coins"));
        String countdown = ((TextView) weekly.findViewById(R.id.tournament_ends_in)).getText().toString();
        // The countdown must read as days, hours, minutes and seconds, for example "6d 23h 59m
        // 58s".
        Matcher dhms = Pattern.compile("(\\d+)d (\\d+)h (\\d+)m (\\d+)s").matcher(countdown);
        assertTrue(countdown, dhms.matches());
        // For that example: ((6·24+23)·60+59)·60+58 = 604798 seconds left.
        long left = ((Long.parseLong(dhms.group(1)) * 24 + Long.parseLong(dhms.group(2))) * 60
                + Long.parseLong(dhms.group(3))) * 60 + Long.parseLong(dhms.group(4));
        // The seed's end counts from server start, which lies between this JVM's start and now.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        long endsIn = seed.getAsJsonObject("tournament").get("endsInHours").getAsLong() * 3600;
        // The server started at or after JVM start, so the seconds since JVM start bound how far
        // the countdown can have run. The +1 makes up for the whole seconds lost in the division.
        long sinceJvmStart = (System.currentTimeMillis()
                - ManagementFactory.getRuntimeMXBean().getStartTime()) / 1000 + 1;
        assertTrue(countdown, left <= endsIn && left >= endsIn - sinceJvmStart);
        assertTrue(texts.toString(), texts.contains("Alice Martin") && texts.contains("Bob Durand"));

        // Row 0 of the tournament list is a header, so the first user row is at position 1.
        opensTheProfileOfItsRow(weekly, weekly.tournamentRecyclerView, 1);
    }

    @Test
    public void weeklyTournamentRowsFollowItsUsersAndTheCountdownStopsWithTheScreen() {
        // The controller is kept so the activity can be paused, stopped and destroyed later on.
        ActivityController<WeeklyTournamentActivity> controller = Robolectric.buildActivity(WeeklyTournamentActivity.class).setup();
        settle();
        UserAdapter adapter = controller.get().adapter;
        RecyclerView list = controller.get().tournamentRecyclerView;
        // A copy, so later changes to the adapter do not change the users the test picks from.
        List<UserProfile> ranked = new ArrayList<>(adapter.users);
        // One-element arrays let the observer change these counters. `told` starts at the current
        // count and follows the inserts and removes the adapter reports; `ticks` counts reported
        // item changes.
        int[] told = {adapter.getItemCount()}, ticks = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeInserted(int start, int count) { told[0] += count; }
            @Override public void onItemRangeRemoved(int start, int count) { told[0] -= count; }
            @Override public void onItemRangeChanged(int start, int count) { ticks[0]++; }
        });

        // A user added lands in the last row, below the header and the others.
        adapter.addUser(ranked.get(0));
        // Read before scrolling: reaching the end may load the next page below it.
        int position = adapter.getItemCount() - 1;
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        View last = list.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(ranked.get(0).getName().getFirst() + " " + ranked.get(0).getName().getLast(),
                ((TextView) last.findViewById(R.id.participant_name)).getText().toString());

        // New users replace the old ones under the header, which stays.
        adapter.setUsers(ranked.subList(1, ranked.size()));
        // `told` only follows range inserts and removes, so this passes only if `setUsers` reports
        // its changes as ranges that add up to the new count.
        assertEquals(adapter.getItemCount(), told[0]);

        // Two seconds of looper time must make the countdown refresh rows at least once.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(ticks[0] > 0);
        controller.pause().stop().destroy();
        ticks[0] = 0;
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // After the activity is destroyed, three more seconds bring no row updates: the countdown
        // stopped with the screen.
        assertEquals(0, ticks[0]);
    }

    // ---- job 24: top prankers -------------------------------------------------------------------

    @Test
    public void topPrankersShowsTheServersTopUsers() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TopPrankersActivity.launch(home);
        // `launch` only records an intent here; the activity is then built from it by hand.
        Intent intent = shadowOf(home).getNextStartedActivity();
        TopPrankersActivity top = Robolectric.buildActivity(TopPrankersActivity.class, intent).setup().get();
        settle();
        List<String> texts = shownTexts(top);
        assertTrue(texts.toString(), texts.contains("Alice Martin") && texts.contains("Bob Durand")
                && texts.contains("Chloé Petit"));

        // This list has no header row, so position 0 is already a user.
        opensTheProfileOfItsRow(top, top.tournamentRecyclerView, 0);
    }

    /** A user row opens that user's profile. */
    private static void opensTheProfileOfItsRow(Activity activity, RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        String name = ((TextView) row.findViewById(R.id.participant_name)).getText().toString();
        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        // The profile intent's USER_ID must belong to the server user whose name is on the row.
        StubServer.User user = server.user(next.getStringExtra("USER_ID"));
        assertEquals(name, user.name.first + " " + user.name.last);
    }

    // ---- job 25: call collections ---------------------------------------------------------------

    @Test
    public void eachCollectionShowsItsHeaderAndList() {
        StubServer.User me = newUser();
        String mine = makeCall(me);
        // A like on `mine` makes it the account's only favourite for the collection opened with no
        // extras below.
        post("calls/like", "token", me.token, "callId", mine, "status", "true");
        // Passing `status` "failed" records an unsuccessful call, the only one the "successful
        // false" collection should list.
        String failedCall = post("calls/make", "token", me.token, "prankId", "v4", "phone", "+33612345678",
                "countryCode", "FR", "status", "failed").get("callId").getAsString();
        signIn(me);

        CallCollectionActivity page = collection(new Intent().putExtra("pageId", "page1"));
        assertTrue(shownTexts(page).containsAll(List.of("Best of the week", "The calls everyone is listening to")));
        // A page id loads the page's title, subtitle and items.
        assertEquals(5, page.adapter.items.size());

        // A tag id and name list the calls with that tag, under the header "Calls: aliens".
        CallCollectionActivity taggedCalls = collection(new Intent().putExtra("tag_id", "t-aliens").putExtra("tag_name", "aliens"));
        assertTrue(shownTexts(taggedCalls).contains("Calls: aliens"));
        assertTrue(shownTexts(taggedCalls).stream().anyMatch(t -> t.contains("aliens are real")));

        // With `tag_prank` the same kind of tag lists pranks instead of calls, under "Pranks:
        // funny".
        CallCollectionActivity taggedPranks = collection(new Intent().putExtra("tag_id", "t-funny")
                .putExtra("tag_prank", true).putExtra("tag_name", "funny"));
        assertTrue(shownTexts(taggedPranks).containsAll(List.of("Pranks: funny", "Pizza Delivery Gone Wrong")));
        assertEquals(3, taggedPranks.adapter.items.size());

        CallCollectionActivity failed = collection(new Intent().putExtra("successful", false));
        assertTrue(shownTexts(failed).contains("Unsuccessful calls"));
        assertEquals(1, failed.adapter.items.size());
        assertEquals(failedCall, failed.adapter.items.get(0).getId());

        CallCollectionActivity favourites = collection(new Intent());
        assertTrue(shownTexts(favourites).contains("My favorites"));
        // No extras means the signed-in user's favourites.
        assertEquals(mine, favourites.adapter.items.get(0).getId());
        assertEquals(1, favourites.adapter.items.size());
    }

    @Test
    public void aSuccessfulCallsMenuOpensThePanelToSubmitReportAndDelete() {
        StubServer.User me = newUser();
        String older = makeCall(me);
        String id = makeCall(me);
        signIn(me);
        // Row 0 holds the "Successful calls" header, row 1 the newer call `id` and row 2 `older`.
        CallCollectionActivity calls = collection(new Intent().putExtra("successful", true));
        assertTrue(shownTexts(calls).contains("Successful calls"));
        RecyclerView list = calls.recyclerView;

        menuOf(list, 1).performClick();
        // Submit opens HallOfFameActivity for the call of the row whose menu was opened.
        calls.menuSubmit.performClick();
        settle();
        Intent next = shadowOf(calls).getNextStartedActivity();
        assertEquals(HallOfFameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("CALL_ID"));

        menuOf(list, 1).performClick();
        calls.findViewById(R.id.bottom_menu_issues).performClick();
        settle();
        // The quality reason is the second choice, so it is sent as issue "1".
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_reason_quality).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        settle();
        assertEquals("Thanks, your report was sent", ShadowToast.getTextOfLatestToast());
        assertEquals(id, server.reports.get(server.reports.size() - 1).get("callId").getAsString());
        // The second reason, bad call quality, is sent as its index.
        assertEquals("1", server.reports.get(server.reports.size() - 1).get("issue").getAsString());

        // Deleting the older call, below: the row left acts on the newer one.
        list.scrollToPosition(2);
        ShadowLooper.idleMainLooper();
        menuOf(list, 2).performClick();
        calls.menuDelete.performClick();
        settle();
        assertNull(server.call(older));
        // After the delete, row 1 must still act on `id`, which shows the panel does not keep the
        // deleted row's call.
        menuOf(list, 1).performClick();
        calls.menuSubmit.performClick();
        settle();
        assertEquals(id, shadowOf(calls).getNextStartedActivity().getStringExtra("CALL_ID"));

        menuOf(list, 1).performClick();
        calls.menuDelete.performClick();
        settle();
        assertNull(server.call(id));
        // With both calls deleted the list has no items, but the header text is still shown.
        assertEquals(0, calls.adapter.items.size());
        assertTrue(shownTexts(calls).toString(), shownTexts(calls).contains("Successful calls"));
    }

    private CallCollectionActivity collection(Intent extras) {
        // `setClass` points the test's extras-only intent at the activity without losing the
        // extras.
        CallCollectionActivity activity = Robolectric.buildActivity(CallCollectionActivity.class,
                extras.setClass(context, CallCollectionActivity.class)).setup().get();
        settle();
        return activity;
    }

    // ---- job 26: submit to the hall of fame -----------------------------------------------------

    @Test
    public void hallOfFameScreenSubmitsDescriptionTagsAndConsent() {
        StubServer.User me = newUser();
        String id = makeCall(me);
        signIn(me);
        HallOfFameActivity hall = Robolectric.buildActivity(HallOfFameActivity.class,
                new Intent(context, HallOfFameActivity.class).putExtra("CALL_ID", id).putExtra("PrankTitle", "Radio Contest Winner")).setup().get();
        assertTrue(shownTexts(hall).contains("Radio Contest Winner"));
        ((EditText) hall.findViewById(R.id.prank_description)).setText("best one yet");
        // Adds a tag the way picking one in the tag field would; the tag is created with a null
        // id.
        com.Renmenia.prankwars.view.ContactsCompletionView tags = hall.findViewById(R.id.searchView);
        tags.addObject(new app.data.model.Tag(null, "funny"));
        settle();
        // Submit stays hidden until the consent image is tapped.
        assertEquals(View.GONE, hall.findViewById(R.id.btnSubmitBlue).getVisibility());
        hall.findViewById(R.id.circle_image).performClick();
        hall.findViewById(R.id.btnSubmitBlue).performClick();
        settle();

        JsonObject sent = server.hallOfFame.get(server.hallOfFame.size() - 1);
        assertEquals(id, sent.get("callId").getAsString());
        assertEquals("best one yet", sent.get("description").getAsString());
        // The server keeps the tags field as the plain string "funny".
        assertEquals("funny", sent.get("tags").getAsString());
        assertTrue(sent.get("haveConsent").getAsBoolean());
        assertEquals(context.getString(R.string.success), ShadowToast.getTextOfLatestToast());
        // A successful submit shows the success toast and finishes the screen.
        assertTrue(hall.isFinishing());
    }

    @Test
    public void hallOfFamePreviewPlaysOnceReadyAndABadSourceLeavesItIdle() {
        // The players are as strict as a device's: a call in the wrong state throws.
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created during this test is recorded in creation order. ASSERT makes a
        // call made in the wrong player state fail the test.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
            players.add(player);
        });
        String track = server.baseUrl() + "files/audio/voice-v1.wav";
        // In Robolectric's MediaInfo the numbers are the duration and the preparation delay: a
        // 5000 ms track that takes 500 ms to prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track), new ShadowMediaPlayer.MediaInfo(5000, 500));
        HallOfFameActivity hall = Robolectric.buildActivity(HallOfFameActivity.class,
                new Intent(context, HallOfFameActivity.class).putExtra("audioUrl", track)).setup().get();
        // Tapped while the track still loads: it plays once ready.
        hall.findViewById(R.id.play_button).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(players.get(0).isPlaying());

        String missing = server.baseUrl() + "files/audio/missing.wav";
        // Setting this source throws the given IOException, so the second screen's player never
        // gets prepared.
        ShadowMediaPlayer.addException(DataSource.toDataSource(missing), new IOException("not found"));
        Robolectric.buildActivity(HallOfFameActivity.class,
                new Intent(context, HallOfFameActivity.class).putExtra("audioUrl", missing)).setup().destroy();
        // Destroying that screen must still take its player to END, and must not make any call
        // that ASSERT would reject.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
    }

    @Test
    public void myCallsLikesAreaSubmitsThroughTheDialogOnceDescribedAndAgreed() {
        StubServer.User me = newUser();
        String id = makeCall(me);
        signIn(me);
        HomeActivity home = profileTab();
        RecyclerView list = home.findViewById(R.id.pranks_recyclerview);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.likesViewsLayout).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        View submit = dialog.findViewById(R.id.dialog_positive_button);
        // Submit is disabled until the agree box is checked.
        assertFalse(submit.isEnabled());
        dialog.findViewById(R.id.agree_check).performClick();
        int recorded = server.hallOfFame.size();
        // With agreement but no text, the error toast shows and nothing reaches the server.
        submit.performClick();
        assertEquals(context.getString(R.string.error_no_suggestion), ShadowToast.getTextOfLatestToast());
        assertEquals(recorded, server.hallOfFame.size());

        ((EditText) dialog.findViewById(R.id.dialog_input)).setText("my finest prank");
        // Once there is text, the submission is recorded for the call in row 0.
        submit.performClick();
        settle();
        JsonObject sent = server.hallOfFame.get(server.hallOfFame.size() - 1);
        assertEquals(id, sent.get("callId").getAsString());
        assertEquals("my finest prank", sent.get("description").getAsString());
        assertEquals(context.getString(R.string.success), ShadowToast.getTextOfLatestToast());
    }

    // ---- job 27: plain screens ------------------------------------------------------------------

    @Test
    public void newAdditionsAndCustomNumberShowTheirToolbar() {
        NewAdditionsActivity additions = Robolectric.buildActivity(NewAdditionsActivity.class).setup().get();
        assertTrue(shownTexts(additions).contains(context.getString(R.string.new_additions_title)));
        ActivityPrankCustomNumber custom = Robolectric.buildActivity(ActivityPrankCustomNumber.class).setup().get();
        assertEquals(View.VISIBLE, custom.findViewById(R.id.appbar).getVisibility());
        assertTrue(shownTexts(custom).contains(context.getString(R.string.custom_number_use)));
    }

    // ---- helpers --------------------------------------------------------------------------------

    private HomeActivity profileTab() {
        // `selectTab` 2 opens HomeActivity straight on the profile tab; `settle` lets the user's
        // data load.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(context, HomeActivity.class).putExtra("selectTab", 2)).setup().get();
        settle();
        return home;
    }

    private static View menuOf(RecyclerView list, int position) {
        // The menu icon of the row at that position; the row must already be bound, or the view
        // holder lookup returns null.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.audio_imgMenu);
    }

    /** A fresh device account on the stand-in server (anonymous, so out of the rankings). */
    private StubServer.User newUser() {
        // A random device id makes the server create a new account every time. The id is recorded
        // so that `dropMyCalls` removes its calls.
        JsonObject answer = post("app/signup-device", "device", "browse-" + UUID.randomUUID());
        String id = answer.get("userId").getAsString();
        myUsers.add(id);
        // Returns the server's live record, not a copy of the reply, so later changes on the
        // server can be seen through it.
        return server.user(id);
    }

    /** Signs the user in the way the app stores a session. */
    private void signIn(StubServer.User user) {
        AppPreferences prefs = App.getInstance().getAppState();
        // Stores the token, user id and credit in the app's preferences, the same state the app
        // reads to know who is signed in.
        prefs.saveCredentials(context, user.token, user._id);
        prefs.setCreditAmount(context, user.credit);
    }

    /** A completed, free call (the prank of the week) recorded for the user; its id. */
    private String makeCall(StubServer.User user) {
        // With no `status` the call is recorded as completed; prank "v4" costs nothing.
        return post("calls/make", "token", user.token, "prankId", "v4", "phone", "+33612345678",
                "countryCode", "FR").get("callId").getAsString();
    }

    private static JsonObject post(String endpoint, String... kv) {
        JsonObject body = new JsonObject();
        // Arguments are read as key and value pairs, and a last key without a value is dropped.
        // Every value is sent as a JSON string, "true" included.
        for (int i = 0; i + 1 < kv.length; i += 2) body.addProperty(kv[i], kv[i + 1]);
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "api/v1/" + endpoint).openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // An error status makes `getInputStream` throw IOException, which is turned into
            // IllegalStateException so the test fails right there.
            try (InputStream in = http.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
