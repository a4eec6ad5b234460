package com.dorrobex.module.tiny.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

import com.dorrobex.sdk.tinyplayer.R;

/**
 * A round music disc that keeps turning while it is on the window.
 */
public class MusicalNoteLayout extends FrameLayout {
    private final CircleImageView mDisc;

    public MusicalNoteLayout(Context context) {
        this(context, null);
    }

    public MusicalNoteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDisc = new CircleImageView(context);
        mDisc.setImageResource(R.drawable.music_disc);
        addView(mDisc, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageBitmap(Bitmap bitmap) {
        mDisc.setImageBitmap(bitmap);
    }

    public void setImageUrl(String url) {
        mDisc.setImageUrl(url);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        RotateAnimation turn = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        turn.setDuration(5000);
        turn.setRepeatCount(Animation.INFINITE);
        turn.setInterpolator(new LinearInterpolator());
        mDisc.startAnimation(turn);
    }

    @Override
    protected void onDetachedFromWindow() {
        mDisc.clearAnimation();
        super.onDetachedFromWindow();
    }
}
