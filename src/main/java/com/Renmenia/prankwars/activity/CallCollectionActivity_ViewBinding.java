package com.Renmenia.prankwars.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import c.c.b_2;
import c.c.d_2;

import com.Renmenia.prankwars.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * Binds the activity's views and click handlers, and keeps the clickable views so unbind can
 * detach their listeners.
 */
public class CallCollectionActivity_ViewBinding implements Unbinder {
    public CallCollectionActivity target;

    public View cancelView;

    public View plusView;

    public View backView;

    public View deleteView;

    public View issuesView;

    public View submitView;

    /**
     * Binds against the whole window, so every id must exist in the content layout.
     */
    public CallCollectionActivity_ViewBinding(CallCollectionActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each clickable view is found once and serves as both the field and the click target.
     */
    public CallCollectionActivity_ViewBinding(final CallCollectionActivity target, View source) {
        this.target = target;

        View view;
        target.recyclerView = d_2.e(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.creditText = d_2.e(source, R.id.credit_txtview, "field 'creditText'", TextView.class);
        target.slidingPaneLayout = d_2.e(source, R.id.sliding_layout, "field 'slidingPaneLayout'", SlidingUpPanelLayout.class);
        view = d_2.d(source, R.id.layoutPlus, "field 'plusLayout' and method 'onCoinClick'");
        target.plusLayout = view;
        plusView = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View v) {
                target.onCoinClick();
            }
        });
        view = d_2.d(source, R.id.bottom_menu_submit, "field 'menuSubmit' and method 'onSubmitToHallOfFameClick'");
        target.menuSubmit = d_2.b(view, R.id.bottom_menu_submit, "field 'menuSubmit'", TextView.class);
        submitView = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View v) {
                target.onSubmitToHallOfFameClick();
            }
        });
        view = d_2.d(source, R.id.bottom_menu_delete, "field 'menuDelete' and method 'onDelete'");
        target.menuDelete = d_2.b(view, R.id.bottom_menu_delete, "field 'menuDelete'", TextView.class);
        deleteView = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View v) {
                target.onDelete();
            }
        });
        // Cancel, issues and back are bound only for clicks and have no field on the activity.
        view = d_2.d(source, R.id.bottom_menu_cancel, "method 'onCancelClick'");
        cancelView = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View v) {
                target.onCancelClick();
            }
        });
        view = d_2.d(source, R.id.bottom_menu_issues, "method 'onIssuesClick'");
        issuesView = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View v) {
                target.onIssuesClick();
            }
        });
        view = d_2.d(source, R.id.layoutBackButton, "method 'onBackButton'");
        backView = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View v) {
                target.onBackButton();
            }
        });
    }

    @Override
    public void unbind() {
        CallCollectionActivity target = this.target;
        // A second unbind is an error rather than a silent no-op.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared first so any later unbind fails at the check above.
        this.target = null;

        target.recyclerView = null;
        target.creditText = null;
        target.slidingPaneLayout = null;
        target.plusLayout = null;
        target.menuSubmit = null;
        target.menuDelete = null;

        // Removing listeners drops their references to the activity.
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
