/*
 * Serves a fixed list of prebuilt views to a ViewPager. instantiateItem attaches the view at a
 * position to the container and returns that view as the page key, and destroyItem detaches it
 * again.
 */
package app.shared.core.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages of the slider row that PrankCallListAdapter shows in a ViewPager with a CircleIndicator.
 * Each page is one ready-made view.
 */
public class SliderAdapter extends PagerAdapter {

    public final List<View> slides;

    public SliderAdapter(List<View> slides) {
        this.slides = slides;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager never asks for a slide.
        return slides == null ? 0 : slides.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key that instantiateItem returns is the view itself, so identity is the whole test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View slide = slides.get(position);
        container.addView(slide);
        return slide;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A view can have only one parent, so removing it here is what lets the same slide be
        // added again when the pager comes back to it.
        container.removeView((View) object);
    }
}
