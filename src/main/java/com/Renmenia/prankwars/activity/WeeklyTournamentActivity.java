/*
 * Shows the weekly leaderboard in pages of 10 users. onCreate requests offset 0, and that first
 * reply builds the RecyclerView with a UserAdapter in weekly-top header mode plus an
 * endless-scroll listener. Each later page comes through loadWeeklyTop and is appended to the same
 * adapter. The listener writes pageOffset and loadWeeklyTop reads it. A failed request shows a
 * generic error and closes the screen.
 */
package com.Renmenia.prankwars.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Renmenia.prankwars.App;
import com.Renmenia.prankwars.R;
import com.Renmenia.prankwars.adapter.UserAdapter;
import com.Renmenia.prankwars.api.DefaultApi;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import app.base.BaseActivity;
import app.data.model.Tournament;
import app.data.model.UserProfile;
import app.prank.core.request.TournamentRequest;
import app.dialog.DialogHelper2;
import app.dialog.EndlessScrollListener;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WeeklyTournamentActivity extends BaseActivity {

    public UserAdapter adapter;
    public DefaultApi api;
    @BindView(R.id.tournament_recyclerview)
    public RecyclerView tournamentRecyclerView;
    /**
     * The offset of the first user in the next request (see onLoadMore).
     */
    public int pageOffset = 0;

    /**
     * Convenience entry point that starts this screen from any context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, WeeklyTournamentActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_weekly_tournament);
        ButterKnife.bind(this);

        api = App.getInstance().getApi();

        DialogHelper2.showProgress(this);
        // The page size of 10 here must match both loadWeeklyTop and the offset arithmetic in
        // onLoadMore.
        api.getWeeklyTop(new TournamentRequest(pageOffset, 10)).enqueue(new Callback<Tournament>() {
            @Override
            public void onResponse(@NonNull Call<Tournament> call, @NonNull Response<Tournament> response) {
                DialogHelper2.dismissProgress();
                // When handleError reports the response as handled, the body is not read.
                if (DialogHelper2.handleError(response, WeeklyTournamentActivity.this)) return;
                Tournament result = response.body();
                List<UserProfile> users = result.getItems();
                showTournament(users, result);
            }

            @Override
            public void onFailure(@NonNull Call<Tournament> call, @NonNull Throwable t) {
                DialogHelper2.dismissProgress();
                Toast.makeText(WeeklyTournamentActivity.this, R.string.error_generic, Toast.LENGTH_SHORT).show();
                finish();
            }
        });

        // Logged as soon as the screen opens, whatever the load result, and only while the Adjust
        // SDK is enabled.
        if (Adjust.isEnabled()) {
            AdjustEvent adjustEvent = new AdjustEvent("ADJUST_EVENT_TOKEN");
            Adjust.trackEvent(adjustEvent);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the toolbar is set up again each time the screen returns to the
        // front.
        DialogHelper2.setupToolbar(getWindow().getDecorView(), this, true, true, null, false);
    }

    private void showTournament(List<UserProfile> users, Tournament tournament) {
        setupList(users, tournament);
    }

    public final void setupList(List<UserProfile> users, Tournament tournament) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        tournamentRecyclerView.setLayoutManager(linearLayoutManager);
        // With no item animator, appended pages appear without change animations.
        tournamentRecyclerView.setItemAnimator(null);
        adapter = new UserAdapter(this, users, tournament, UserAdapter.HeaderMode.WEEKLY_TOP, true);
        tournamentRecyclerView.setAdapter(adapter);
        tournamentRecyclerView.addOnScrollListener(new EndlessScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page) {
                // Converts the listener's page number to an offset: page 2 gives (2 - 1) * 10 =
                // 10, and page 3 gives 20.
                WeeklyTournamentActivity.this.pageOffset = (page - 1) * 10;
                loadWeeklyTop();
            }
        });

    }

    /**
     * Requires adapter to exist, which holds only after the first reply has run setupList.
     */
    public final void loadWeeklyTop() {
        api.getWeeklyTop(new TournamentRequest(pageOffset, 10)).enqueue(new Callback<Tournament>() {
            @Override
            public void onResponse(@NonNull Call<Tournament> call, @NonNull Response<Tournament> response) {
                DialogHelper2.dismissProgress();
                if (DialogHelper2.handleError(response, WeeklyTournamentActivity.this)) return;
                Tournament result = response.body();
                List<UserProfile> users = result.getItems();
                // Appends to the existing list instead of rebuilding it, so the scroll position is
                // kept.
                adapter.addUsers(users);
            }

            @Override
            public void onFailure(@NonNull Call<Tournament> call, @NonNull Throwable t) {
                DialogHelper2.dismissProgress();
                Toast.makeText(WeeklyTournamentActivity.this, R.string.error_generic, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
