/*
 * A frame holding one full-size CircleImageView disc, turned by a runnable that posts itself again
 * after each step. onAttachedToWindow starts the loop and onDetachedFromWindow removes it. The
 * disc therefore turns only while attached, and no pending callback holds the view after it leaves
 * the window.
 */
package com.dorrobex.module.tiny.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dorrobex.sdk.tinyplayer.R;

/**
 * A round music disc that keeps turning while it is on the window.
 */
public class MusicalNoteLayout extends FrameLayout {
    private final CircleImageView mDisc;
    /** Turns the disc a step every 40 ms: a full turn in 5 s. */
    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            // Each step adds 360 * 40 / 5000 = 2.88 degrees; the modulo keeps the rotation between
            // 0 and 360.
            mDisc.setRotation((mDisc.getRotation() + 360f * 40 / 5000) % 360);
            postDelayed(this, 40);
        }
    };

    public MusicalNoteLayout(Context context) {
        this(context, null);
    }

    public MusicalNoteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDisc = new CircleImageView(context);
        mDisc.setImageResource(R.drawable.music_disc);
        addView(mDisc, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageBitmap(Bitmap bitmap) {
        mDisc.setImageBitmap(bitmap);
    }

    public void setImageUrl(String url) {
        mDisc.setImageUrl(url);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(mTurn);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The callbacks are removed before super runs, so no pending turn is left queued once
        // detached.
        removeCallbacks(mTurn);
        super.onDetachedFromWindow();
    }
}
