/*
 * Pages through the all-time ranking, 10 users at a time. onCreate shows a progress dialog and
 * asks for offset 0. Only when that first page arrives does setupList create the UserAdapter and
 * attach the endless-scroll listener, and later pages come from loadTopPrankers using the offset
 * that listener sets. The api reference and pageOffset are shared between these steps. A failed
 * first page closes the screen, while a failed later page only shows a toast.
 */
package com.Renmenia.prankwars.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Renmenia.prankwars.App;
import com.Renmenia.prankwars.R;
import com.Renmenia.prankwars.adapter.UserAdapter;
import com.Renmenia.prankwars.api.DefaultApi;

import app.base.BaseActivity;
import app.data.model.DataResponse;
import app.data.model.UserProfile;
import app.dialog.DialogHelper2;
import app.dialog.EndlessScrollListener;
import app.prank.core.request.TournamentRequest;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The all-time top prankers, 10 users per request, more appended as the list scrolls. Same screen
 * as WeeklyTournamentActivity without the prize header; a row opens that user's profile.
 */
public class TopPrankersActivity extends BaseActivity {

    /**
     * Created in setupList, so it is null until the first page has arrived.
     */
    public UserAdapter adapter;
    /**
     * Taken from App once in onCreate and reused for every later page.
     */
    public DefaultApi api;
    public RecyclerView tournamentRecyclerView;
    /**
     * The offset of the first user in the next request.
     */
    public int pageOffset = 0;

    public static void launch(Context context) {
        Intent intent = new Intent(context, TopPrankersActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reuses the weekly tournament layout, which is why the list id is
        // tournament_recyclerview.
        setContentView(R.layout.activity_weekly_tournament);
        tournamentRecyclerView = findViewById(R.id.tournament_recyclerview);

        api = App.getInstance().getApi();

        DialogHelper2.showProgress(this);
        // The page size 10 here and in loadTopPrankers must match the 10 in onLoadMore's offset
        // formula, or pages overlap or leave gaps: with a size of 20 but offsets stepping by 10,
        // page 2 would repeat users 11 to 20.
        api.getTopPrankers(new TournamentRequest(pageOffset, 10)).enqueue(new Callback<DataResponse>() {
            @Override
            public void onResponse(@NonNull Call<DataResponse> call, @NonNull Response<DataResponse> response) {
                // Dismissed before the error check, so the progress dialog also goes away when
                // handleError takes over.
                DialogHelper2.dismissProgress();
                // When handleError returns true, the body is not read and no list is set up, so
                // the screen stays empty.
                if (DialogHelper2.handleError(response, TopPrankersActivity.this)) return;
                setupList(getUsers(response.body()));
            }

            @Override
            public void onFailure(@NonNull Call<DataResponse> call, @NonNull Throwable t) {
                DialogHelper2.dismissProgress();
                Toast.makeText(TopPrankersActivity.this, R.string.error_generic, Toast.LENGTH_SHORT).show();
                // Nothing to show without the first page.
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, after onCreate has set the layout.
        DialogHelper2.setupToolbar(getWindow().getDecorView(), this, true, true, R.string.top_prankers_title, false);
    }

    /**
     * The users of a response; an answer without data gives an empty, appendable list.
     */
    public static List<UserProfile> getUsers(DataResponse result) {
        // Each level is checked, so a null body or a page with no items gives an empty list rather
        // than a NullPointerException.
        if (result == null || result.getData() == null || result.getData().getItems() == null) {
            return new ArrayList<UserProfile>();
        }
        return result.getData().getItems();
    }

    public final void setupList(List<UserProfile> users) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        tournamentRecyclerView.setLayoutManager(linearLayoutManager);
        // Without an item animator, appended pages appear at once with no insert animation.
        tournamentRecyclerView.setItemAnimator(null);
        // No header; the likes shown are the all-time totals.
        adapter = new UserAdapter(this, users, null, UserAdapter.HeaderMode.NONE, false);
        tournamentRecyclerView.setAdapter(adapter);
        // The listener is tied to this layout manager to follow the scroll position, and it is
        // added only here, once, after the first page.
        tournamentRecyclerView.addOnScrollListener(new EndlessScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page) {
                // Page 2 starts at offset 10, page 3 at 20.
                TopPrankersActivity.this.pageOffset = (page - 1) * 10;
                // pageOffset is written before the call, and loadTopPrankers reads it when it
                // builds the TournamentRequest.
                loadTopPrankers();
            }
        });
    }

    public final void loadTopPrankers() {
        // Unlike the first page, no progress dialog is shown while a later page loads.
        api.getTopPrankers(new TournamentRequest(pageOffset, 10)).enqueue(new Callback<DataResponse>() {
            @Override
            public void onResponse(@NonNull Call<DataResponse> call, @NonNull Response<DataResponse> response) {
                if (DialogHelper2.handleError(response, TopPrankersActivity.this)) return;
                // adapter is non-null here because in this class loadTopPrankers is called only
                // from the scroll listener, which setupList adds after creating the adapter.
                adapter.addUsers(getUsers(response.body()));
            }

            @Override
            public void onFailure(@NonNull Call<DataResponse> call, @NonNull Throwable t) {
                // A failed later page keeps the users already shown.
                Toast.makeText(TopPrankersActivity.this, R.string.error_generic, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
