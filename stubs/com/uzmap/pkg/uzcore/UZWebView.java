// Stand-in for the APICloud engine's web view, which no registry serves: only what this module
// calls. It is the container on the host's Activity that module views are put on.
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.widget.FrameLayout;

public class UZWebView extends FrameLayout {

    public UZWebView(Activity activity) {
        super(activity);
    }
}
