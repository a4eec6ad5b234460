package com.dorrobex.module.tiny.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;


public class CoverImageView extends SmartImageView {

    public CoverImageView(Context context) {
        this(context, null);
    }

    public CoverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyBackgroundColor(String color) {
        // TODO
    }

    public void setMyBackgroundImage(Bitmap bitmap) {
        // TODO
    }
}
