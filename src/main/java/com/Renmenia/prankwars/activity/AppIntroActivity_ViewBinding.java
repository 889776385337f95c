/*
 * Connects AppIntroActivity's five view fields to the views in its layout and clears them again.
 * The one-argument constructor searches from the window's decor view. Each lookup is required, so
 * a missing id or a view of another type fails at once with an exception naming the field. unbind
 * nulls the fields and the target, and a second call throws.
 */
package com.Renmenia.prankwars.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.Renmenia.prankwars.R;

public class AppIntroActivity_ViewBinding implements Unbinder {
    /**
     * Stays non-null until unbind. That null is how a repeated unbind is detected.
     */
    public AppIntroActivity target;

    public AppIntroActivity_ViewBinding(AppIntroActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AppIntroActivity_ViewBinding(AppIntroActivity target, View source) {
        this.target = target;
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.app_intro_view_pager, "field 'viewPager'", ViewPager.class);
        target.appIntroText = Utils.findRequiredViewAsType(source, R.id.app_intro_text, "field 'appIntroText'", TextView.class);
        target.appIntroTitle = Utils.findRequiredViewAsType(source, R.id.app_intro_title, "field 'appIntroTitle'", TextView.class);
        target.appIntroSkipButton = Utils.findRequiredViewAsType(source, R.id.skip_button, "field 'appIntroSkipButton'", TextView.class);
        target.nextButton = Utils.findRequiredViewAsType(source, R.id.app_intro_next_button, "field 'nextButton'", AppCompatButton.class);
    }

    @Override
    public void unbind() {
        AppIntroActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.viewPager = null;
        target.appIntroText = null;
        target.appIntroTitle = null;
        target.appIntroSkipButton = null;
        target.nextButton = null;
    }
}
