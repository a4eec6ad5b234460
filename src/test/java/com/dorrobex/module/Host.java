package com.dorrobex.module;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The APICloud host's part: an Activity with a UZWebView on it, the module made on that, and JS
 * calls made by reflection as the engine makes them. Every media source gets a duration.
 */
public class Host {
    public final Activity activity;
    public final UZWebView webView;
    public final YJOxPlayerModule module;
    public final File widgetDir;
    public final List<JSONObject> events = new ArrayList<>();

    public Host(File widgetDir, int durationMs) {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(durationMs, 100));
        this.widgetDir = widgetDir;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getActionBar().hide();
        webView = new UZWebView(activity);
        activity.setContentView(webView);
        module = new YJOxPlayerModule(webView);
    }

    /** Calls jsmethod_NAME with these params; each reply goes to the callback. */
    public void call(String name, JSONObject params, UZModuleContext.JsCallback callback) throws Exception {
        UZModuleContext ctx = new UZModuleContext(params, widgetDir, callback);
        YJOxPlayerModule.class.getMethod("jsmethod_" + name, UZModuleContext.class).invoke(module, ctx);
        idle(0);
    }

    /** Calls jsmethod_NAME and returns the replies it gave. */
    public List<JSONObject> call(String name, String params) throws Exception {
        List<JSONObject> replies = new ArrayList<>();
        call(name, new JSONObject(params), (ret, done) -> replies.add(ret));
        return replies;
    }

    public void listen() throws Exception {
        call("addEventListener", new JSONObject(), (ret, done) -> events.add(ret));
    }

    public void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    public View root() {
        return activity.getWindow().getDecorView();
    }

    /** A touch on the window from (x1, y1) to (x2, y2) in px, held for ms. */
    public void touch(float x1, float y1, float x2, float y2, long ms) {
        long t = android.os.SystemClock.uptimeMillis();
        int steps = 5;
        root().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= steps; i++) {
            idle(ms / steps);
            root().dispatchTouchEvent(MotionEvent.obtain(t, t + ms * i / steps, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps, 0));
        }
        root().dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, x2, y2, 0));
        idle(0);
    }

    public void tap(float x, float y) {
        touch(x, y, x, y, 50);
    }

    public void doubleTap(float x, float y) {
        tap(x, y);
        idle(100);
        tap(x, y);
    }

    public void longPress(float x, float y) {
        touch(x, y, x, y, 800);
    }

    public void swipe(float x1, float y1, float x2, float y2) {
        touch(x1, y1, x2, y2, 200);
    }
}
