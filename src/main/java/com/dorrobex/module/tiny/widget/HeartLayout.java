/*
 * Feeds every touch it accepts to one GestureDetector, whose callbacks drive the listener and the
 * heart animation. On each down, onTouchEvent first checks whether a visible clickable sibling
 * drawn beneath this layer covers the point; if so, it declines the gesture so that dispatch moves
 * on to other views. Otherwise it clears mDoubleTapping, which onDoubleTap sets and onLongPress
 * reads, so a hold on the second tap is ignored. Each heart is a new ImageView added at the tapped
 * point, animated, and removed once its animation ends.
 */
package com.dorrobex.module.tiny.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorrobex.sdk.tinyplayer.R;

/**
 * The touch layer over a slide: a single tap calls onClick, a double tap floats a heart up from
 * the tapped point and calls onDoubleClick, a long press calls onLongClick once setLongClick(true)
 * (holding the second press of a double tap is not a long press).
 * A touch that lands on a clickable sibling beneath this layer is left to that sibling.
 */
public class HeartLayout extends FrameLayout {
    private final GestureDetector mDetector;
    private final Rect mHit = new Rect();
    private OnLikeListener mListener;
    private boolean mLongClick;
    private boolean mDoubleTapping;

    public HeartLayout(Context context) {
        this(context, null);
    }

    public HeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mListener != null) {
                    mListener.onClick();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                mDoubleTapping = true;
                showHeart(e.getX(), e.getY());
                if (mListener != null) {
                    mListener.onDoubleClick();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Three checks must pass: long press is enabled through setLongClick, a listener
                // is set, and the current press is not the second touch of a double tap, which
                // onDoubleTap flagged before this fires.
                if (mLongClick && !mDoubleTapping && mListener != null) {
                    mListener.onLongClick();
                }
            }
        });
    }

    public interface OnLikeListener {
        void onDoubleClick();

        void onClick();

        void onLongClick();
    }

    public void setOnLikeListener(OnLikeListener listener) {
        mListener = listener;
    }

    public void setLongClick(boolean longClick) {
        mLongClick = longClick;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (overClickableBelow(event)) {
                // Returning false on the down gives this view no further events of the gesture,
                // and the parent goes on to offer the down to the views beneath it.
                return false;
            }
            // The flag is reset on every new down, so a long press made after a finished double
            // tap is reported again.
            mDoubleTapping = false;
        }
        // The detector's result is ignored and true is returned, so this layer keeps getting the
        // whole gesture, which the detector needs in order to see taps and holds.
        mDetector.onTouchEvent(event);
        return true;
    }

    private boolean overClickableBelow(MotionEvent event) {
        ViewGroup parent = (ViewGroup) getParent();
        // Event coordinates are local to this view; adding getLeft and getTop moves them into the
        // parent's space, where the sibling hit rects live. A tap at 50,40 in a layer at left 0,
        // top 100 becomes 50,140.
        int x = (int) event.getX() + getLeft();
        int y = (int) event.getY() + getTop();
        // Only children before this one in the parent are tested, since those are drawn beneath
        // it; the nearest one is checked first.
        for (int i = parent.indexOfChild(this) - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            child.getHitRect(mHit);
            if (child.getVisibility() == VISIBLE && child.isClickable() && mHit.contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    private void showHeart(float x, float y) {
        // 90 dp converted to pixels: at density 3 the heart is 270 px square.
        int size = (int) (90 * getResources().getDisplayMetrics().density);
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.drawable.like_on);
        LayoutParams params = new LayoutParams(size, size);
        // The margins centre the heart on the tapped point: a tap at x 400 with size 270 gives a
        // left margin of 265. Near the top or left edge the margin can be negative.
        params.leftMargin = (int) x - size / 2;
        params.topMargin = (int) y - size / 2;
        addView(heart, params);
        AnimationSet away = new AnimationSet(true);
        // Over 800 ms the heart grows from 1 to 1.5 around its own centre, rises by one heart size
        // and fades out, all at once.
        away.addAnimation(new ScaleAnimation(1f, 1.5f, 1f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f));
        away.addAnimation(new TranslateAnimation(0, 0, 0, -size));
        away.addAnimation(new AlphaAnimation(1f, 0f));
        away.setDuration(800);
        // Fill-after holds the faded last frame until removal, so the heart does not flash back to
        // full before it goes.
        away.setFillAfter(true);
        away.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The end callback runs while this group is drawing, so removal is deferred to a
                // posted message rather than changing the child list in the middle of a draw.
                post(new Runnable() {
                    @Override
                    public void run() {
                        removeView(heart);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        heart.startAnimation(away);
    }
}
