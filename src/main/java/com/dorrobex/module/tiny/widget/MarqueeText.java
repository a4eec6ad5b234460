package com.dorrobex.module.tiny.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line TextView whose text, once startScroll runs, keeps scrolling to the left when it is
 * wider than the view. It moves on each draw, so it moves only while it is drawn.
 */
public class MarqueeText extends TextView {
    /** px per second, times the density. */
    private static final float SPEED = 30;
    private boolean mScrolling;
    private long mStart;

    public MarqueeText(Context context) {
        this(context, null);
    }

    public MarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    public void startScroll() {
        mScrolling = true;
        mStart = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = getText().toString();
        TextPaint paint = getPaint();
        float textWidth = paint.measureText(text);
        int left = getCompoundPaddingLeft();
        int right = getWidth() - getCompoundPaddingRight();
        if (!mScrolling || textWidth <= right - left) {
            super.onDraw(canvas);
            return;
        }
        float gap = (right - left) / 3f;
        float speed = SPEED * getResources().getDisplayMetrics().density;
        float offset = (SystemClock.uptimeMillis() - mStart) * speed / 1000 % (textWidth + gap);
        paint.setColor(getCurrentTextColor());
        canvas.save();
        canvas.clipRect(left, 0, right, getHeight());
        canvas.drawText(text, left - offset, getBaseline(), paint);
        canvas.drawText(text, left - offset + textWidth + gap, getBaseline(), paint);
        canvas.restore();
        postInvalidateOnAnimation();
    }
}
