/*
 * Shows one centered, indeterminate spinner inside a RelativeLayout, with its size fixed once in
 * the constructor; callers switch it on and off with show and hide and can tint it with setColor.
 */
package app.ui.progress;

import android.content.Context;
import android.graphics.PorterDuff;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.applovin.sdk.AppLovinSdkUtils;

public class ProgressOverlay extends RelativeLayout {
    public final ProgressBar progressBar;


    public ProgressOverlay(Context context, int sizeDp, int progressStyle)
    {
        super( context );

        setClickable( false );

        progressBar = new ProgressBar( context, null, progressStyle );
        progressBar.setIndeterminate( true );
        progressBar.setClickable( false );

        // Special layout sizes are passed through; any other size is treated as dp
        RelativeLayout.LayoutParams layoutParams;
        if ( sizeDp == LayoutParams.WRAP_CONTENT || sizeDp == LayoutParams.MATCH_PARENT )
        {
            layoutParams = new RelativeLayout.LayoutParams( sizeDp, sizeDp );
        }
        else
        {
            // Other sizes go through screen density, so 40 dp at density 2.0 becomes 80 px for
            // both width and height.
            int pixels = AppLovinSdkUtils.dpToPx( context, sizeDp );
            layoutParams = new RelativeLayout.LayoutParams( pixels, pixels );
        }

        // Centering keeps the spinner in the middle of the overlay, whatever size the overlay is
        // given.
        layoutParams.addRule( RelativeLayout.CENTER_IN_PARENT );
        progressBar.setLayoutParams( layoutParams );
        addView( progressBar );
    }

    public void show()
    {
        setVisibility( VISIBLE );
    }

    public void hide()
    {
        // GONE rather than INVISIBLE, so the hidden overlay takes no layout space.
        setVisibility( GONE );
    }

    public void setColor(int color)
    {
        // Only the indeterminate drawable is tinted, the one shown since the bar is indeterminate;
        // SRC_IN keeps its shape and alpha but replaces its color.
        progressBar.getIndeterminateDrawable().setColorFilter( color, PorterDuff.Mode.SRC_IN );
    }
}
