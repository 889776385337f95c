/*
 * Search screen that shows a category list until the user types and then switches to prank search
 * results. onCreate binds the views, wires the listeners (setupListeners also creates the api
 * client) and loads the first page of categories. Every text change hides the categories, shows
 * the results and runs searchPranks. searchPranks snapshots the query so that late responses for
 * older text are dropped, and each accepted response rebuilds the results adapter and replaces the
 * scroll listener that pages through loadSearchPage. Categories arrive as Avatar items, which are
 * mapped to LocalizedText entries: the first page goes into the categories list, and later pages
 * are added through the adapter.
 */
package com.Renmenia.prankwars.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Renmenia.prankwars.App;
import com.Renmenia.prankwars.R;
import com.Renmenia.prankwars.adapter.PrankCallListAdapter;
import com.Renmenia.prankwars.api.DefaultApi;

import app.adapter.CategoriesAdapter;
import app.base.BaseActivity;

import app.data.model.Avatar;
import app.data.model.LocalizedText;
import app.data.model.Prank;
import app.dialog.AppPreferences;
import app.dialog.DialogHelper2;
import app.model.request.SearchRequest;
import app.ui.listeners.EndlessRecyclerScrollListener;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity that displays search functionality
 */
public class SearchActivity extends BaseActivity {

    public EditText searchEditText;
    public LinearLayout backButtonLayout;
    public RelativeLayout plusLayout;
    public TextView cancelSearchText;
    public ArrayList<?> items;
    /**
     * Assigned at the end of setupListeners, so searchPranks and loadSearchPage depend on onCreate
     * having run that method.
     */
    public DefaultApi api;
    public Context context = this;
    public PrankCallListAdapter pranksAdapter;
    /**
     * Holds the latest text sent to the search. The stale-response check and the paging requests
     * in loadSearchPage both read it.
     */
    public String searchQuery;
    public AppPreferences sessionManager;
    public DialogHelper2 dialogHelper;
    public RecyclerView searchResultsList;
    public CategoriesAdapter categoriesAdapter;
    /**
     * Filled by the first category response, then handed to CategoriesAdapter in
     * setupCategoriesList.
     */
    public ArrayList<LocalizedText> categories = new ArrayList<LocalizedText>();
    /**
     * The listener of the current result list. Each new search replaces it, and loadSearchPage
     * reports failed pages to it.
     */
    public EndlessRecyclerScrollListener scrollListener;
    public RecyclerView categoriesList;

