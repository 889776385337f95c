/*
 * Shows a scrollable list of prank calls fetched from the server, choosing one of five feeds from
 * the launching intent's extras: calls for a tag, a slider page, the user's successful or
 * unsuccessful calls, or favorites. onCreate picks the feed and calls its loader, which fetches a
 * first page of 15 and hands it to showList to build the adapter. Every loader but the slider one
 * also stores a pager runnable, which loadPage later reconfigures and runs as the list scrolls,
 * appending each page. Tapping an item's menu records currentCall and itemPosition and expands a
 * sliding panel; its submit, delete and report actions all read those two fields.
 */
package com.Renmenia.prankwars.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Renmenia.prankwars.App;
import com.Renmenia.prankwars.R;
import com.Renmenia.prankwars.adapter.PrankCallListAdapter;
import com.Renmenia.prankwars.api.DefaultApi;
import com.google.gson.internal.LinkedTreeMap;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import app.analytics.AnalyticsFlags;
import app.analytics.AnalyticsTracker;
import app.data.model.ApiResult;
import app.data.model.Prank;
import app.data.model.PrankPack;
import app.data.model.UserAccount;
import app.dialog.CountdownRunnable;
import app.dialog.DialogHelper2;
import app.model.request.IdTokenRequest;
import app.model.request.IssueReport;
import app.model.request.TaggedListRequest;
import app.ui.listeners.EndlessRecyclerScrollListener;
import d.a.a.model.FilterRequest;
import app.base.BaseActivity;
import com.amplitude.api.Identify;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import me.grantland.widget.AutofitHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CallCollectionActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;

    @BindView(R.id.credit_txtview)
    public TextView creditText;

    @BindView(R.id.sliding_layout)
    public SlidingUpPanelLayout slidingPaneLayout;

    @BindView(R.id.layoutPlus)
    public View plusLayout;

    @BindView(R.id.bottom_menu_submit)
    public TextView menuSubmit;

    @BindView(R.id.bottom_menu_delete)
    public TextView menuDelete;

    /**
     * Created in onCreate before any loader runs, so every request method can use it.
     */
    public DefaultApi api;

    /**
     * Set only by the item menu listener in showList, before the panel is expanded, so panel
     * actions always see the call whose menu was tapped.
     */
    public Prank currentCall;
    public int itemPosition;

    public PrankCallListAdapter adapter;
    /**
     * Chosen once in onCreate and passed to the adapter in showList, so it must be set before the
     * first page arrives.
     */
    public PrankCallListAdapter.FeedType pageType;

    /**
     * Stays null for the slider feed, which makes loadPage a no-op there; the other loaders
     * replace it with a runnable bound to their own request.
     */
    public CountdownRunnable pager;


    /**
     * Opens the coins screen only when a token is stored; otherwise the login dialog is shown
     * instead.
     */
    @OnClick public void onCoinClick() {
        if (App.getInstance().getAppState().hasToken(this)) startActivity(new Intent(this, CoinsActivity.class));
        else DialogHelper2.showLoginDialog(this);
    }

    @OnClick public void onSubmitToHallOfFameClick() {
        slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);

        // Opens the Hall of Fame screen for the call selected through the item menu.
        Intent intent = new Intent(this, HallOfFameActivity.class);
        intent.putExtra("screen", "Successful Calls");
        intent.putExtra("CALL_ID", currentCall.getId());
        intent.putExtra("audioUrl", currentCall.getFileUrl());
        intent.putExtra("PrankTitle", currentCall.getTitle());
        // The image may come back from Gson either as a plain String or as a LinkedTreeMap (a JSON
        // object); in the map case its "url" entry is used, so {"url": "x.png"} yields "x.png".
        intent.putExtra("backgroundImage", currentCall.getImage() instanceof String ? (String) currentCall.getImage() : (String) ((LinkedTreeMap<?, ?>)currentCall.getImage()).get("url"));
        intent.putExtra("CharacterPicture", "");
        startActivity(intent);
    }

    @OnClick public void onDelete() {
        slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);

        // The delete request carries the selected call's id and the stored token.
        IdTokenRequest body = new IdTokenRequest(
                currentCall.getId(),
                App.getInstance().getAppState().getToken(this)
        );

        api.deleteCall(body).enqueue(new Callback<ApiResult>() {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                // Callbacks can arrive after the user has left, so a closing activity is not
                // touched.
                if (isFinishing()) return;
                // When handleError reports that it dealt with the response, nothing more is done
                // here.
                if (DialogHelper2.handleError(response, CallCollectionActivity.this)) return;

                // Three outcomes: a true success flag removes the row at the remembered
                // itemPosition; otherwise a server message is toasted; otherwise onFailure is
                // reused with a null throwable to show the generic delete-failed toast.
                if (response.isSuccessful() && response.body() != null && response.body().getSuccess() != null && response.body().getSuccess()) adapter.removeItem(itemPosition);
                else if (response.body() != null && response.body().getMessage() != null) Toast.makeText(CallCollectionActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                else onFailure(call, null);
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {
                Toast.makeText(CallCollectionActivity.this, R.string.delete_item_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Closes the panel without acting on currentCall.
     */
    @OnClick public void onCancelClick() {
        slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_collection);
        ButterKnife.bind(this);

        // credit count
        int coins = App.getInstance().getAppState().getCreditAmount(this);
        creditText.setText(String.valueOf(coins));
        // Lets the credit text shrink to fit its view when the number is long.
        AutofitHelper.create(creditText);

        // The spinner shown here is dismissed by whichever loader's callback runs.
        DialogHelper2.showProgress(this);
        api = App.getInstance().getApiClient().createService(DefaultApi.class);
        final String pageId = getIntent().getStringExtra("pageId");
        final String tagId = getIntent().getStringExtra("tag_id");
        final Boolean tagPrank = getIntent().getBooleanExtra("tag_prank", false);
        // The mere presence of "successful" selects this feed; its value, read below with a
        // default of true, decides which half is listed.
        final boolean isSuccessfulCalls = getIntent().hasExtra("successful");

        // Precedence is tag_id, then pageId, then the successful extra, then favorites, so an
        // intent carrying both tag_id and pageId shows the tag feed.
        if (tagId != null) {
            pageType = PrankCallListAdapter.FeedType.TAG_PAGE;
            loadTaggedPage(tagId, tagPrank);
        } else if (pageId != null) {
            pageType = PrankCallListAdapter.FeedType.SLIDER_PAGE;
            loadSlidePage(pageId);
        } else if (isSuccessfulCalls) {
            final boolean successful = getIntent().getBooleanExtra("successful", true);

            if (successful) {
                pageType = PrankCallListAdapter.FeedType.SUCCESSFUL_CALLS;
            } else {
                pageType = PrankCallListAdapter.FeedType.UNSUCCESSFUL_CALLS;
                // Unsuccessful calls cannot be submitted or deleted, so those panel entries are
                // hidden.
                menuSubmit.setVisibility(View.GONE);
                menuDelete.setVisibility(View.GONE);
            }
            loadCalls(successful);
        } else {
            pageType = PrankCallListAdapter.FeedType.FAVORITES;
            loadFavorites();
        }

        // disable dragging by the user and keep the panel hidden - it is controlled manually
        slidingPaneLayout.setTouchEnabled(false);
        slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Lists the user's own calls filtered by success, with the first page fetched here and later
     * pages fetched by the pager.
     */
    public final void loadCalls(final boolean successful) {
        final String token = App.getInstance().getAppState().getToken(this);

        // 1st page
        Call<List<Prank>> call = api.getMyCalls(new FilterRequest(token, 0, 15, successful));
        call.enqueue(new Callback<List<Prank>>() {
            @Override
            public void onResponse(Call<List<Prank>> call, Response<List<Prank>> response) {
                if (isFinishing()) return;
                if (DialogHelper2.handleError(response, CallCollectionActivity.this)) return;

                DialogHelper2.dismissProgress();

                List<Prank> pranks = response.body();
                PrankPack pack = new PrankPack();
                pack.setTitle(successful ? getString(R.string.successful_calls) : getString(R.string.unsuccessful_calls));
                // A null body becomes an empty list, so showList always gets a list.
                pack.setCalls(pranks != null ? pranks : new ArrayList<Prank>());
                showList(pack, false);
            }

            @Override
            public void onFailure(Call<List<Prank>> call, Throwable t) {
                DialogHelper2.dismissProgress();
                // If the first page cannot be fetched, the screen is closed rather than left
                // empty.
                finish();
            }
        });

        // next pages
        pager = new CountdownRunnable(0, 15) {
            @Override
            public void run() {
                api.getMyCalls(new FilterRequest(token, elapsed, duration, successful)).enqueue(new Callback<List<Prank>>() {
                    @Override
                    public void onResponse(Call<List<Prank>> call, Response<List<Prank>> response) {
                        if (isFinishing()) return;
                        if (DialogHelper2.handleError(response, CallCollectionActivity.this)) return;

                        adapter.addItems(response.body());
                    }

                    @Override
                    public void onFailure(Call<List<Prank>> call, Throwable t) {

                    }
                });
            }
        };
    }

    /**
     * Same scheme as loadCalls, but without the success filter and with the favorites title.
     */
    public final void loadFavorites() {
        final String token = App.getInstance().getAppState().getToken(this);

        // 1st page
        Call<List<Prank>> call = api.getMyFavorites(new FilterRequest(token, 0, 15));
        call.enqueue(new Callback<List<Prank>>() {
            @Override
            public void onResponse(Call<List<Prank>> call, Response<List<Prank>> response) {
                if (isFinishing()) return;
                if (DialogHelper2.handleError(response, CallCollectionActivity.this)) return;

                DialogHelper2.dismissProgress();

                List<Prank> pranks = response.body();
                PrankPack pack = new PrankPack();
                pack.setTitle(getString(R.string.my_favorites));
                pack.setCalls(pranks != null ? pranks : new ArrayList<Prank>());
                showList(pack, false);
            }

            @Override
            public void onFailure(Call<List<Prank>> call, Throwable t) {
                DialogHelper2.dismissProgress();
                finish();
            }
        });

        // next pages
        pager = new CountdownRunnable(0, 15) {
            @Override
            public void run() {
                api.getMyFavorites(new FilterRequest(token, elapsed, duration)).enqueue(new Callback<List<Prank>>() {
                    @Override
                    public void onResponse(Call<List<Prank>> call, Response<List<Prank>> response) {
                        if (isFinishing()) return;
                        if (DialogHelper2.handleError(response, CallCollectionActivity.this)) return;

                        adapter.addItems(response.body());
                    }

                    @Override
                    public void onFailure(Call<List<Prank>> call, Throwable t) {

                    }
                });
            }
        };
    }

    /**
     * Fetches a whole pack, title and calls included, in one request; no pager is set, so this
     * feed never loads more pages.
     */
    public final void loadSlidePage(String id) {
        api.getSlidePage(new FilterRequest(id)).enqueue(new Callback<PrankPack>() {
            @Override
            public void onResponse(Call<PrankPack> call, Response<PrankPack> response) {
                if (isFinishing()) return;
                if (DialogHelper2.handleError(response, CallCollectionActivity.this)) return;
                // A non-2xx status takes the failure path with a null throwable, which closes the
                // screen.
                if (!response.isSuccessful()) {
                    onFailure(call, null);
                    return;
                }

                DialogHelper2.dismissProgress();
                PrankPack pack = response.body();
                showList(pack, false);
            }

            @Override
            public void onFailure(Call<PrankPack> call, Throwable t) {
                DialogHelper2.dismissProgress();
                finish();
            }
        });
    }

    /**
     * tagPrank picks listPranksByTag or listCallsByTag, and the same choice is reused for every
     * later page.
     */
    public final void loadTaggedPage(final String tagId, final Boolean tagPrank) {
        final String token = App.getInstance().getAppState().getToken(this);
        TaggedListRequest body = new TaggedListRequest(token, tagId, 0, 15);
        Call<List<Prank>> call = tagPrank ? api.listPranksByTag(body) : api.listCallsByTag(body);

        call.enqueue(new Callback<List<Prank>>() {
            @Override
            public void onResponse(Call<List<Prank>> call, Response<List<Prank>> response) {
                if (isFinishing()) return;
                if (DialogHelper2.handleError(response, CallCollectionActivity.this)) return;

                // The spinner is dismissed before the status check, so it also closes when the
                // request fails below.
                DialogHelper2.dismissProgress();

                if (!response.isSuccessful()) {
                    onFailure(call, null);
                    return;
                }

                List<Prank> pranks = response.body();
                PrankPack pack = new PrankPack();
                // The title fills tagged_format with the word for pranks or for calls, and with
                // the tag_name extra.
                pack.setTitle(String.format(getString(R.string.tagged_format), tagPrank ? getString(R.string.collection_title_pranks) : getString(R.string.collection_title_calls), getIntent().getStringExtra("tag_name")));
                pack.setCalls(pranks);
                // tagPrank is passed on as the adapter's tagsCounted flag.
                showList(pack, tagPrank);
            }

            @Override
            public void onFailure(Call<List<Prank>> call, Throwable t) {
                DialogHelper2.dismissProgress();
                finish();
            }
        });

        // next pages
        pager = new CountdownRunnable(0, 15) {
            @Override
            public void run() {
                TaggedListRequest pageRequest = new TaggedListRequest(token, tagId, elapsed, duration);
                Call<List<Prank>> call = tagPrank ? api.listPranksByTag(pageRequest) : api.listCallsByTag(pageRequest);

                call.enqueue(new Callback<List<Prank>>() {
                    @Override
                    public void onResponse(Call<List<Prank>> call, Response<List<Prank>> response) {
                        if (isFinishing()) return;
                        if (DialogHelper2.handleError(response, CallCollectionActivity.this)) return;

                        adapter.addItems(response.body());
                    }

                    @Override
                    public void onFailure(Call<List<Prank>> call, Throwable t) {

                    }
                });
            }
        };
    }

    @OnClick public void onBackButton() {
        finish();
    }

    /**
     * Index of the chosen report reason; it is sent to the server and also used to index
     * CallReportReason.values() in trackReport.
     */
    public int issueType;

    /**
     * Builds a full-width, untitled dialog; closing it discards the choice, while the positive
     * button sends the report before dismissing.
     */
    public final void showIssueDialog() {
        // Each dialog starts from the first reason, until the user picks another.
        issueType = 0;
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_issue, null);
        TextView positiveButton = view.findViewById(R.id.dialog_positive_button);
        ((RadioGroup) view.findViewById(R.id.dialog_reasons)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The reasons are listed in CallReportReason's order.
                issueType = group.indexOfChild(group.findViewById(checkedId));
            }
        });

        view.findViewById(R.id.dialog_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendIssueReport();
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        // A transparent window background lets the layout's own background show without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The window's current attributes are copied first so that only the width and height
        // change: full width and wrapped height.
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(params);
        dialog.show();
    }

    public final void sendIssueReport() {
        String callId = currentCall.getId();
        String token = App.getInstance().getAppState().getToken(this);
        // The reason index is sent as text, for example "2".
        IssueReport item = new IssueReport(callId, token, String.valueOf(issueType));
        api.reportIssue(item).enqueue(new Callback<ApiResult>() {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                if (isFinishing()) return;
                if (DialogHelper2.handleError(response, CallCollectionActivity.this)) return;

                // The toast shows the server's message if present, otherwise its error, otherwise
                // "Error".
                String message = "Error";
                if (response.body() != null)
                    message = response.body().getMessage() == null ? (response.body().getError() == null ? message : response.body().getError()) : response.body().getMessage();

                Toast.makeText(CallCollectionActivity.this, message, Toast.LENGTH_SHORT).show();

                // Analytics are logged only when the server reports success.
                if (response.body() != null && response.body().getSuccess() != null && response.body().getSuccess()) trackReport();
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {
                Toast.makeText(CallCollectionActivity.this, R.string.issue_report_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void trackReport() {
        // Depends on the radio buttons being in the same order as the enum constants.
        AnalyticsTracker.logCallReport(this, AnalyticsTracker.CallReportReason.values()[issueType]);
        new Identify().add("reportAmount", 1);
    }

    /**
     * The issue dialog opens whether token validation succeeds or fails; handleError still gets a
     * chance to react to the response first.
     */
    @OnClick public void onIssuesClick() {
        slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        DialogHelper2.showProgress(this);
        final String token = App.getInstance().getAppState().getToken(this);
        api.validateUser(token).enqueue(new Callback<UserAccount>() {
            @Override
            public void onResponse(Call<UserAccount> call, Response<UserAccount> response) {
                DialogHelper2.handleError(response, CallCollectionActivity.this);
                DialogHelper2.dismissProgress();
                showIssueDialog();
            }

            @Override
            public void onFailure(Call<UserAccount> call, Throwable t) {
                DialogHelper2.dismissProgress();
                showIssueDialog();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // adapter is null until the first page has been shown, so playback is stopped only once a
        // list exists.
        if (adapter != null) adapter.stopPlaying();
    }


    /**
     * Builds a new layout manager and adapter for the given pack, replacing any previous ones, and
     * attaches a scroll listener that requests further pages.
     */
    public final void showList(PrankPack collection, Boolean tagsCounted) {
        final LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        adapter = new PrankCallListAdapter(
                CallCollectionActivity.this,
                CallCollectionActivity.this,
                collection.getCalls(),
                tagsCounted,
                pageType,
                recyclerView,
                PrankCallListAdapter.HeaderType.COLLECTION_HEADER,
                null
        );
        adapter.setItemClickListener(new PrankCallListAdapter.ItemClickListener() {
            @Override
            public void onItemMenuClick(Prank call, int position) {
                // The panel actions work on this call and position.
                currentCall = call;
                itemPosition = position;
                slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }
        });
        recyclerView.setAdapter(adapter);
        // The header is set after the adapter is attached, taking its content from the pack.
        adapter.setCollectionHeader(collection);

        EndlessRecyclerScrollListener scrollListener = new EndlessRecyclerScrollListener(llm) {
            @Override public void onLoadMore(int currentPage) {
                if (AnalyticsFlags.enabled) String.format("onLoadMore: %d", currentPage);
                // The listener's page number drives the offset computed in loadPage.
                loadPage(currentPage);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Turns a page number into the pager's window: page 2 gives elapsed 15 and duration 15, and
     * page 3 gives elapsed 30.
     */
    public final void loadPage(int page) {
        if (pager == null) return;

        // show one page at a time
        pager.setDuration(15);
        pager.setElapsed((page - 1) * 15);
        pager.run();
    }

    /**
     * Wrapping the base context lets ViewPump intercept view inflation for this activity.
     */
    @Override public void attachBaseContext(Context newBase) {super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));}
}
