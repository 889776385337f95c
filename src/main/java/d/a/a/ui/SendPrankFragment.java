/*
 * Screen with a horizontal category strip above a vertical prank list, both loaded ten items at a
 * time as the user scrolls. onCreateView binds the views, sets up both lists, then requests the
 * first category page; when that page arrives, its first category is selected and pranks are
 * loaded for it. Each selection clears the list, resets paging and raises selectionCount. Each
 * prank request records that count and drops its answer if the count has moved on or the fragment
 * is detached. With no category, or a category whose id is "0", the screen fetches the token-based
 * list that is not filtered by category.
 */
package d.a.a.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Renmenia.prankwars.App;
import com.Renmenia.prankwars.R;
import com.Renmenia.prankwars.activity.SearchActivity;
import com.Renmenia.prankwars.adapter.CategoryAdapter;
import com.Renmenia.prankwars.adapter.PrankCallListAdapter;
import com.Renmenia.prankwars.view.ObservableScrollView;

import app.data.model.Avatar;
import app.data.model.LocalizedText;
import app.data.model.Prank;
import app.dialog.DeviceUtils;
import app.dialog.DialogHelper2;
import app.model.request.SearchRequest;
import app.model.request.TaggedListRequest;
import app.ui.listeners.EndlessRecyclerScrollListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SendPrankFragment extends BaseFragment
        implements ObservableScrollView.ScrollChangedListener, View.OnClickListener
 {
    public DialogHelper2 dialogHelper ;
    public SharedPreferences preferences = null;
    public ArrayList<LocalizedText> items;
     /**
      * Null until categories arrive or one is picked; null or id "0" chooses the unfiltered list
      * in loadPranks and onLoadMore.
      */
     public Avatar selectedCategory = null;
    public List<Prank > prankCalls;
     public EndlessRecyclerScrollListener scrollListener;
    public PrankCallListAdapter prankAdapter;
     /**
      * Counts the selections; an answer to a request of an earlier selection is dropped.
      */
     public int selectionCount = 0;
    public ObservableScrollView scrollView;
     public View rootView;
     public RecyclerView categoryRecyclerView,recyclerView;
     public CategoryAdapter categoryAdapter;
     public TextView toolbarText;

     public boolean isTablet = false;



    /**
     * Order matters: prankCalls must exist before setupPrankList hands it to the adapter, and both
     * setup methods must run before loadCategories, whose callback uses categoryAdapter,
     * prankAdapter and scrollListener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_send_prank, container, false);
        rootView = view;
        dialogHelper = new DialogHelper2();
         isTablet = DeviceUtils.isTablet(getActivity());

        items = new ArrayList<>();
        recyclerView = view.findViewById(R.id.recyclerViewSendPranker);

        categoryRecyclerView = view.findViewById(R.id.categoryRecyclerView);

        bindViews(view);

        prankCalls = new ArrayList<>();
        setupCategoryList();

        setupPrankList();

        loadCategories();
        return view;
    }


     public void onResume() {
         super.onResume();

         // Rebuilds the toolbar each time the screen returns to the foreground, not only when it
         // is first created.
         DialogHelper2.setupToolbar(rootView, getContext(), false, true, null, true );
     }

     public void onPause() {
         super.onPause();

         // The null check covers a pause that comes before onCreateView has built the adapter.
         if (prankAdapter != null) prankAdapter.stopPlaying();
     }


     public final void setupPrankList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        this.recyclerView.setLayoutManager(layoutManager);

        this.recyclerView.getLayoutManager().setAutoMeasureEnabled(true);
        // Nested scrolling is off and the size is not fixed, so the list's height can change as
        // pages are appended.
        this.recyclerView.setNestedScrollingEnabled(false);
        this.recyclerView.setHasFixedSize(false);

        prankAdapter = new PrankCallListAdapter(
                this.getActivity(),getActivity(), prankCalls, true,
                 PrankCallListAdapter.FeedType.SEARCH,

                recyclerView, PrankCallListAdapter.HeaderType.NONE, null);
        this.recyclerView.setAdapter(prankAdapter);

        scrollListener = new EndlessRecyclerScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                // Page 1 gives skip 0 and page 3 gives skip 20. Later pages follow whatever
                // category is selected when the page is requested.
                int skip = (page - 1) * 10;
                if (selectedCategory != null && !selectedCategory.getId().equals("0")) fetchPranksByCategory(skip, 10);
                else fetchPranks(skip, 10);
            }
        };
        this.recyclerView.addOnScrollListener(scrollListener);
    }




    public final void bindViews(View view) {
        ((AppCompatActivity) getActivity()).getSupportActionBar();

        toolbarText = view.findViewById(R.id.txtToolbarText);
        toolbarText.setText(getResources().getString(R.string.send_prank_cap));
        scrollView = view.findViewById(R.id.scroll_view);
        view.findViewById(R.id.layoutSearch).setOnClickListener(this);

    }



     public final void setupCategoryList() {
         LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
         categoryRecyclerView.setLayoutManager(layoutManager);

         // Any pick, even the category already selected, clears the list and reloads it from the
         // first page.
         categoryAdapter = new CategoryAdapter(getActivity(), new CategoryAdapter.OnCategorySelectedListener() {
             @Override
             public void onCategorySelected(Avatar category) {
                 selectedCategory = category;
                 loadPranks();
             }
         });
         categoryRecyclerView.setAdapter(categoryAdapter);

         categoryRecyclerView.addOnScrollListener(new EndlessRecyclerScrollListener(layoutManager) {
             @Override
             public void onLoadMore(int page) {



                 // Same paging as the prank list: page 2 asks for items 10 to 19, and each answer
                 // is appended to the strip.
                 Integer skip = (page - 1) * 10;
                 Integer take = 10;
                 // The same fixed id that loadCategories sends for the first page.
                 String id = "5887904516a10000042fc4d6";
                 SearchRequest request = new SearchRequest(id,skip,take);
                 App.getInstance().getApi().getCategories(request).enqueue(new Callback<List<Avatar>>() {
                     @Override
                     public void onResponse(Call<List<Avatar>> call, Response<List<Avatar>> response) {
                         // Answers can arrive after the fragment has detached; touching views or
                         // resources then would fail.
                         if (!isAdded()) return;

                         List<Avatar> items = response.body();
                         categoryAdapter.addItems(items);
                     }

                     // A failed page is ignored, so the strip simply stops at what has already
                     // loaded.
                     @Override
                     public void onFailure(Call<List<Avatar>> call, Throwable t) {

                     }


                 });
             }
         });
     }



     /**
      * Fetches the first ten categories. When the answer is not empty, its first category replaces
      * the current selection. An empty or null answer loads pranks for whatever is already
      * selected, which is null on first load and so gives the unfiltered list. On failure, nothing
      * is loaded.
      */
     public void loadCategories() {
         String id = "5887904516a10000042fc4d6";
         SearchRequest request = new SearchRequest(id,0,10);
         App.getInstance().getApi().getCategories(request).enqueue(new Callback<List<Avatar>>() {
             @Override
             public void onResponse(Call<List<Avatar>> call, Response<List<Avatar>> response) {
                 if (!isAdded()) return;

                 List<Avatar> items = response.body();
                 categoryAdapter.addItems(items);

                 if (items != null && items.size() > 0) {
                     selectedCategory = items.get(0);
                     loadPranks();
                 } else {
                     loadPranks();
                 }
             }

             @Override
             public void onFailure(Call<List<Avatar>> call, Throwable t) {
             }
         });
     }

     /**
      * Clears the list, resets the endless-scroll paging, then raises the counter before fetching
      * the first page. For example: pick A (count 1) and its request is in flight; pick B (count
      * 2); A's answer then arrives holding 1, fails the check and is dropped.
      */
     public final void loadPranks() {
        prankAdapter.clearItems();
        scrollListener.resetState();
        selectionCount++;

        if (selectedCategory != null && !selectedCategory.getId().equals("0")) fetchPranksByCategory(0, 10);
        else fetchPranks(0, 10);
     }



     public final void fetchPranks(int skip, int take) {
         TaggedListRequest request = new TaggedListRequest(App.getInstance().getAppState().getToken(getContext()),skip,take);
         // Recorded when the request is sent, so the callback can tell whether the user has made a
         // new selection since.
         final int selection = selectionCount;
         App.getInstance().getApi().listPranks(request).enqueue(new Callback<List<Prank>>() {
            @Override
            public void onResponse(Call<List<Prank >> call, Response<List<Prank>> response) {
                if (!isAdded() || selection != selectionCount) return;

                // When handleError reports that it dealt with the response, nothing is added to
                // the list.
                if (DialogHelper2.handleError(response, getActivity())) return;

                List<Prank > items = response.body();
                prankAdapter.addItems(items);
            }

            @Override
            public void onFailure(retrofit2.Call<List<Prank>> call, Throwable t) {
            }

        });
    }

     public final void fetchPranksByCategory(int skip, int take) {
        // Uses the argument order (skip, take, id), unlike the (id, skip, take) order in the
        // category calls. Callers check that selectedCategory is non-null first.
        SearchRequest request = new SearchRequest( skip,take,selectedCategory.getId());
         final int selection = selectionCount;
         App.getInstance().getApi().getByCategory(request).enqueue(new Callback<List<Prank >>() {
            @Override
            public void onResponse(Call<List<Prank>> call, Response<List<Prank>> response) {
                // Same checks as fetchPranks: a detached fragment or an answer to an older
                // selection is dropped.
                if (!isAdded() || selection != selectionCount) return;

                if (DialogHelper2.handleError(response, getActivity())) return;

                List<Prank > items = response.body();
                prankAdapter.addItems(items);
            }

            @Override
            public void onFailure(Call<List<Prank>> call, Throwable t) {
            }
        });
    }
     /**
      * Only the search bar is registered with this listener; a tap on it opens SearchActivity.
      */
     public void onClick(View view) {
         if (view.getId() == R.id.layoutSearch) {
             Intent intent = new Intent(getActivity(), SearchActivity.class);
             getActivity().startActivity(intent);
         }
     }

     @Override
     public void onScrollDelta(int aDeltaX, int aDeltaY) {
            this.scrollView.getScrollY();

}

     /**
      * super.onCreate runs BaseFragment's language step before anything else here.
      */
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         getArguments();
     }
 }
