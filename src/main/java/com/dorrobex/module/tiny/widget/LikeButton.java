package com.dorrobex.module.tiny.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class LikeButton extends FrameLayout {

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnLikeListener {
        void liked();

        void unLiked();
    }

    public void setLiked(boolean liked) {
        // TODO
    }

    public void setIcon(Bitmap liked, Bitmap unliked) {
        // TODO
    }

    public void setIconSizePx(int size) {
        // TODO
    }

    public void setOnLikeListener(OnLikeListener listener) {
        // TODO
    }
}
