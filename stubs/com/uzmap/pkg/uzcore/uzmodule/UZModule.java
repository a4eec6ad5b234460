// Stand-in for the APICloud engine's module base class, which no registry serves: only the
// members this module calls. Views are put on the UZWebView that the host hands in.
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.uzmap.pkg.uzcore.UZWebView;

public class UZModule {
    private final UZWebView mWebView;

    public UZModule(UZWebView webView) {
        mWebView = webView;
    }

    public Context context() {
        return mWebView.getContext();
    }

    /** fixedOn (a frame's name) and fixed (not scrolling with the page) have one window here. */
    public void insertViewToCurWindow(View view, FrameLayout.LayoutParams params, String fixedOn, boolean fixed) {
        mWebView.addView(view, params);
    }

    public void removeViewFromCurWindow(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void onClean() {
    }
}
