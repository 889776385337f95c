/*
 * Shows the home feed list. onCreateView creates the API service, binds views, validates the
 * session, prepares an endless scroll listener, shows a progress dialog, may offer a language
 * chooser and calls loadFeed. That first page passes through FeedCallback and NewPrankCallback
 * before setupFeedAdapter builds the adapter and attaches the scroll listener, and scrolling then
 * calls loadPage, which appends later pages. validateSession runs on create and on every resume,
 * saves account values to AppPreferences and toggles the feed buttons when the tournament flag
 * changes.
 */
package com.Renmenia.prankwars.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.Renmenia.prankwars.App;
import com.Renmenia.prankwars.R;
import com.Renmenia.prankwars.activity.ChangeLanguageActivity;
import com.Renmenia.prankwars.adapter.LanguageAdapter;
import com.Renmenia.prankwars.adapter.PrankCallListAdapter;
import com.Renmenia.prankwars.api.DefaultApi;
import com.afollestad.materialdialogs.MaterialDialog;

import app.analytics.AnalyticsFlags;
import app.data.model.Offer;
import app.data.model.Prank;
import app.data.model.UserAccount;
import app.dialog.AppPreferences;
import app.dialog.DialogHelper2;
import app.model.request.TaggedListRequest;
import app.ui.listeners.EndlessRecyclerScrollListener;
import d.a.a.ui.BaseFragment;

