/*
 * Binds the collection activity's views and click handlers by resource id. The constructor looks
 * up each required view, stores it in the activity's fields and attaches click listeners that
 * forward to the activity's handler methods. It keeps its own references to the clickable views so
 * that unbind can detach their listeners and clear every field it set.
 */
package com.Renmenia.prankwars.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Renmenia.prankwars.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class CallCollectionActivity_ViewBinding implements Unbinder {
    /**
     * Non-null until unbind runs; null marks the bindings as cleared.
     */
    public CallCollectionActivity target;

    public View cancelView;

    public View plusView;

    public View backView;

    public View deleteView;

    public View issuesView;

    public View submitView;

    /**
     * Searches from the window's decor view, so it only works after the activity has set its
     * content view.
     */
    public CallCollectionActivity_ViewBinding(CallCollectionActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CallCollectionActivity_ViewBinding(final CallCollectionActivity target, View source) {
        this.target = target;

        View view;
        // A missing view, or one of the wrong type, makes the lookup fail; the quoted text names
        // the field in that error.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.creditText = Utils.findRequiredViewAsType(source, R.id.credit_txtview, "field 'creditText'", TextView.class);
        target.slidingPaneLayout = Utils.findRequiredViewAsType(source, R.id.sliding_layout, "field 'slidingPaneLayout'", SlidingUpPanelLayout.class);
        view = Utils.findRequiredView(source, R.id.layoutPlus, "field 'plusLayout' and method 'onCoinClick'");
        target.plusLayout = view;
        plusView = view;
        // DebouncingOnClickListener drops taps that follow right after another tap, so one burst
        // of taps calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCoinClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.bottom_menu_submit, "field 'menuSubmit' and method 'onSubmitToHallOfFameClick'");
        // The view already found is cast for the field, so one lookup serves both the field and
        // the listener.
        target.menuSubmit = Utils.castView(view, R.id.bottom_menu_submit, "field 'menuSubmit'", TextView.class);
        submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSubmitToHallOfFameClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.bottom_menu_delete, "field 'menuDelete' and method 'onDelete'");
        target.menuDelete = Utils.castView(view, R.id.bottom_menu_delete, "field 'menuDelete'", TextView.class);
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDelete();
            }
        });
        // Cancel is bound to a method only, so no activity field is set for it.
        view = Utils.findRequiredView(source, R.id.bottom_menu_cancel, "method 'onCancelClick'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancelClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.bottom_menu_issues, "method 'onIssuesClick'");
        issuesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onIssuesClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.layoutBackButton, "method 'onBackButton'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackButton();
            }
        });
    }

    @Override
    public void unbind() {
        CallCollectionActivity target = this.target;
        // Calling unbind a second time throws, because target is already null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.recyclerView = null;
        target.creditText = null;
        target.slidingPaneLayout = null;
        target.plusLayout = null;
        target.menuSubmit = null;
        target.menuDelete = null;

        // Listeners are removed so the views no longer reach the activity through them.
        plusView.setOnClickListener(null);
        plusView = null;
        submitView.setOnClickListener(null);
        submitView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        issuesView.setOnClickListener(null);
        issuesView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
