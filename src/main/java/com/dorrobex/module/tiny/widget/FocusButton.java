package com.dorrobex.module.tiny.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FocusButton extends FrameLayout {

    public FocusButton(Context context) {
        this(context, null);
    }

    public FocusButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnLikeListener {
        void liked();

        void unLiked();
    }

    public void setIcon(Bitmap icon) {
        // TODO
    }

    public void setLiked(boolean liked) {
        // TODO
    }

    public void setOnLikeListener(OnLikeListener listener) {
        // TODO
    }
}
