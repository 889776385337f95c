/*
 * Handles the first feed page that HomeFragment.loadFeed requests. On success it asks for the new
 * prank and passes the feed response on to NewPrankCallback, which builds the adapter, so the feed
 * appears only after both calls finish.
 */
package com.Renmenia.prankwars.fragments;

import android.content.Context;
import android.widget.Toast;

import com.Renmenia.prankwars.R;

import app.data.model.Prank;
import app.dialog.DialogHelper2;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedCallback implements Callback<List<Prank>> {
    public final HomeFragment fragment;
    public final Context context;

    public FeedCallback(HomeFragment homeFragment, Context context) {
        fragment = homeFragment;
        this.context = context;
    }

    @Override
    public void onResponse(Call<List<Prank>> call, Response<List<Prank>> response) {
        // A detached fragment only has its progress dialog dismissed, and the feed is dropped.
        if (!fragment.isAdded()) {
            DialogHelper2.dismissProgress();
            return;
        }

        response.toString();

        if (response.isSuccessful()) {
            // The progress dialog stays up here; NewPrankCallback dismisses it.
            fragment.api.getNewPrank().enqueue(new NewPrankCallback(this, response));
        } else {
            // Error statuses take the failure path with a null throwable, so they show the same
            // toast.
            this.onFailure(call, null);
        }
    }

    @Override
    public void onFailure(Call<List<Prank>> call, Throwable t) {
        DialogHelper2.dismissProgress();
        if (!fragment.isAdded())
            return;

        Toast.makeText(fragment.getContext(), R.string.load_feed_error, Toast.LENGTH_SHORT).show();
    }
}
