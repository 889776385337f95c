/*
 * Shows the pranks of one category in a scrolling list. The category comes from the serialized
 * LocalizedText passed as the "MODEL" intent extra: its name goes into every search request and
 * its label becomes the toolbar title. onCreate must call initViews and setupRecyclerView before
 * loadCategories, because loadCategories uses the api client and RecyclerView that
 * setupRecyclerView creates. The first response builds the adapter with up to 15 results. Later
 * pages come from the endless scroll listener, which calls loadPage and appends to that same
 * adapter. Tapping the search layout opens SearchActivity.
 */
package com.Renmenia.prankwars.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Renmenia.prankwars.App;
import com.Renmenia.prankwars.R;
import com.Renmenia.prankwars.adapter.PrankCallListAdapter;
import com.Renmenia.prankwars.api.DefaultApi;

import app.data.model.LocalizedText;
import app.data.model.Prank;
import app.model.request.SearchRequest;
import app.dialog.DialogHelper2;
import app.ui.listeners.EndlessRecyclerScrollListener;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import app.base.BaseActivity;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoriesActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Holds the activity itself as a Context; onClick uses it to build the SearchActivity intent.
     */
    private Context context = CategoriesActivity.this;
    private LinearLayout searchLayout;
    private TextView toolbarText;
    /**
     * Starts as an empty LocalizedText and is replaced when the intent carries a "MODEL" extra, so
     * later calls to getName and getLabel never run on null.
     */
    LocalizedText model;
    DefaultApi api;
    PrankCallListAdapter adapter;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private RelativeLayout plusLayout;
    private EndlessRecyclerScrollListener scrollListener;

    /**
     * Wraps the base context with ViewPump so that view inflation in this activity goes through
     * ViewPump's interception.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The toolbar is set up again on every resume, with the browse title, not only once at
        // creation.
        View decorView = getWindow().getDecorView();
        DialogHelper2.setupToolbar(decorView, CategoriesActivity.this, false, true, R.string.browse_title, false);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The adapter stays null until the first category response arrives, so stopping the
        // activity before then must skip stopPlaying.
        if (adapter != null) {
            adapter.stopPlaying();

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);

        model = new LocalizedText();
        // The extra is read twice: once to test for null and once to cast it to LocalizedText.
        if (getIntent().getSerializableExtra("MODEL") != null) {
            model = (LocalizedText) getIntent().getSerializableExtra("MODEL");
        }

        initViews();
        setupRecyclerView();

        // Runs last because it needs the api and recyclerView fields set by setupRecyclerView.
        loadCategories();
    }

    private void loadCategories() {

        // Loads the first page: 0 and 15 match what loadPage computes for page 1, so later pages
        // continue in 15-item steps.
        SearchRequest request = new SearchRequest(0, 15, model.getName() );
        api.getByCategory(request).enqueue(new Callback<List<Prank>>() {
            @Override
            public void onResponse(Call<List<Prank>> call, final Response<List<Prank>> response) {
                // The response can arrive after the user has left the screen; returning here keeps
                // a closing activity's views untouched.
                if (isFinishing()) {
                    return;
                }
                // When DialogHelper2.handleError returns true, the response is not used and no
                // adapter is created.
                if (DialogHelper2.handleError(response, CategoriesActivity.this)) {
                    return;
                }
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                // The adapter is created here and only here, so loadPage's addItems depends on
                // this first response having succeeded.
                adapter = new PrankCallListAdapter(CategoriesActivity.this, CategoriesActivity.this, response.body(), true, PrankCallListAdapter.FeedType.CATEGORY, recyclerView, PrankCallListAdapter.HeaderType.NONE, null);
                recyclerView.setAdapter(adapter);

            }

            @Override
            public void onFailure(Call<List<Prank>> call, Throwable t) {
                // On a network failure only a toast appears; the list stays empty and adapter
                // stays null.
                Toast.makeText(CategoriesActivity.this, R.string.generic_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads one more page for the scroll listener. The first argument is (page - 1) * 15, so page
     * 3 gives 30, and 15 is the page size. Results are appended to the existing adapter.
     */
    void loadPage(final int page) {
        SearchRequest request = new SearchRequest((page - 1) * 15, 15, model.getName() );
        api.getByCategory(request).enqueue(new Callback<List<Prank>>() {
            @Override
            public void onResponse(Call<List<Prank>> call, Response<List<Prank>> response) {
                if (isFinishing()) {
                    return;
                }
                if (DialogHelper2.handleError(response, CategoriesActivity.this)) {
                    return;
                }
                // Responses that pass handleError but are not successful are reported to the
                // scroll listener through onLoadError instead of being added.
                if (response.isSuccessful()) {
                    adapter.addItems(response.body());
                } else {
                    scrollListener.onLoadError();
                }
            }

            @Override
            public void onFailure(Call<List<Prank>> call, Throwable t) {
                // A network failure is reported to the scroll listener in the same way as an
                // unsuccessful response.
                scrollListener.onLoadError();
            }
        });

    }

    private void initViews() {

        toolbar = findViewById(R.id.toolbarFragment);
        searchLayout = findViewById(R.id.layoutSearch);
        plusLayout = findViewById(R.id.layoutPlus);
        // Only the search layout gets a click listener, and the activity's onClick handles it.
        searchLayout.setOnClickListener(this);


    }

    private void setupRecyclerView() {

        recyclerView = findViewById(R.id.recyclerview_home_feed);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The API service is created here rather than in initViews, which is why loadCategories
        // must run after this method.
        api = App.getInstance().getApiClient().createService(DefaultApi.class);

        // The listener shares the RecyclerView's layout manager and asks for the next page through
        // loadPage.
        scrollListener = new EndlessRecyclerScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                loadPage(page);
            }
        };

        recyclerView.addOnScrollListener(scrollListener);
        toolbarText = findViewById(R.id.txtCenterToolbarText);
        String textToolbar = "";
        // A null label leaves the centre toolbar text empty instead of passing null to setText.
        if (model.getLabel()==null){
            textToolbar = "";
        }else {
            textToolbar = model.getLabel();
        }
        toolbarText.setText(textToolbar);

    }

    @Override
    public void onClick(View view) {

        // Clicks are told apart by view id; only layoutSearch is handled, and it opens
        // SearchActivity.
        int id = view.getId();
        if (id == R.id.layoutSearch) {
            Intent intent = new Intent(context, SearchActivity.class);
            startActivity(intent);
        }

    }
}
