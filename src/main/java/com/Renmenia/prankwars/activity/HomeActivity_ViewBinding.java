/*
 * Links HomeActivity's annotated fields and click handlers to its layout. The constructor fills
 * three fields, the sliding panel, swipe hint and tutorial layout, and attaches debouncing click
 * listeners to the tutorial, cancel, report and share views, each calling the matching activity
 * method. Every lookup is required and throws, naming the field or method, when the id is missing.
 * unbind clears the fields, detaches all four listeners and may run only once.
 */
package com.Renmenia.prankwars.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Renmenia.prankwars.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  /**
   * Each of these four views is kept so unbind can remove its listener.
   */
  private View tutorialView;

  private View cancelView;

  private View shareView;

  private View reportView;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    target.slidingPaneLayout = Utils.findRequiredViewAsType(source, R.id.sliding_layout, "field 'slidingPaneLayout'", SlidingUpPanelLayout.class);
    target.swipeHint = Utils.findRequiredViewAsType(source, R.id.swipe_hint_layout, "field 'swipeHint'", LinearLayout.class);
    // tutorial_layout is both a bound field and a click target, so one lookup fills both.
    view = Utils.findRequiredView(source, R.id.tutorial_layout, "field 'tutorialLayout' and method 'onTutorialClick'");
    target.tutorialLayout = view;
    tutorialView = view;
    // Debouncing drops a repeat click arriving before the first is handled, so the fade in
    // onTutorialClick starts once per quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onTutorialClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_menu_cancel, "method 'onCancelClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onCancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_menu_report, "method 'onReport'");
    reportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onReport();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_menu_share, "method 'onShare'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onShare();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    // A second unbind throws, because the first set target to null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.slidingPaneLayout = null;
    target.swipeHint = null;
    target.tutorialLayout = null;

    tutorialView.setOnClickListener(null);
    tutorialView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    reportView.setOnClickListener(null);
    reportView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
