/*
 * Lists the available languages, held as Offer items, in a vertical list with dividers. If the App
 * instance already caches the offers, they are shown at once. Otherwise they are fetched with
 * listLanguages, stored in that cache for later visits and then shown. ButterKnife.bind runs right
 * after setContentView so that the generated binding can find language_recyclerview before the
 * toolbar and list are set up.
 */
package com.Renmenia.prankwars.activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Renmenia.prankwars.App;
import com.Renmenia.prankwars.R;
import com.Renmenia.prankwars.adapter.LanguageAdapter;
import com.Renmenia.prankwars.api.DefaultApi;

import app.data.model.Offer;
import app.dialog.DialogHelper2;

import app.base.BaseActivity;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangeLanguageActivity extends BaseActivity {

    /**
     * Filled by ChangeLanguageActivity_ViewBinding, which writes this package-private field
     * directly.
     */
    @BindView(R.id.language_recyclerview)
    RecyclerView languageRecyclerview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_language);
        ButterKnife.bind(this);
        DialogHelper2.setupToolbar(getWindow().getDecorView(), ChangeLanguageActivity.this, true, true, R.string.change_language, false);

        // A non-null cached list skips the network call entirely.
        List<Offer> offers = App.getInstance().getOffers();
        if (offers == null) {
            App.getInstance().getApiClient().createService(DefaultApi.class).listLanguages().enqueue(new Callback<List<Offer>>() {
                @Override
                public void onResponse(Call<List<Offer>> call, Response<List<Offer>> response) {
                    // The body is cached before display, so opening this screen again uses the
                    // cache instead of fetching.
                    List<Offer> offers = response.body();
                    App.getInstance().setOffers(offers);
                    showLanguages(offers);
                }

                @Override
                public void onFailure(Call<List<Offer>> call, Throwable t) {
                    // On failure the cache stays null, so the next visit to this screen tries the
                    // request again; this time only a toast is shown.
                    Toast.makeText(ChangeLanguageActivity.this, R.string.generic_error, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            setupLanguages(offers);
        }
    }

    /**
     * Used for offers that have just been fetched, and hands them straight to setupLanguages.
     */
    private void showLanguages(List<Offer> offers) {
        setupLanguages(offers);
    }

    private void setupLanguages(List<Offer> offers) {
        // Each row uses the item_language layout.
        languageRecyclerview.setAdapter(new LanguageAdapter(this, offers, R.layout.item_language));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        languageRecyclerview.setLayoutManager(layoutManager);
        // The divider takes the layout manager's orientation, so it draws lines between rows of
        // this vertical list.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(languageRecyclerview.getContext(),
                layoutManager.getOrientation());
        languageRecyclerview.addItemDecoration(dividerItemDecoration);
    }

}
