// Stand-in for IronSource's banner view (not served here / cloud out of reach): shows a plain "Ad" panel of its size once an ad is loaded.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {

    private final ISBannerSize size;
    private BannerListener bannerListener;

    IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        this.size = size;
    }

    public void setBannerListener(BannerListener listener) {
        bannerListener = listener;
    }

    BannerListener getBannerListener() {
        return bannerListener;
    }

    /**
     * Shows a fixed light-grey "Ad" label sized in dp from the banner size, whereas the ironSource
     * layout displays the ad network's own creative.
     */
    void showAd() {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        TextView ad = new TextView(getContext());
        ad.setText("Ad");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.BLACK);
        ad.setBackgroundColor(Color.LTGRAY);
        addView(ad, new LayoutParams(Math.round(size.getWidth() * density), Math.round(size.getHeight() * density), Gravity.CENTER));
    }
}
