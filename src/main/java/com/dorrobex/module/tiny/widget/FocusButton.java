/*
 * A tappable frame holding one full-size icon that acts as a follow toggle. A click inverts the
 * flag through setLiked, which fades the icon to 40% alpha when followed, and then calls liked or
 * unLiked on the listener if one is set. Calling setLiked directly changes only the flag and the
 * look, so code restoring state from outside does not set off callbacks.
 */
package com.dorrobex.module.tiny.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorrobex.sdk.tinyplayer.R;

/**
 * A follow button: a tap flips between followed (shown faded) and not followed and tells the
 * listener.
 */
public class FocusButton extends FrameLayout {
    private final ImageView mIcon;
    private boolean mLiked;
    private OnLikeListener mListener;

    public FocusButton(Context context) {
        this(context, null);
    }

    public FocusButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIcon = new ImageView(context);
        mIcon.setImageResource(R.drawable.focus);
        addView(mIcon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is applied before the listener runs, so a listener that reads the
                // view sees the state after the tap.
                setLiked(!mLiked);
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

    /** A null icon keeps the default art. */
    public void setIcon(Bitmap icon) {
        if (icon != null) {
            mIcon.setImageBitmap(icon);
        } else {
            mIcon.setImageResource(R.drawable.focus);
        }
    }

    /** Sets the state without calling the listener. */
    public void setLiked(boolean liked) {
        mLiked = liked;
        // Alpha 0.4 marks followed and 1 marks not followed; the flag and the alpha always change
        // together here.
        mIcon.setAlpha(liked ? 0.4f : 1f);
    }

    public void setOnLikeListener(OnLikeListener listener) {
        mListener = listener;
    }
}
