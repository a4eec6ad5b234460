/*
 * Clips everything a SmartImageView draws, background included, to the largest circle centred in
 * the view, then strokes an optional border ring on top. Each draw rebuilds the clip path from the
 * current size, so the circle follows any resize without a layout callback. setBorderWidth and
 * setBorderColor only store their value and invalidate.
 */
package com.dorrobex.module.tiny.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

/**
 * A round image (an avatar) with a border ring; the holder image shows beneath it until the
 * image covers it.
 */
public class CircleImageView extends SmartImageView {
    private final Path mClip = new Path();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mBorderWidth;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // CENTER_CROP scales the image to cover the whole view, so no empty bands show inside the
        // circle when the image is not square.
        setScaleType(ScaleType.CENTER_CROP);
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setMyBackgroundImage(Bitmap bitmap) {
        setBackground(new BitmapDrawable(getResources(), bitmap));
    }

    /** Border width in px. */
    public void setBorderWidth(int width) {
        mBorderWidth = width;
        invalidate();
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is half the shorter side: a 200x120 view gives cx 100, cy 60 and r 60, so the
        // circle touches the top and bottom edges.
        float r = Math.min(cx, cy);
        mClip.reset();
        mClip.addCircle(cx, cy, r, Path.Direction.CW);
        // save and restore confine the clip to super.draw, so the canvas goes back to its caller
        // in the state it arrived in.
        canvas.save();
        canvas.clipPath(mClip);
        super.draw(canvas);
        canvas.restore();
        if (mBorderWidth > 0) {
            mBorderPaint.setStrokeWidth(mBorderWidth);
            // A stroke is centred on its path, so pulling the radius in by half the width keeps
            // the ring inside r: width 8 with r 60 draws at 56 and covers 52 to 60.
            canvas.drawCircle(cx, cy, r - mBorderWidth / 2f, mBorderPaint);
        }
    }
}
