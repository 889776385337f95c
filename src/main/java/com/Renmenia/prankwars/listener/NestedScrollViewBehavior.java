/*
 * Lets the app bar respond to flings of a RecyclerView nested under it in a CoordinatorLayout. On
 * a nested fling from a RecyclerView, the behavior attaches a FlingScrollListener to that list if
 * it has none yet, stores the vertical fling velocity, and reads the list's summed scroll offset.
 * While that offset is positive, the fling is passed on as consumed. Once non-drag scrolling
 * brings the offset to zero or below, the listener calls onNestedFling again with half the stored
 * velocity and consumed set to false.
 */
package com.Renmenia.prankwars.listener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class NestedScrollViewBehavior extends AppBarLayout.Behavior {
    /**
     * There is one listener per RecyclerView, created on its first fling and kept for as long as
     * this behavior lives.
     */
    public Map<RecyclerView, FlingScrollListener> scrollListeners = new HashMap<>();


    public NestedScrollViewBehavior() {
    }

    public NestedScrollViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, float velocityX, float velocityY, boolean consumed) {
        if (target instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) target;
            if (scrollListeners.get(rv) == null) {
                FlingScrollListener flingScrollListener = new FlingScrollListener(coordinatorLayout, abl, this);
                scrollListeners.put(rv, flingScrollListener);
                rv.addOnScrollListener(flingScrollListener);
            }
            scrollListeners.get(rv).setVelocity(velocityY);
            // totalDy is summed from when the listener was attached, so any net downward scroll
            // since then marks the fling as consumed by the list.
            consumed = scrollListeners.get(rv).getTotalDy() > 0;
        }
        return super.onNestedFling(coordinatorLayout, abl, target, velocityX, velocityY, consumed);
    }

    public static class FlingScrollListener extends RecyclerView.OnScrollListener {

        public WeakReference<CoordinatorLayout> coordinatorLayoutRef;
        public WeakReference<AppBarLayout> appBarLayoutRef;
        public WeakReference<NestedScrollViewBehavior> behaviorRef;
        public int totalDy;
        public float velocity;
        public boolean dragging;


        public FlingScrollListener(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, NestedScrollViewBehavior behavior) {
            coordinatorLayoutRef = new WeakReference<>(coordinatorLayout);
            appBarLayoutRef = new WeakReference<>(appBarLayout);
            behaviorRef = new WeakReference<>(behavior);
        }

        public int getTotalDy() {
            return totalDy;
        }

        public void setVelocity(float velocity) {
            this.velocity = velocity;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            dragging = newState == RecyclerView.SCROLL_STATE_DRAGGING;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            totalDy += dy;
            // Drags are excluded, so only fling or settle scrolling that returns the list to or
            // above its starting offset triggers this. Each call re-enters onNestedFling, which
            // stores the halved value, so a velocity of -4000 becomes -2000, then -1000 on the
            // next qualifying scroll.
            if (totalDy <= 0 && !dragging &&
                    appBarLayoutRef.get() != null &&
                    coordinatorLayoutRef.get() != null &&
                    behaviorRef.get() != null) {
                behaviorRef.get().onNestedFling(
                        coordinatorLayoutRef.get(),
                        appBarLayoutRef.get(),
                        recyclerView,
                        0,
                        velocity * 0.5f,
                        false
                );
            }
        }
    }

}
