/*
 * Loops a GIF resource scaled to the view; unlike the library, it ignores a gif set in the
 * layout's attributes.
 */
package com.cunoraz.gifview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the GIF view library: plays a GIF resource over and over, scaled to the view.
 */
public class GifView extends View {

    private Movie movie;
    private long startTime;

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifResource(int id) {
        movie = Movie.decodeStream(getResources().openRawResource(id));
        startTime = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null || movie.width() == 0 || movie.height() == 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (startTime == 0) {
            startTime = now;
        }
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        movie.setTime((int) ((now - startTime) % duration));
        canvas.save();
        canvas.scale((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        movie.draw(canvas, 0, 0);
        canvas.restore();
        invalidate();
    }
}
