package me.itangqi.waveloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the wave progress view: a circle filled from the bottom up to the progress, with
 * the title in its centre. startAnimation starts the wave, which this plain view does not animate.
 */
public class WaveLoadingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String centerTitle = "";
    private int progress;

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCenterTitle(String title) {
        centerTitle = title;
        invalidate();
    }

    public void setProgressValue(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void startAnimation() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float radius = size / 2;
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(radius, radius, radius, paint);
        canvas.save();
        canvas.clipRect(0, size * (100 - progress) / 100f, size, size);
        paint.setColor(0xFF29B6F6);
        canvas.drawCircle(radius, radius, radius, paint);
        canvas.restore();
        paint.setColor(Color.WHITE);
        paint.setTextSize(size / 5);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(centerTitle, radius, radius + size / 14, paint);
    }
}
