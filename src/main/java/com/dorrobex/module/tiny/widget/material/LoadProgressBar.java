package com.dorrobex.module.tiny.widget.material;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LoadProgressBar extends View {

    public LoadProgressBar(Context context) {
        this(context, null);
    }

    public LoadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** progress out of 1000 */
    public void setProgress(int progress) {
        // TODO
    }

    public void startIndeterminate() {
        // TODO
    }
}
