// Stand-in for SparkButton (not served here): an image view whose animation is a quick pop (grow and settle back).
package com.varunest.sparkbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

public class SparkButton extends ImageView {

    private static final long POP_MILLIS = 150;

    public SparkButton(Context context) {
        super(context);
    }

    public SparkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SparkButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only shrinks the view to a fifth and springs it back to full size with an overshoot, unlike
     * the library's SparkButton, which also plays a circle-and-dots burst.
     */
    public void playAnimation() {
        animate().cancel();
        setScaleX(0.2f);
        setScaleY(0.2f);
        animate().scaleX(1f).scaleY(1f)
                .setDuration(POP_MILLIS * 2)
                .setInterpolator(new OvershootInterpolator(4f))
                .start();
    }
}
