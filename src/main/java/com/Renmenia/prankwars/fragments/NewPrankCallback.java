/*
 * Finishes the feed load that FeedCallback starts. It receives the new-prank answer, stores any
 * prank in the fragment, builds the feed adapter from the saved feed response and applies the
 * stored tournament flag to the feed buttons.
 */
package com.Renmenia.prankwars.fragments;

import android.widget.Toast;

import com.Renmenia.prankwars.R;

import app.data.model.Prank;
import app.data.model.PrankResponse;
import app.dialog.DialogHelper2;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewPrankCallback implements Callback<PrankResponse> {
    public final FeedCallback feedCallback;
    /**
     * Held as a raw Response, which is why both methods suppress unchecked warnings when passing
     * it to setupFeedAdapter.
     */
    public final Response feedResponse;

    public NewPrankCallback(FeedCallback feedCallback, Response<List<Prank>> response) {
        this.feedCallback = feedCallback;
        feedResponse = response;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(Call<PrankResponse> call, Response<PrankResponse> response) {
        // Dismissed on both paths, because FeedCallback left the progress dialog open.
        DialogHelper2.dismissProgress();

        // Needs both an HTTP success and the body's own success flag; otherwise pendingPrank keeps
        // its earlier value.
        if (response.isSuccessful() && response.body().isSuccess()) {
            feedCallback.fragment.pendingPrank = response.body().getPrank();
        }

        feedCallback.fragment.setupFeedAdapter(feedResponse, feedCallback.context);

        if (feedCallback.fragment.adapter != null) {
            feedCallback.fragment.adapter.setFeedButtonsVisible(feedCallback.fragment.showTournament);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onFailure(Call<PrankResponse> call, Throwable t) {
        // On failure the adapter is still built from the feed, without the new prank row.
        DialogHelper2.dismissProgress();
        // Uses the same message as a failed feed load.
        Toast.makeText(feedCallback.fragment.getContext(), R.string.load_feed_error, Toast.LENGTH_SHORT).show();

        feedCallback.fragment.setupFeedAdapter(feedResponse, feedCallback.context);
        feedCallback.fragment.adapter.setFeedButtonsVisible(feedCallback.fragment.showTournament);
    }
}
