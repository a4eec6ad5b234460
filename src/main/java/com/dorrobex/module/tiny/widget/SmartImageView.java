package com.dorrobex.module.tiny.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SmartImageView extends android.widget.ImageView {

    public SmartImageView(Context context) {
        this(context, null);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackBitmap(Bitmap bitmap) {
        // TODO
    }

    public void setImageUrl(String url) {
        // TODO
    }
}
