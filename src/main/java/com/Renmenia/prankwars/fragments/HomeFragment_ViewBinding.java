/*
 * Connects HomeFragment's feed list, empty layout and settings view from the inflated layout. The
 * constructor fills the fragment's fields and routes settings clicks to onSettings, and unbind
 * reverses both, so it may run only once.
 */
package com.Renmenia.prankwars.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Renmenia.prankwars.R;

public class HomeFragment_ViewBinding implements Unbinder {
  public HomeFragment target;

  public View settingsView;

  public HomeFragment_ViewBinding(final HomeFragment fragment, View source) {
    this.target = fragment;

    // The findRequired calls throw when an id is absent, so the layout must contain all three
    // views.
    fragment.feedRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_home_feed, "field 'feedRecyclerView'", RecyclerView.class);
    fragment.emptyLayout = Utils.findRequiredView(source, R.id.empty_layout, "field 'emptyLayout'");
    View view;
    view = Utils.findRequiredView(source, R.id.settings, "method 'onSettings'");
    settingsView = view;
    // The debouncing listener collapses rapid repeated taps into a single onSettings call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
        public void doClick(View clickedView) {
        fragment.onSettings();
      }
    });
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feedRecyclerView = null;
    target.emptyLayout = null;

    settingsView.setOnClickListener(null);
    settingsView = null;
  }
}
