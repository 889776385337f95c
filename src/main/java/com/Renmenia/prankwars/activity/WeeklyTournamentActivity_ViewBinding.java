/*
 * Binds WeeklyTournamentActivity's tournamentRecyclerView field to the tournament_recyclerview
 * view under the given root; the one-argument constructor uses the decor view as that root. unbind
 * clears the field, and a second call throws.
 */
package com.Renmenia.prankwars.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Renmenia.prankwars.R;

public class WeeklyTournamentActivity_ViewBinding implements Unbinder {
  public WeeklyTournamentActivity target;

  @UiThread
  public WeeklyTournamentActivity_ViewBinding(WeeklyTournamentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WeeklyTournamentActivity_ViewBinding(WeeklyTournamentActivity target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a RecyclerView, so the layout must contain this id.
    target.tournamentRecyclerView = Utils.findRequiredViewAsType(source, R.id.tournament_recyclerview, "field 'tournamentRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeeklyTournamentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tournamentRecyclerView = null;
  }
}
