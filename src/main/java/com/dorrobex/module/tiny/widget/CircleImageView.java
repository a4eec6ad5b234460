package com.dorrobex.module.tiny.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;


public class CircleImageView extends SmartImageView {

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyBackgroundImage(Bitmap bitmap) {
        // TODO
    }

    public void setBorderWidth(int width) {
        // TODO
    }

    public void setBorderColor(int color) {
        // TODO
    }
}
