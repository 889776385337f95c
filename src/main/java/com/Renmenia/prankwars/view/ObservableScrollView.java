/*
 * NestedScrollView that reports each scroll change to one optional listener as a delta rather than
 * as absolute positions.
 */
package com.Renmenia.prankwars.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

public class ObservableScrollView extends NestedScrollView {

    public interface ScrollChangedListener {
        void onScrollDelta(int dx, int dy);
    }

    public ScrollChangedListener scrollListener;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        // Deltas are new minus old, so scrolling from y=100 to y=140 reports dy=40; with a null
        // listener nothing is reported.
        if (scrollListener != null) scrollListener.onScrollDelta(x - oldX, y - oldY);
    }

    public void setOnScrollChangedListener(ScrollChangedListener listener) {
        scrollListener = listener;
    }
}
