/*
 * A tappable frame around a centred icon that shows either bitmaps given by the caller or the
 * built-in like_on and like_off drawables. Every state change goes through showState, which picks
 * the bitmap for the current flag and falls back to the resource when that bitmap is null. One
 * state can therefore use a custom icon while the other keeps the default. A click flips the flag,
 * redraws, then calls liked or unLiked if a listener is set; setLiked and setIcon only redraw.
 */
package com.dorrobex.module.tiny.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorrobex.sdk.tinyplayer.R;

/**
 * A like icon: a tap flips between liked and not liked and tells the listener.
 */
public class LikeButton extends FrameLayout {
    private final ImageView mIcon;
    private Bitmap mLikedIcon;
    private Bitmap mUnlikedIcon;
    private boolean mLiked;
    private OnLikeListener mListener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIcon = new ImageView(context);
        addView(mIcon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Run once in the constructor, with no custom icons and mLiked false, so the view starts
        // out showing like_off.
        showState();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLiked = !mLiked;
                showState();
                if (mListener != null) {
                    if (mLiked) {
                        mListener.liked();
                    } else {
                        mListener.unLiked();
                    }
                }
            }
        });
    }

    public interface OnLikeListener {
        void liked();

        void unLiked();
    }

    /** Sets the state without calling the listener. */
    public void setLiked(boolean liked) {
        mLiked = liked;
        showState();
    }

    public void setIcon(Bitmap liked, Bitmap unliked) {
        mLikedIcon = liked;
        mUnlikedIcon = unliked;
        showState();
    }

    public void setIconSizePx(int size) {
        // Replaces the icon's params with a fixed square of size px, still centred; by default the
        // icon fills the frame.
        mIcon.setLayoutParams(new LayoutParams(size, size, Gravity.CENTER));
    }

    public void setOnLikeListener(OnLikeListener listener) {
        mListener = listener;
    }

    private void showState() {
        Bitmap icon = mLiked ? mLikedIcon : mUnlikedIcon;
        if (icon != null) {
            mIcon.setImageBitmap(icon);
        } else {
            mIcon.setImageResource(mLiked ? R.drawable.like_on : R.drawable.like_off);
        }
    }
}
