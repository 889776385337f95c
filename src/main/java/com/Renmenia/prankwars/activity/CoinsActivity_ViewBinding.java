/*
 * Connects CoinsActivity's @BindView fields and @OnClick methods to views in its layout, and
 * undoes both in unbind. Each of the three clickable views gets a DebouncingOnClickListener that
 * forwards to the matching activity method. The binding keeps each of those views so that unbind
 * can remove its listener. unbind clears the fields, detaches the listeners and drops the target;
 * a second call throws IllegalStateException.
 */
package com.Renmenia.prankwars.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Renmenia.prankwars.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class CoinsActivity_ViewBinding implements Unbinder {
  private CoinsActivity target;

  /**
   * These view references are kept only so unbind can detach their click listeners.
   */
  private View backButtonView;

  private View freeCreditButtonView;

  private View cancelButtonView;

  public CoinsActivity_ViewBinding(CoinsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CoinsActivity_ViewBinding(final CoinsActivity target, View source) {
    this.target = target;

    View view;
    target.creditsRecyclerview = Utils.findRequiredViewAsType(source, R.id.credits_recyclerview, "field 'creditsRecyclerview'", RecyclerView.class);
    target.creditText = Utils.findRequiredViewAsType(source, R.id.credit_txtview, "field 'creditText'", TextView.class);
    target.slidingUpPanelLayout = Utils.findRequiredViewAsType(source, R.id.sliding_layout, "field 'slidingUpPanelLayout'", SlidingUpPanelLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    // free_credit_button is both a field and a click target, so it is found once as a View and
    // then cast.
    view = Utils.findRequiredView(source, R.id.free_credit_button, "field 'freeCreditsButton' and method 'onFreeCreditClick'");
    target.freeCreditsButton = Utils.castView(view, R.id.free_credit_button, "field 'freeCreditsButton'", AppCompatButton.class);
    freeCreditButtonView = view;
    // ButterKnife's debouncing listener ignores a click that arrives before the previous one has
    // been handled, so a double tap runs onFreeCreditClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFreeCreditClick();
      }
    });
    target.txtToolbarText = Utils.findRequiredViewAsType(source, R.id.txtToolbarText, "field 'txtToolbarText'", TextView.class);
    // bottom_menu_cancel is bound only for its click method and has no field in the activity.
    view = Utils.findRequiredView(source, R.id.bottom_menu_cancel, "method 'onCancelClick'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_button, "method 'onBackButtonClick'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    CoinsActivity target = this.target;
    if (target == null) { throw new IllegalStateException("Bindings already cleared."); }
    this.target = null;

    target.creditsRecyclerview = null;
    target.creditText = null;
    target.slidingUpPanelLayout = null;
    target.progressBar = null;
    target.freeCreditsButton = null;
    target.txtToolbarText = null;

    // Detaching the listeners stops these views from calling back into an activity whose bindings
    // are gone.
    freeCreditButtonView.setOnClickListener(null);
    freeCreditButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