import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends BaseFragment {

    /**
     * Registered on every adapter that setupFeedAdapter builds.
     */
    public PrankCallListAdapter.AdapterListener adapterListener;

    @BindView(R.id.recyclerview_home_feed)
    public RecyclerView feedRecyclerView;
    @BindView(R.id.empty_layout)
    public View emptyLayout;
    public Unbinder unbinder;
    public EndlessRecyclerScrollListener scrollListener;
    public PrankCallListAdapter adapter;
    public AppPreferences prefs;
    public DefaultApi api;
    public View rootView;
    /**
     * Read from AppPreferences in onCreateView and again in every validateSession, and sent with
     * each feed and validate request.
     */
    public String token;
    public MaterialDialog languageDialog;
    /**
     * Set by NewPrankCallback when getNewPrank succeeds and passed into the adapter; it stays null
     * if that call fails on the first load.
     */
    public Prank pendingPrank = null;

    /**
     * The last tournament flag from validateUser; NewPrankCallback applies it to the feed buttons
     * once the adapter exists.
     */
    public boolean showTournament;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Created first because validateSession, the language list and loadFeed all send requests
        // through it.
        api = App.getInstance().getApiClient().createService(DefaultApi.class);

        View view = inflater.inflate(R.layout.fragment_home, container, false);
        unbinder = ButterKnife.bind(this, view);
        prefs = App.getInstance().getAppState();

        rootView = view;

        // Set up the feed list layout
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        feedRecyclerView.setLayoutManager(layoutManager);

        AppPreferences prefs = App.getInstance().getAppState();
        token = prefs.getToken(getContext());

        // Validate session and refresh the stored user state
        validateSession();

        // Load the next page when the feed is scrolled to the bottom
        scrollListener = new EndlessRecyclerScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                if (AnalyticsFlags.enabled) {
                    String message = "onLoadMore: " + page;
                }

                loadPage(page);
            }
        };

        // Uses the container's context, so the container must be non-null here; this context feeds
        // both the language dialog and the feed adapter.
        Context context = container.getContext();
        // Dismissed by FeedCallback when the fragment is detached or the feed fails, and otherwise
        // by NewPrankCallback.
        DialogHelper2.showProgress(getContext());

        // The chooser appears only when no language is saved and the default locale is English:
        // en_US gives "en" and shows it, while de_DE gives "de" and skips it.
        if (prefs.getLanguage(getContext()) == null) {
            Locale locale = Locale.getDefault();
            if (locale.getLanguage().equals(new Locale("en").getLanguage())) {
                // May be null when nothing is cached, in which case languageList fetches the list.
                List<Offer> offers = App.getInstance().getOffers();
                languageDialog = new MaterialDialog.Builder(context)
                        .title(R.string.change_language)
                        .customView(languageList(context, offers), false)
                        .show();
            }
        }

        loadFeed(context);

        return view;
    }

    /**
     * MaterialDialog 0.9.6.0 takes only support-library adapters in adapter(), so the androidx
     * LanguageAdapter goes into the dialog as a custom view list.
     */
    private RecyclerView languageList(Context context, List<Offer> offers) {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new LanguageAdapter(context, offers, R.layout.item_language));
        // Nothing is cached on a first run: the list fills when the server answers.
        if (offers == null) api.listLanguages().enqueue(new Callback<List<Offer>>() {
            @Override
            public void onResponse(Call<List<Offer>> call, Response<List<Offer>> response) {
                // Swaps in an adapter over the server's list once it arrives.
                list.setAdapter(new LanguageAdapter(context, response.body(), R.layout.item_language));
            }

            @Override
            public void onFailure(Call<List<Offer>> call, Throwable t) {
            }
        });
        return list;
    }

    public final void loadFeed(Context context) {
        // The first page: offset 0 and 15 items, the same page size that loadPage uses.
        Call<List<Prank>> call = api.getFeed(new TaggedListRequest(
                token, 0, 15
        ));

        call.enqueue(new FeedCallback(this, context));
    }

    /**
     * Loads the given feed page when the feed is scrolled to the bottom
     * @param page - next page to fetch
     */
    public void loadPage(int page) {
        // Pages are 1-based: page 1 maps to offset 0 and page 3 to offset 15 * 2 = 30, each with
        // limit 15.
        int pagesBefore = page - 1;
        int limit = 15;
        Call<List<Prank>> call = api.getFeed(new TaggedListRequest(
                token, limit * pagesBefore, limit
        ));
        call.enqueue(new Callback<List<Prank>>() {
            @Override
            public void onResponse(Call<List<Prank>> call, Response<List<Prank>> response) {
                if (!isAdded()) return;

                if (response.isSuccessful()) {
                    // Appends to the adapter built by setupFeedAdapter, which must already exist.
                    adapter.addItems(response.body());
                } else {
                    scrollListener.onLoadError();
                }
            }

            @Override
            public void onFailure(Call<List<Prank>> call, Throwable t) {
                scrollListener.onLoadError();
            }
        });
    }

    /**
     * Remove events from previously attached adapter
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.clearListeners();
        }
    }

    public final void setupFeedAdapter(Response<List<Prank>> response, Context context) {
        // unbind in onDestroyView nulls the bound views, so a late callback finds them null here.
        if (emptyLayout != null) {
            // body() is non-null here because FeedCallback only continues on a successful
            // response.
            if (response.body().size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
        }

        // A fresh adapter replaces any previous one, holding the feed items and the pending prank,
        // which may be null.
        adapter = new PrankCallListAdapter(
                context,
                getActivity(),
                response.body(),
                false,
                PrankCallListAdapter.FeedType.HOME_FEED,
                feedRecyclerView,
                PrankCallListAdapter.HeaderType.FEED_BUTTONS,
                pendingPrank
        );
        adapter.addAdapterListener(adapterListener);

        // The scroll listener is attached together with the adapter, so loadPage, which appends to
        // the adapter, cannot run before the adapter exists.
        if (feedRecyclerView != null) {
            feedRecyclerView.setAdapter(adapter);
            feedRecyclerView.addOnScrollListener(scrollListener);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onStop() {
        super.onStop();

        // The adapter is null until the first feed arrives, so it is checked before use.
        if (adapter != null) {
            adapter.stopPlaying();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (adapter != null) {
            adapter.stopPlayingItem();
        }

        // The dialog is only shown from onCreateView, so it does not come back on resume.
        if (languageDialog != null)
            languageDialog.dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the stored credit and flags each time the fragment returns to the foreground,
        // in addition to the call in onCreateView.
        validateSession();

        DialogHelper2.setupToolbar(rootView, getContext(), false, true, R.string.feed_title, true);
    }

    /**
     * Validate session and refresh the stored user state
     */
    public final void validateSession() {
        App app = App.getInstance();
        AppPreferences prefs = app.getAppState();
        token = prefs.getToken(getContext());

        api.validateUser(token).enqueue(new Callback<UserAccount>() {
            @Override
            public void onResponse(Call<UserAccount> call, Response<UserAccount> response) {
                // Ignores answers that arrive after the fragment has been detached.
                if (!isAdded())
                    return;

                if (response.isSuccessful()) {
                    if (getContext() == null)
                        return;

                    prefs.setCreditAmount(getContext(), response.body().getCredit());
                    prefs.setCryptoSupported(getContext(), response.body().isAllowCrypto());

                    showTournament = response.body().getShowTournament();

                    // The stored flag is read before the next line overwrites it. For example,
                    // stored false and server true gives true, so the visible buttons are updated.
                    boolean weeklyDiffers = prefs.isTournamentShown(getContext()) != showTournament;
                    prefs.setTournamentShown(getContext(), showTournament);
                    prefs.setAnonymous(getContext(), response.body().isAnonymous());

                    prefs.setPassedFreePrankLimit(getContext(), response.body().isPassedFreePrankLimitToday());

                    // Update the feed buttons when the tournament flag changed
                    if (weeklyDiffers && adapter != null)
                        adapter.setFeedButtonsVisible(showTournament);

                } else {
                    // Error statuses reuse onFailure with a null throwable, which then prints
                    // nothing.
                    this.onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<UserAccount> call, Throwable t) {
                if (t != null)
                    t.printStackTrace();
            }
        });
    }

    /**
     * No id is given here; HomeFragment_ViewBinding wires this method to the view R.id.settings.
     */
    @OnClick
    public void onSettings() {
        Intent settingsIntent = new Intent(getActivity(), ChangeLanguageActivity.class);
        startActivity(settingsIntent);
    }

}
