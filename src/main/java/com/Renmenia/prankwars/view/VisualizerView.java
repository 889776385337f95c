/*
 * Draws a byte waveform as lines joining consecutive samples across the full view width, using a
 * fixed orange stroke. Nothing is drawn while waveform is null.
 */
package com.Renmenia.prankwars.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class VisualizerView extends View {
    public Paint paint = new Paint();
    public Rect bounds = new Rect();
    public byte[] waveform;
    public float[] points;

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public final void init() {
        waveform = null;
        paint.setStrokeWidth(5f);
        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(253, 155, 0));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (waveform == null) {
            return;
        }

        // Four floats per segment (x0, y0, x1, y1). The buffer only grows and is reused across
        // frames, so only the part this frame fills is drawn.
        if (points == null || points.length < waveform.length * 4) {
            points = new float[waveform.length * 4];
        }

        bounds.set(0, 0, getWidth(), getHeight());

        for (int i = 0; i < waveform.length - 1; i++) {
            points[i * 4] = bounds.width() * i / (waveform.length - 1);
            // Adding 128 and casting back to byte shifts each sample by half the byte range. With
            // height 256, a sample of -128 lands on the centre line y=128, while a sample of 0
            // becomes -128 and maps to the top edge, y=0.
            points[i * 4 + 1] = bounds.height() / 2
                    + ((byte) (waveform[i] + 128)) * (bounds.height() / 2) / 128;
            points[i * 4 + 2] = bounds.width() * (i + 1) / (waveform.length - 1);
            points[i * 4 + 3] = bounds.height() / 2
                    + ((byte) (waveform[i + 1] + 128)) * (bounds.height() / 2) / 128;
        }
        // n samples give n-1 segments, so only (n-1)*4 floats are passed even though the buffer
        // holds at least n*4.
        canvas.drawLines(points, 0, (waveform.length - 1) * 4, paint);
    }
}
