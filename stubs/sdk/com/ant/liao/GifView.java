/*
 * Replacement for GifView (com.ant.liao, not served by any registry): a view that plays a GIF
 * resource with android.graphics.Movie, or shows its first frame as a still cover.
 */
package com.ant.liao;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

public class GifView extends View {

    public enum GifImageType {
        WAIT_FINISH, SYNC_DECODER, COVER
    }

    private Movie movie;
    private GifImageType type = GifImageType.SYNC_DECODER;
    private boolean animating;
    private long start;
    private int showWidth = -1;
    private int showHeight = -1;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifImageType(GifImageType type) {
        this.type = type;
    }

    /** The size the GIF is drawn at, in pixels. */
    public void setShowDimension(int width, int height) {
        showWidth = width;
        showHeight = height;
        requestLayout();
    }

    public void setGifImage(int resId) {
        InputStream in = getResources().openRawResource(resId);
        movie = Movie.decodeStream(in);
        animating = type != GifImageType.COVER;
        start = 0;
        requestLayout();
        invalidate();
    }

    public void showCover() {
        animating = false;
        invalidate();
    }

    public void showAnimation() {
        animating = true;
        start = 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (showWidth > 0 && showHeight > 0) {
            setMeasuredDimension(showWidth, showHeight);
        } else if (movie != null) {
            setMeasuredDimension(movie.width(), movie.height());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            return;
        }
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        if (animating) {
            long now = SystemClock.uptimeMillis();
            if (start == 0) {
                start = now;
            }
            movie.setTime((int) ((now - start) % duration));
        } else {
            movie.setTime(0);
        }
        canvas.save();
        canvas.scale(getWidth() / (float) movie.width(), getHeight() / (float) movie.height());
        movie.draw(canvas, 0, 0);
        canvas.restore();
        if (animating) {
            postInvalidateDelayed(50);
        }
    }
}
