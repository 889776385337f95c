/*
 * Shows one user's profile header and a paged list of that user's pranks. onCreate reads the user
 * id from the launching intent and the session token, then requests the first page of ten. The
 * response fills the picture, name and level views and hands the calls to setupPranks, which
 * builds the adapter and an endless-scroll listener. Each later page goes through loadProfilePage,
 * which fetches the next ten and appends them to the same adapter. The static helpers only forward
 * to instance members, and startProfile builds the intent that carries the id under "USER_ID".
 */
package com.Renmenia.prankwars.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.Renmenia.prankwars.App;
import com.Renmenia.prankwars.R;
import com.Renmenia.prankwars.adapter.PrankCallListAdapter;
import com.Renmenia.prankwars.api.DefaultApi;

import app.analytics.AnalyticsFlags;
import app.data.model.Prank;
import app.data.model.ProfileCalls;
import app.data.model.UserProfile;
import app.dialog.DialogHelper2;
import app.model.request.PagedRequest;
import app.ui.listeners.EndlessRecyclerScrollListener;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity that displays a profile and a list of the last pranks on the user timeline
 */
public class ProfileActivity extends AppCompatActivity {

    /**
     * Filled by ButterKnife.bind in onCreate, so these views are null before that call.
     */
    @BindView(R.id.profile_picture)
    public ImageView profilePictureImageView;
    @BindView(R.id.profile_name)
    public TextView nameTextView;
    @BindView(R.id.profile_level)
    public TextView levelTextView;
    @BindView(R.id.pranks_recyclerview)
    public RecyclerView recyclerView;
    @BindView(R.id.empty_layout)
    public View emptyLayout;

    /**
     * Stays null until the first profile response reaches setupPranks, which is why onPause checks
     * it before use.
     */
    public PrankCallListAdapter adapter;
    public DefaultApi api;
    /**
     * Read from the "USER_ID" extra, the key startProfile writes; getStringExtra gives null if the
     * intent lacks it.
     */
    public String userId;
    public String sessionToken;

    // region Lifecycle
    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that view inflation for this screen passes
        // through its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Must come after setContentView, because binding looks the views up in the inflated
        // layout.
        ButterKnife.bind(this);
        api = App.getInstance().getApi();
        // Get token from sessionManager
        sessionToken = App.getInstance().getAppState().getToken(this);

        userId = getIntent().getStringExtra("USER_ID");


        // The progress dialog stays up until one of the two callbacks below dismisses it.
        DialogHelper2.showProgress(this);
        // First page: offset 0, limit 10, the same page size loadProfilePage uses, so the scroll
        // pages continue from item 10.
        api.getProfile(new PagedRequest(userId, sessionToken, 0, 10)).enqueue(new Callback<ProfileCalls>() {
            @Override
            public void onResponse(final Call<ProfileCalls> call, final Response<ProfileCalls> response) {
                DialogHelper2.dismissProgress();
                // When handleError reports the response as handled, the views are left unfilled
                // and the list is never set up.
                if (DialogHelper2.handleError(response, ProfileActivity.this)) return;
                ProfileCalls profile = response.body();
                UserProfile profileData = profile.getProfile();
                // Setup image
                RequestOptions reqOptions = new RequestOptions()
                        .transform(
                                new CenterCrop(),
                                new RoundedCorners((int) DialogHelper2.dpToPx(8, ProfileActivity.this)));
                // Setup profile image
                String profileImage = profileData.getProfileImage();
                // The image is loaded only when a URL is present. The transforms crop to the view
                // first and then round 8dp corners, so the corners are cut on the cropped result.
                if (profileImage != null)
                    Glide.with(ProfileActivity.this).load(profileImage).apply(reqOptions).into(profilePictureImageView);

                // A space and the last name are added only when a last name exists: "Ana" with a
                // null last name gives "Ana", and "Ana" with "Ruiz" gives "Ana Ruiz".
                StringBuilder nameBuilder = new StringBuilder();
                nameBuilder.append(profileData.getName().getFirst());

                if (profileData.getName().getLast() != null) {
                    nameBuilder.append(" ");
                    nameBuilder.append(profileData.getName().getLast());
                }

                String name = nameBuilder.toString();
                nameTextView.setText(name);
                // Setup level text
                String level = profileData.getLevel();
                levelTextView.setText(level);

                showPranks(ProfileActivity.this, profile.getCalls());
            }

            @Override
            public void onFailure(Call<ProfileCalls> call, Throwable t) {
                // On a network failure only a toast is shown; the header and the list stay as the
                // layout defines them.
                DialogHelper2.dismissProgress();
                Toast.makeText(ProfileActivity.this, R.string.generic_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            // Stops whatever item the adapter is playing when the screen leaves the foreground.
            adapter.stopPlayingItem();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the toolbar with the profile title is set up again each time
        // the screen returns.
        DialogHelper2.setupToolbar(getWindow().getDecorView(), this, true, true, R.string.profile_title, false);
    }
    // endregion

    // region Pranks
    public final void setupPranks(List<Prank> pranks) {

        // The empty view shows when the first page has no pranks, but the adapter and the scroll
        // listener are still created.
        if (pranks.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Setup adapter
        adapter = new PrankCallListAdapter(this, this, pranks, false, PrankCallListAdapter.FeedType.HOME_FEED, recyclerView, PrankCallListAdapter.HeaderType.NONE, null);
        // Counts are shown in full on this screen rather than abbreviated.
        adapter.setAbbreviateCounts(false);
        recyclerView.setAdapter(adapter);
        // Setup endless scroll
        EndlessRecyclerScrollListener scrollListener = new EndlessRecyclerScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                // Load next pranks page
                if (AnalyticsFlags.enabled) {
                    String message = "onLoadMore: " + page;
                }
                // Forwards the listener's page number to loadProfilePage.
                loadMoreProfile(ProfileActivity.this, page);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * The offset is (page - 1) * 10, so page 2 asks for items 10–19 and page 3 asks for items
     * 20–29.
     */
    public final void loadProfilePage(int page) {
        // load next page
        api.getProfile(new PagedRequest(userId, sessionToken, (page - 1) * 10, 10)).enqueue(new Callback<ProfileCalls>() {
            @Override
            public void onResponse(final Call<ProfileCalls> call, final Response<ProfileCalls> response) {
                if (DialogHelper2.handleError(response, ProfileActivity.this)) return;
                ProfileCalls calls = response.body();
                // Appends the new page to the adapter created in setupPranks; a failed call adds
                // nothing.
                getAdapter(ProfileActivity.this).addItems(calls.getCalls());
            }

            @Override
            public void onFailure(Call<ProfileCalls> call, Throwable t) {
            }
        });
    }
    // endregion

    // region Deep Links

    /**
     * Starts the profile activity
     *
     * @param context a reference to a context
     * @param userId  the user id to show profile for
     */
    public static void startProfile(Context context, String userId) {
        // The extra key has to match the one onCreate reads.
        Intent profileIntent = new Intent(context, ProfileActivity.class);
        profileIntent.putExtra("USER_ID", userId);
        context.startActivity(profileIntent);
    }
    // endregion

    public static PrankCallListAdapter getAdapter(ProfileActivity activity) {
        // Gives null if the first page has not yet arrived.
        return activity.adapter;
    }

    public static void showPranks(ProfileActivity activity, List<Prank> pranks) {
        activity.setupPranks(pranks);
    }

    public static void loadMoreProfile(ProfileActivity activity, int page) {
        activity.loadProfilePage(page);
    }
}
