/*
 * Shows one intro image picked by slide index. newInstance records the index both in the field and
 * in the fragment arguments. onViewCreated reads it back from the arguments and maps indexes 0 to
 * 3 onto four drawables, so the fragment must be created through newInstance.
 */
package com.Renmenia.prankwars.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.Renmenia.prankwars.R;

import d.a.a.ui.BaseFragment;

public class IntroSlideFragment extends BaseFragment {
    /**
     * onViewCreated overwrites this from the arguments, so the arguments are the value that
     * counts.
     */
    public int slideIndex;
    public Unbinder unbinder;

    @BindView(R.id.intro_slide_image)
    public ImageView slideImageView;

    public static IntroSlideFragment newInstance(int slideNumber) {
        IntroSlideFragment fragment = new IntroSlideFragment();
        // The index also goes into the fragment arguments, which a fragment recreated after
        // rotation or process restore gets back.
        fragment.setSlideIndex(slideNumber);
        Bundle args = new Bundle();
        args.putInt("slideIndex", slideNumber);
        fragment.setArguments(args);

        return fragment;
    }

    public void setSlideIndex(int slideIndex) {
        this.slideIndex = slideIndex;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intro_slide, container, false);
        // IntroSlideFragment_ViewBinding does the binding and fills slideImageView.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The unbinder is released in onDestroy rather than in onDestroyView.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getArguments() is non-null only for fragments built through newInstance.
        slideIndex = getArguments().getInt("slideIndex");
        // An index outside 0 to 3 leaves resId at 0.
        int resId = 0;
        switch (slideIndex) {
            case 0:
                resId = R.drawable.slide_intro_1;
                break;
            case 1:
                resId = R.drawable.slide_intro_2;
                break;
            case 2:
                resId = R.drawable.slide_intro_3;
                break;
            case 3:
                resId = R.drawable.slide_intro_4;
                break;
        }

        slideImageView.setImageResource(resId);
    }

}
