package com.dorrobex.module.tiny.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * An item's cover: a background colour, a holder image, and the item's thumb, which replaces the
 * holder once set (setImageUrl, setBackBitmap or setImageBitmap).
 */
public class CoverImageView extends SmartImageView {
    private boolean mHasThumb;

    public CoverImageView(Context context) {
        this(context, null);
    }

    public CoverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyBackgroundColor(String color) {
        setBackgroundColor(Color.parseColor(color));
    }

    /** Shown until a thumb is set. */
    public void setMyBackgroundImage(Bitmap bitmap) {
        if (!mHasThumb) {
            super.setImageBitmap(bitmap);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        mHasThumb = true;
        super.setImageBitmap(bm);
    }
}
