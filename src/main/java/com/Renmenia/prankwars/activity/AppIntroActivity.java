/*
 * Runs a four-slide onboarding pager with one shared text area, a Next button and a Skip button.
 * onCreate binds the views through ButterKnife, installs the adapter and page listener, and then
 * builds the two click listeners. The page listener changes the text, title and padding for each
 * slide. It also swaps the Next button between advancing and finishing as the last slide is
 * reached or left. Back steps to the previous slide and only leaves the screen from the first
 * slide.
 */
package com.Renmenia.prankwars.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Renmenia.prankwars.R;
import com.Renmenia.prankwars.fragments.IntroSlideFragment;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.applovin.sdk.AppLovinSdkUtils;

import app.base.BaseActivity;

public class AppIntroActivity extends BaseActivity {
    @BindView(R.id.skip_button)
    public TextView appIntroSkipButton;
    @BindView(R.id.app_intro_text)
    public TextView appIntroText;
    @BindView(R.id.app_intro_title)
    public TextView appIntroTitle;
    /**
     * Closes the screen. Skip always uses it, and Next uses it on the last slide.
     */
    public View.OnClickListener finishClickListener;
    @BindView(R.id.app_intro_next_button)
    public AppCompatButton nextButton;
    /**
     * Advances one slide. It is put back on Next whenever any slide other than the last is
     * selected.
     */
    public View.OnClickListener nextClickListener;
    @BindView(R.id.app_intro_view_pager)
    public ViewPager viewPager;

    public class IntroSlidesAdapter extends FragmentPagerAdapter {
        public IntroSlidesAdapter(FragmentManager fm) {
            super(fm);
        }

        // Fragment for the slide at the given position
        @Override
        public Fragment getItem(int position) {
            return IntroSlideFragment.newInstance(position);
        }

        // Number of intro slides
        @Override
        public int getCount() {
            // Must match the four cases in onPageSelected. With a higher count, the extra slides
            // would get empty text and Next would never switch to finishing.
            return 4;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_intro);
        // Binding must come before the next calls, which all use the bound views.
        ButterKnife.bind(this);
        setupViewPager();
        initClickListeners();
        // Set after initClickListeners because finishClickListener is null until then.
        this.appIntroSkipButton.setOnClickListener(this.finishClickListener);
    }

    public final void initClickListeners() {
        this.nextClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No bound check is needed here, because on the last slide Next carries
                // finishClickListener instead of this listener.
                AppIntroActivity.this.viewPager.setCurrentItem(AppIntroActivity.this.viewPager.getCurrentItem() + 1);
            }
        };
        this.finishClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppIntroActivity.this.finish();
            }
        };
        this.nextButton.setOnClickListener(this.nextClickListener);
    }

    public final void setupViewPager() {
        this.viewPager.setAdapter(new IntroSlidesAdapter(getSupportFragmentManager()));
        // The listener only fires on page changes, so the first display of slide 0 keeps the
        // layout's own text and visibility.
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                String introText = null;
                // A position outside 0 to 3 leaves introText null, which clears the text.
                switch (position) {
                    case 0:
                        introText = AppIntroActivity.this.getString(R.string.intro_text_1);
                        break;
                    case 1:
                        introText = AppIntroActivity.this.getString(R.string.intro_text_2);
                        break;
                    case 2:
                        introText = AppIntroActivity.this.getString(R.string.intro_text_3);
                        break;
                    case 3:
                        introText = AppIntroActivity.this.getString(R.string.intro_text_4);
                        break;
                }
                AppIntroActivity.this.appIntroText.setText(introText);
                if (position > 0) {
                    // Later slides hide the title and shift the text down
                    AppIntroActivity.this.appIntroText.setPadding(0, AppLovinSdkUtils.dpToPx(AppIntroActivity.this, 32), 0, 0);
                    // GONE, so the hidden title takes no space.
                    AppIntroActivity.this.appIntroTitle.setVisibility(View.GONE);
                } else {
                    AppIntroActivity.this.appIntroTitle.setVisibility(View.VISIBLE);
                    AppIntroActivity.this.appIntroText.setPadding(0, 0, 0, 0);
                }
                // On the last slide, Next becomes a finish button with the go label, Skip is
                // hidden, and an Adjust event is tracked when Adjust is enabled. Both branches
                // return, so the reset below is skipped.
                if (position == 3) {
                    AppIntroActivity.this.nextButton.setOnClickListener(AppIntroActivity.this.finishClickListener);
                    AppIntroActivity.this.nextButton.setText(R.string.app_intro_go);
                    AppIntroActivity.this.appIntroSkipButton.setVisibility(View.GONE);
                    if (Adjust.isEnabled()) {
                        Adjust.trackEvent(new AdjustEvent("YOUR_ADJUST_EVENT_TOKEN"));
                        return;
                    }
                    return;
                }
                // Any other slide restores Skip, the next label and the advancing listener. This
                // undoes the last-slide change when the user swipes back.
                AppIntroActivity.this.appIntroSkipButton.setVisibility(View.VISIBLE);
                AppIntroActivity.this.nextButton.setText(R.string.next);
                AppIntroActivity.this.nextButton.setOnClickListener(AppIntroActivity.this.nextClickListener);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // From the first slide, back leaves as usual. From slide 2, for example, it moves to slide
        // 1 and the page listener restores that slide's state.
        if (this.viewPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            this.viewPager.setCurrentItem(this.viewPager.getCurrentItem() - 1);
        }
    }
}
