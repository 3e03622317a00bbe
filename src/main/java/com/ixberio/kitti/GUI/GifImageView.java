/*
 * Plays a GIF once inside a custom View using android.graphics.Movie. A resource id or content Uri
 * is opened as a stream and decoded into a Movie, and the movie's size becomes the view's measured
 * size. Each onDraw sets the movie time to the milliseconds since the first draw, capped at the
 * duration, and invalidates itself until that duration is reached. Playback therefore stops on the
 * last frame.
 */
package com.ixberio.kitti.GUI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.net.Uri;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * View implementation for showing GIFs
 */

public class GifImageView extends View {
    private InputStream inputStream;
    private Movie movie;
    /**
     * These are 0 until a GIF loads, so onMeasure gives an empty view a 0 by 0 size.
     */
    private int movieWidth, movieHeight;
    /**
     * This is set on the first draw, not on load, so timing starts when the view is first drawn.
     */
    private long startTime;
    private Context context;

    public GifImageView(Context context) {
        super(context);
        this.context = context;
    }

    public GifImageView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // When the view is inflated from XML, the attribute at index 1 is checked for the name
        // background. If it matches, its value without the first character is parsed as a resource
        // id and loaded as the GIF.
        if (attrs.getAttributeName(1).equals("background")) {
            setGifImageResource(Integer.parseInt(attrs.getAttributeValue(1).substring(1)));
        }
    }

    private void loadMovie() {
        setFocusable(true);
        movie = Movie.decodeStream(inputStream);
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        movieWidth = movie.width();
        movieHeight = movie.height();
        // Asks for a new measure pass so that onMeasure picks up the decoded size.
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();

        if (startTime == 0) { startTime = now; }

        if (movie != null) {
            // E.g. 1500 ms after the first draw of a 1000 ms GIF, the time is capped to 1000, the
            // last frame is drawn and no further invalidate is requested.
            int animationTime = (int)((now-startTime)); // calculate pace
            if (animationTime > movie.duration()) { animationTime = movie.duration(); }
            movie.setTime(animationTime);
            movie.draw(canvas, 0, 0); // draw

            if (animationTime < movie.duration()) {
                invalidate(); // not finished
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's constraints and uses the GIF's natural pixel size.
        setMeasuredDimension(movieWidth, movieHeight);
    }

    public void setGifImageResource(int id) {
        // loadMovie reads and closes this stream straight away.
        this.inputStream = context.getResources().openRawResource(id);
        loadMovie();
    }

    public void setGifImageUri(Uri uri) {
        try {
            this.inputStream = context.getContentResolver().openInputStream(uri);
            loadMovie();
        } catch (FileNotFoundException fe) {
            // When the Uri cannot be opened, the error is only logged and any movie loaded earlier
            // stays in place.
            Log.e("GIfImageView", "File not found");
        }
    }
}
