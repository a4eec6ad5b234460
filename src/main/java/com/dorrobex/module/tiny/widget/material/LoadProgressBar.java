/*
 * A View that paints a white bar over a translucent white background. The bar is either filled to
 * mProgress out of 1000 of the width or, while indeterminate, a quarter-width segment that sweeps
 * from left to right once a second. Indeterminate drawing invalidates itself on each frame, and
 * setProgress clears the flag, which ends the loop.
 */
package com.dorrobex.module.tiny.widget.material;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin bar: filled to the progress (out of 1000), or, while indeterminate, a segment running
 * across it until the next setProgress.
 */
public class LoadProgressBar extends View {
    private final Paint mPaint = new Paint();
    private int mProgress;
    private boolean mIndeterminate;
    private long mStart;

    public LoadProgressBar(Context context) {
        this(context, null);
    }

    public LoadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        setBackgroundColor(0x33FFFFFF);
    }

    /** progress out of 1000 */
    public void setProgress(int progress) {
        mIndeterminate = false;
        mProgress = progress;
        invalidate();
    }

    public void startIndeterminate() {
        // The start time is reset only on entering the mode, so repeated calls do not jump the
        // segment back to the left.
        if (!mIndeterminate) {
            mIndeterminate = true;
            mStart = SystemClock.uptimeMillis();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        if (mIndeterminate) {
            float segment = w / 4f;
            long t = (SystemClock.uptimeMillis() - mStart) % 1000;
            // The segment starts fully off the left edge and ends fully off the right: width 400
            // gives a segment of 100, and at t 500 left is 500 * 0.5 - 100 = 150.
            float left = (w + segment) * t / 1000f - segment;
            canvas.drawRect(left, 0, left + segment, getHeight(), mPaint);
            postInvalidateOnAnimation();
        } else {
            // Progress 250 on a width of 400 fills 100 px; values above 1000 would run past the
            // width.
            canvas.drawRect(0, 0, w * mProgress / 1000f, getHeight(), mPaint);
        }
    }
}
