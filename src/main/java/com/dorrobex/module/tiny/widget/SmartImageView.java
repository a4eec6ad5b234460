package com.dorrobex.module.tiny.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * An ImageView that also shows an http image, read off the main thread.
 */
public class SmartImageView extends android.widget.ImageView {
    /** Reads images for every widget of this package. */
    static final Executor LOADER = Executors.newFixedThreadPool(2);
    private String mUrl;

    public SmartImageView(Context context) {
        this(context, null);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    /**
     * Shows the image at url once it is read; an image asked for earlier that arrives later is
     * dropped.
     */
    public void setImageUrl(final String url) {
        mUrl = url;
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                byte[] data = read(url);
                if (data == null) {
                    return;
                }
                final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(mUrl)) {
                            setBackBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * The bytes of an http(s) url or of a file path; null when they can't be read. Call it off
     * the main thread.
     */
    static byte[] read(String src) {
        try {
            InputStream in;
            if (src.startsWith("http")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(src).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(20000);
                in = connection.getInputStream();
            } else {
                in = new FileInputStream(src);
            }
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
