/*
 * LinearLayoutManager that sizes its RecyclerView to its content. onMeasure measures every item
 * through measureChild, sums their sizes along the orientation, and takes the cross-axis size from
 * the first item. An EXACTLY spec overrides either result, while AT_MOST and UNSPECIFIED keep the
 * computed size unclamped. Vertical scrolling is turned off.
 */
package com.Renmenia.prankwars.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrappingLinearLayoutManager extends LinearLayoutManager {

    /**
     * Output buffer shared by every measureChild call in onMeasure, with width at index 0 and
     * height at index 1; it is overwritten for each item.
     */
    public int[] measuredSizes = new int[2];

    public final void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
        View view = recycler.getViewForPosition(position);
        // Gone items count as zero in both directions, so they add nothing to the sum.
        if (view.getVisibility() == View.GONE) {
            measuredDimension[0] = 0;
            measuredDimension[1] = 0;
            return;
        }
        // For adding Item Decor Insets to view
        super.measureChildWithMargins(view, 0, 0);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();

        // Padding plus decoration insets are taken out of the parent spec, and the item's own
        // layout width decides the final spec.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(
                widthSpec,
                getPaddingLeft() + getPaddingRight() +
                        getLeftDecorationWidth(view) + getRightDecorationWidth(view),
                layoutParams.width
        );

        int childHeightSpec = ViewGroup.getChildMeasureSpec(
                heightSpec,
                getPaddingTop() + getPaddingBottom() +
                        getTopDecorationHeight(view) + getBottomDecorationHeight(view),
                layoutParams.height
        );

        view.measure(childWidthSpec, childHeightSpec);

        // Get decorated measurements
        measuredDimension[0] = getDecoratedMeasuredWidth(view) + layoutParams.leftMargin + layoutParams.rightMargin;
        measuredDimension[1] = getDecoratedMeasuredHeight(view) + layoutParams.bottomMargin + layoutParams.topMargin;

        // Return the measured view to the recycler
        recycler.recycleView(view);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;
        // Each item is fetched from the recycler, measured and recycled again on every measure
        // pass.
        for (int i = 0; i < getItemCount(); i++) {
            if (getOrientation() == HORIZONTAL) {
                measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), heightSpec, measuredSizes);
                width = width + measuredSizes[0];
                // Only item 0 sets the cross-axis size. Horizontal items of widths 40, gone and 60
                // give a width of 100 with item 0's height, and if item 0 is gone the height stays
                // 0.
                if (i == 0) {
                    height = measuredSizes[1];
                }
            } else {
                measureChild(recycler, i, widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), measuredSizes);
                height = height + measuredSizes[1];
                if (i == 0) {
                    width = measuredSizes[0];
                }
            }
        }

        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public boolean canScrollVertically() {
        //Set vertical scrolling as false
        return false;
    }

    /**
     * Protected, so only this package or a subclass can create one; the base constructor receives
     * a null context.
     */
    protected WrappingLinearLayoutManager() {
        super(null);
    }
}
