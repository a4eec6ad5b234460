package com.dorrobex.module.tiny.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HeartLayout extends FrameLayout {

    public HeartLayout(Context context) {
        this(context, null);
    }

    public HeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnLikeListener {
        void onDobuleClick();

        void onClick();

        void onLongClick();
    }

    public void setOnLikeListener(OnLikeListener listener) {
        // TODO
    }

    public void setLongClick(boolean longClick) {
        // TODO
    }
}
