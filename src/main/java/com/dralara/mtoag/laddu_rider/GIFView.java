/*
 * Custom view that decodes a raw GIF resource into a Movie, picks each frame from the time elapsed
 * since the resource was set, scales it to fit and centres it, and keeps redrawing while the GIF
 * has a duration.
 */
package com.dralara.mtoag.laddu_rider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * A view that plays an animated GIF resource in a loop, scaled to fit its bounds.
 */
public class GIFView extends View {
    private Movie movie;
    private long start;

    public GIFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie draws only on a software canvas.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setGifImageResource(int resId) {
        // try-with-resources closes the stream; decodeStream returns null for data it cannot read,
        // and onDraw then draws nothing.
        try (InputStream in = getResources().openRawResource(resId)) {
            movie = Movie.decodeStream(in);
        } catch (IOException e) {
            // only close() throws, after the movie is read
        }
        // Resetting the clock makes each newly set GIF start from its first frame.
        start = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            return;
        }
        int duration = movie.duration();
        // The elapsed time modulo the duration loops the animation: for a 1000 ms GIF, 2350 ms
        // after start shows the frame at 350 ms. A zero duration shows only the first frame.
        movie.setTime(duration > 0 ? (int) ((SystemClock.uptimeMillis() - start) % duration) : 0);
        // The smaller ratio keeps the aspect: a 200x100 movie in a 400x400 view gets scale 2, is
        // drawn 400x200 and is shifted down 100 to centre it.
        float scale = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        canvas.save();
        canvas.translate((getWidth() - movie.width() * scale) / 2, (getHeight() - movie.height() * scale) / 2);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        // A GIF without a duration is drawn once instead of being redrawn on every frame.
        if (duration > 0) {
            postInvalidateOnAnimation();
        }
    }
}
