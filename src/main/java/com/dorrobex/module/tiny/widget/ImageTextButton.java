/*
 * Stacks a full-size ImageView and a full-size TextView over a GradientDrawable background, and
 * paints a progress bar in dispatchDraw before the children, so the bar lies between the
 * background and the children. setBackground(String) reads and decodes bytes on the shared
 * SmartImageView.LOADER pool, then posts show to the main thread. mPic holds the latest request,
 * so a stale load is dropped, and setBackgroundImage clears it so any pending load is dropped as
 * well. Gif data becomes an animated drawable from API 28, and before that a Movie that the image
 * view's overridden onDraw paints frame by frame through drawMovie.
 */
package com.dorrobex.module.tiny.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.uzmap.pkg.uzkit.UZUtility;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.json.JSONObject;

/**
 * A custom component: a rounded background, a progress bar across it, an image placed by a rect
 * (a still picture or an animated gif: AnimatedImageDrawable from API 28, Movie before) and a
 * label filling the button.
 */
public class ImageTextButton extends FrameLayout {
    private final ImageView mImage;
    private final TextView mText;
    private final GradientDrawable mShape = new GradientDrawable();
    private final Paint mProcessPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mRadius;
    private int mStrokeWidth;
    private int mStrokeColor;
    private int mProcess;
    private String mPic;
    private Movie mMovie;
    private long mMovieStart;

    public ImageTextButton(Context context) {
        this(context, null);
    }