    // region Lifecycle
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Setup instance vars
        items = new ArrayList<>();
        sessionManager = App.getInstance().getAppState();
        dialogHelper = new DialogHelper2();
        // Bind views
        bindViews();
        // Setup listeners
        setupListeners();
        // Load categories
        loadCategories();
    }

    public void loadCategories() {
        // First category page: skip 0, limit 10, the same page size the scroll listener in
        // setupCategoriesList uses.
        SearchRequest req = new SearchRequest("5887904516a10000042fc4d6", 0, 10);
        App.getInstance().getApi().getCategories(req).enqueue(new Callback<List<Avatar>>() {
            @Override
            public void onResponse(Call<List<Avatar>> call, Response<List<Avatar>> response) {
                // check if still alive
                if (isFinishing()) return;
                //Handle success
                List<Avatar> items = response.body();
                // A null body still leads to initCategories, which then sets up the list with
                // whatever categories already holds.
                if (items != null) {
                    for (Avatar item : items) {
                        LocalizedText catItem = new LocalizedText();
                        // Mapping: the avatar id goes to name, its name to label, and its image
                        // URL to description when an image exists.
                        catItem.setName(item.getId());
                        catItem.setLabel(item.getName());
                        if (item.getImage() != null) {
                            catItem.setDescription(item.getImage().getUrl());
                        }
                        categories.add(catItem);
                    }
                }
                // The category list gets its adapter and scroll listener only here, so after a
                // failed first request it is never set up.
                initCategories(SearchActivity.this);
            }

            @Override
            public void onFailure(Call<List<Avatar>> call, Throwable t) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public static void initCategories(SearchActivity activity) {
        activity.setupCategoriesList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Toolbar without a title, unlike the profile screen.
        DialogHelper2.setupToolbar(getWindow().getDecorView(), this, false, true, null, false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any playing prank when the screen is no longer visible.
        if (pranksAdapter != null)
            pranksAdapter.stopPlaying();
    }
    // endregion

    // region Pranks Search
    public final void searchPranks() {
        searchQuery = searchEditText.getText().toString();
        // Final copy of the query for the callback. If the user types "ca" and then "cat", the
        // late "ca" response no longer matches searchQuery and is dropped.
        final String query = searchQuery;
        String token = sessionManager.getToken(this);
        // First page: skip 0, limit 15; loadSearchPage uses the same page size.
        SearchRequest req = new SearchRequest(0, 15, token, searchQuery);
        api.searchPranks(req).enqueue(new Callback<List<Prank>>() {
            @Override
            public void onResponse(Call<List<Prank>> call, Response<List<Prank>> response) {
                // check if still alive, and drop the results of a query typed over since
                if (isFinishing() || !query.equals(searchQuery)) return;
                // Setup search results list
                LinearLayoutManager layoutManager = new LinearLayoutManager(SearchActivity.this);
                getSearchResultsList(SearchActivity.this).setLayoutManager(layoutManager);
                // Auto-measure and a non-fixed size let the list's height follow its content.
                getSearchResultsList(SearchActivity.this).getLayoutManager().setAutoMeasureEnabled(true);
                getSearchResultsList(SearchActivity.this).setHasFixedSize(false);
                // Every accepted response builds a new adapter, so the previous results are
                // replaced rather than appended to.
                pranksAdapter = new PrankCallListAdapter(context, SearchActivity.this, response.body(), true, PrankCallListAdapter.FeedType.SEARCH, getSearchResultsList(SearchActivity.this), PrankCallListAdapter.HeaderType.NONE, null);
                getSearchResultsList(SearchActivity.this).setAdapter(pranksAdapter);
                // Replace the scroll listener of the previous search
                getSearchResultsList(SearchActivity.this).removeOnScrollListener(scrollListener);
                scrollListener = new EndlessRecyclerScrollListener(layoutManager) {
                    @Override
                    public void onLoadMore(int page) {
                        loadSearchPage(page);
                    }
                };
                getSearchResultsList(SearchActivity.this).addOnScrollListener(scrollListener);
            }

            @Override
            public void onFailure(Call<List<Prank>> call, Throwable t) {
            }
        });
    }

    public static RecyclerView getSearchResultsList(SearchActivity activity) {
        return activity.searchResultsList;
    }

    public static RecyclerView getCategoriesList(SearchActivity activity) {
        return activity.categoriesList;
    }

    public static void runSearch(SearchActivity activity) {
        activity.searchPranks();
    }

    public static EndlessRecyclerScrollListener getScrollListener(SearchActivity activity) {
        return activity.scrollListener;
    }

    public static EndlessRecyclerScrollListener setScrollListener(SearchActivity activity, EndlessRecyclerScrollListener listener) {
        activity.scrollListener = listener;
        return listener;
    }

    public void loadSearchPage(int page) {
        String token = sessionManager.getToken(this);
        // Offset (page - 1) * 15 with the current searchQuery, so page 2 asks for items 15–29.
        SearchRequest req = new SearchRequest((page - 1) * 15, 15, token, searchQuery);
        api.searchPranks(req).enqueue(new Callback<List<Prank>>() {
            @Override
            public void onResponse(Call<List<Prank>> call, Response<List<Prank>> response) {
                // check if still alive
                if (isFinishing()) return;
                //Handle success
                if (response.isSuccessful())
                    pranksAdapter.addItems(response.body());
                else {
                    // Both an unsuccessful HTTP response and a network failure are reported to the
                    // current listener through onLoadError.
                    getScrollListener(SearchActivity.this).onLoadError();
                }
            }

            @Override
            public void onFailure(Call<List<Prank>> call, Throwable t) {
                getScrollListener(SearchActivity.this).onLoadError();
            }
        });
    }

    public final void setupListeners() {

        // The back area behaves like the system back key.
        backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke sends a new search, including the one that empties the field; any
                // exception is only printed.
                try {
                    getCategoriesList(SearchActivity.this).setVisibility(View.GONE);
                    getSearchResultsList(SearchActivity.this).setVisibility(View.VISIBLE);
                    searchPranks();

                    // The cancel text is visible only while the field holds text.
                    if (searchEditText.getText().length() > 0) {
                        cancelSearchText.setVisibility(View.VISIBLE);
                    } else {
                        cancelSearchText.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows cancel again when the text has exactly one character.
                if (s.length() == 1) {
                    cancelSearchText.setVisibility(View.VISIBLE);

                }

            }
        });

        cancelSearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires onTextChanged, which shows the results list; the two
                // lines below must follow it to switch back to categories.
                searchEditText.setText("");
                getCategoriesList(SearchActivity.this).setVisibility(View.VISIBLE);
                getSearchResultsList(SearchActivity.this).setVisibility(View.GONE);
            }
        });

        // Create the api
        api = App.getInstance().getApiClient().createService(DefaultApi.class);
    }
    // endregion

    // region Helper Methods
    public final void bindViews() {
        // Must run before setupListeners, which attaches listeners to these views.
        searchEditText = findViewById(R.id.editSearchView);
        backButtonLayout = findViewById(R.id.layoutBackButton);
        plusLayout = findViewById(R.id.layoutPlus);
        cancelSearchText = findViewById(R.id.txtCancelSearch);
        searchResultsList = findViewById(R.id.search_data_list);
        categoriesList = findViewById(R.id.recyclerViewCategories);
    }

    /**
     * Runs once, from the first category response, using the categories collected so far.
     */
    public final void setupCategoriesList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        categoriesList.setLayoutManager(layoutManager);
        categoriesList.getLayoutManager().setAutoMeasureEnabled(true);
        categoriesAdapter = new CategoriesAdapter(this, categories);
        categoriesList.setAdapter(categoriesAdapter);

        // Scroll listener
        categoriesList.addOnScrollListener(new EndlessRecyclerScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                // Page 2 skips the first ten categories, matching the limit of the first load.
                Integer skip = (page - 1) * 10;
                Integer limit = 10;
                SearchRequest req = new SearchRequest("5887904516a10000042fc4d6", skip, limit);
                App.getInstance().getApi().getCategories(req).enqueue(new Callback<List<Avatar>>() {
                    @Override
                    public void onResponse(Call<List<Avatar>> call, Response<List<Avatar>> response) {
                        // check if still alive
                        if (isFinishing()) return;
                        //Handle success
                        List<Avatar> items = response.body();
                        if (items != null) {
                            for (Avatar item : items) {
                                LocalizedText catItem = new LocalizedText();
                                catItem.setName(item.getId());
                                catItem.setLabel(item.getName());
                                if (item.getImage() != null) {
                                    catItem.setDescription(item.getImage().getUrl());
                                }
                                // Later pages are added through the adapter one by one instead of
                                // through the categories list.
                                categoriesAdapter.addItem(catItem);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<List<Avatar>> call, Throwable t) {
                    }
                });
            }
        });
    }
    // endregion
}
