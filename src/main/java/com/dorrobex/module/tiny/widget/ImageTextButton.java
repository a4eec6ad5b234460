package com.dorrobex.module.tiny.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONObject;

public class ImageTextButton extends FrameLayout {

    public ImageTextButton(Context context) {
        this(context, null);
    }

    public ImageTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackground(String pic) {
        // TODO
    }

    public void setBackgroundImage(Bitmap bitmap) {
        // TODO
    }

    public void setText(String text) {
        // TODO
    }

    public void setTextSize(int size) {
        // TODO
    }

    public void setTextColor(int color) {
        // TODO
    }

    public void setBackgrundColor(String color, float alpha, String processColor) {
        // TODO
    }

    public void setImageRect(JSONObject rect) {
        // TODO
    }

    public TextView getTextView() {
        return null; // TODO
    }

    public void setRadius(int radius) {
        // TODO
    }

    public void setStrokeWidth(int width) {
        // TODO
    }

    public void setStrokeColor(int color) {
        // TODO
    }

    public void updateProcess(int width) {
        // TODO
    }
}