    public ImageTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // While a Movie is set, the normal drawable drawing is skipped and drawMovie paints the
        // current frame; show and setBackgroundImage keep mMovie in step with the drawable.
        mImage = new ImageView(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                if (mMovie == null) {
                    super.onDraw(canvas);
                } else {
                    drawMovie(this, canvas);
                }
            }
        };
        addView(mImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mText = new TextView(context);
        addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows a gif (animated) or an http image, read off the main thread. A gif is read from http
     * or from the file path as given.
     */
    public void setBackground(final String pic) {
        // The type is chosen only from the ending of the source string, before any bytes are read.
        final boolean gif = pic.endsWith("gif") || pic.endsWith("GIF");
        // This is set before the load starts, so a later call overwrites it and this load's result
        // then fails the check in the posted runnable.
        mPic = pic;
        SmartImageView.LOADER.execute(new Runnable() {
            @Override
            public void run() {
                byte[] data = SmartImageView.read(pic);
                // When the read fails, nothing is posted and the current image stays as it is.
                if (data == null) {
                    return;
                }
                Movie movie = null;
                Drawable drawable = null;
                if (!gif) {
                    // Decoding runs on the loader thread as well, so the main thread only receives
                    // a finished drawable or Movie.
                    drawable = new BitmapDrawable(getResources(), BitmapFactory.decodeByteArray(data, 0, data.length));
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    drawable = decodeAnimated(data);
                } else {
                    movie = Movie.decodeByteArray(data, 0, data.length);
                }
                final Movie shownMovie = movie;
                final Drawable shownDrawable = drawable;
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the most recent source is shown: if a and then b are requested and
                        // a finishes last, a's result is discarded.
                        if (pic.equals(mPic)) {
                            show(shownDrawable, shownMovie);
                        }
                    }
                });
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.P)
    private static Drawable decodeAnimated(byte[] data) {
        try {
            Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(data)));
            // An infinite repeat count makes the gif loop, matching the Movie path, which wraps
            // its time by the duration.
            if (drawable instanceof AnimatedImageDrawable) {
                ((AnimatedImageDrawable) drawable).setRepeatCount(AnimatedImageDrawable.REPEAT_INFINITE);
            }
            return drawable;
        } catch (IOException e) {
            return null;
        }
    }

    private void show(Drawable drawable, Movie movie) {
        mMovie = movie;
        // Zero tells drawMovie to take the time of its first frame as the start, so each new Movie
        // plays from the beginning.
        mMovieStart = 0;
        if (movie != null) {
            // Movie frames are drawn through a software layer on this view, because Movie drawing
            // is not supported on hardware-accelerated canvases.
            mImage.setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        // On the Movie path the drawable is null, so the previous picture is cleared and onDraw
        // paints only frames.
        mImage.setImageDrawable(drawable);
        // Starting the Animatable begins playback of an animated gif drawable.
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    public void setBackgroundImage(Bitmap bitmap) {
        mPic = null;
        mMovie = null;
        mImage.setImageBitmap(bitmap);
    }

    public void setText(String text) {
        mText.setText(text);
    }

    /** Size in sp. */
    public void setTextSize(int size) {
        mText.setTextSize(size);
    }

    public void setTextColor(int color) {
        mText.setTextColor(color);
    }

    /**
     * Paints the rounded background in color with its alpha scaled by alpha (0 to 1), and keeps
     * processColor for the progress bar.
     */
    public void setBackgroundColor(String color, float alpha, String processColor) {
        int c = Color.parseColor(color);
        // Color's own alpha is scaled, not replaced: a colour whose alpha is 128, with alpha 0.5,
        // gives alpha 64. The cast truncates.
        mShape.setColor(Color.argb((int) (Color.alpha(c) * alpha), Color.red(c), Color.green(c), Color.blue(c)));
        mProcessPaint.setColor(Color.parseColor(processColor));
        // This calls the View setBackground(Drawable) overload, not this class's String loader of
        // the same name.
        setBackground(mShape);
    }

    /** Places the image at x/y with size w/h (dp) inside the button; a missing w or h fills it. */
    public void setImageRect(JSONObject rect) {
        // The JSON w and h are in dp and go through dipToPix, and missing keys become
        // MATCH_PARENT. For example, {x: 10, w: 40} gives an image 40 dp wide, full height and 10
        // dp in from the left.
        LayoutParams params = new LayoutParams(
                rect.has("w") ? UZUtility.dipToPix(rect.optInt("w")) : LayoutParams.MATCH_PARENT,
                rect.has("h") ? UZUtility.dipToPix(rect.optInt("h")) : LayoutParams.MATCH_PARENT);
        params.leftMargin = UZUtility.dipToPix(rect.optInt("x", 0));
        params.topMargin = UZUtility.dipToPix(rect.optInt("y", 0));
        mImage.setLayoutParams(params);
    }

    public TextView getTextView() {
        return mText;
    }

    /** Corner radius in px. */
    public void setRadius(int radius) {
        mRadius = radius;
        // The radius is also kept in mRadius, so the progress bar's corners match the
        // background's.
        mShape.setCornerRadius(radius);
        invalidate();
    }

    /** Border width in px. */
    public void setStrokeWidth(int width) {
        mStrokeWidth = width;
        // GradientDrawable takes the width and the colour in one call, so each setter sends both,
        // using the other's stored value. Until set, the width and colour are 0.
        mShape.setStroke(mStrokeWidth, mStrokeColor);
    }

    public void setStrokeColor(int color) {
        mStrokeColor = color;
        mShape.setStroke(mStrokeWidth, mStrokeColor);
    }

    /** Draws a bar width px wide from the left, in the process colour, beneath image and label. */
    public void updateProcess(int width) {
        // The width is in pixels, not a fraction; dispatchDraw caps it at the view width, and 0 or
        // less draws nothing.
        mProcess = width;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mProcess > 0) {
            // Drawn before super.dispatchDraw, so the image and label paint over the bar, while
            // the background drawable was painted before dispatchDraw began.
            canvas.drawRoundRect(0, 0, Math.min(mProcess, getWidth()), getHeight(), mRadius, mRadius, mProcessPaint);
        }
        super.dispatchDraw(canvas);
    }

    private void drawMovie(ImageView view, Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        // The first frame drawn after show fixes the start time.
        if (mMovieStart == 0) {
            mMovieStart = now;
        }
        // A Movie that reports duration 0 falls back to 1000 ms, so the modulo below never divides
        // by zero.
        int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
        // The elapsed time wraps by the duration: 2500 ms elapsed with a 1000 ms gif sets the time
        // to 500.
        mMovie.setTime((int) ((now - mMovieStart) % duration));
        // This scale fits the frame inside the view: a 100x50 gif in a 300x300 view scales by
        // min(3, 6) = 3 to 300x150, and the translate then leaves 75 px above and below.
        float scale = Math.min((float) view.getWidth() / mMovie.width(), (float) view.getHeight() / mMovie.height());
        canvas.save();
        canvas.translate((view.getWidth() - mMovie.width() * scale) / 2, (view.getHeight() - mMovie.height() * scale) / 2);
        canvas.scale(scale, scale);
        mMovie.draw(canvas, 0, 0);
        canvas.restore();
        // Asks for a redraw on the next animation tick, so the gif keeps playing for as long as
        // the view is drawn.
        view.postInvalidateOnAnimation();
    }
}
