package com.dorrobex.module;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModuleTest {

    @Test
    @Config(qualifiers = "xhdpi")
    public void rectPlacesTheViewInPxAndSizeDefaultsToTheScreen() throws Exception {
        Host host = new Host(null, 5000);
        host.call("fixdPlay", "{rect: {x: 10, y: 20, w: 100, h: 50}, data: [{url: 'a.mp4'}]}");
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) host.webView.getChildAt(0).getLayoutParams();
        assertEquals(20, p.leftMargin);
        assertEquals(40, p.topMargin);
        assertEquals(200, p.width);
        assertEquals(100, p.height);
        host.call("dbPlay", "{data: [{url: 'a.mp4'}]}");
        p = (FrameLayout.LayoutParams) host.webView.getChildAt(1).getLayoutParams();
        assertEquals(0, p.leftMargin);
        assertEquals(host.activity.getResources().getDisplayMetrics().widthPixels, p.width);
        assertEquals(host.activity.getResources().getDisplayMetrics().heightPixels, p.height);
    }
}
