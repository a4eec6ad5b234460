/*
 * Exercises the slide view made by dbPlay and zbPlay over a list of items. It covers moving
 * between items by calls and swipes, wrapping at the ends, refresh events and added data,
 * components placed on a slide or on the frame, and the live variant's hidden loading bar. The
 * shared helpers work as follows: items builds item JSON, open starts a list of a, b and c, and
 * find collects views of a type depth first. current takes the slide inside the first video view,
 * and playing reads that slide's vid once the player plays. ModuleTest reuses find and current.
 */
package com.dorrobex.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.dorrobex.module.tiny.view.FullPlayView;
import com.dorrobex.module.tiny.view.component.FullSlideView;
import com.dorrobex.sdk.tinyplayer.R;
import com.ox.player.exo.player.ExoVideoView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideViewTest {

    /**
     * items("a", "b") gives [{"vid":"a","url":"/v/a.mp4","title":"a"},{...same for b...}]. A comma
     * goes in only once the builder holds more than the opening bracket.
     */
    static String items(String... vids) {
        StringBuilder s = new StringBuilder("[");
        for (String v : vids) {
            s.append(s.length() > 1 ? "," : "").append("{\"vid\":\"").append(v).append("\",\"url\":\"/v/")
                    .append(v).append(".mp4\",\"title\":\"").append(v).append("\"}");
        }
        return s.append("]").toString();
    }

    static Host open(String method, String params) throws Exception {
        Host h = new Host(null, 600000);
        h.listen();
        // A comma always comes before params, so callers must pass at least one field.
        h.call(method, "{\"data\":" + items("a", "b", "c") + "," + params + "}");
        h.idle(500);
        return h;
    }

    /**
     * Pre-order traversal: a view comes before its children, so get(0) is the first match in
     * layout order.
     */
    static <T extends View> List<T> find(View v, Class<T> c) {
        List<T> out = new ArrayList<>();
        if (c.isInstance(v)) {
            out.add(c.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) v).getChildAt(i), c));
            }
        }
        return out;
    }

    static FullSlideView current(Host h) {
        // Expects the slide to sit inside the first ExoVideoView of the web view, and throws if
        // either is missing.
        return find(find(h.webView, ExoVideoView.class).get(0), FullSlideView.class).get(0);
    }

    /** The vid of the page in the video view, once it plays. */
    static String playing(Host h) {
        // Waits 500 ms and fails unless the player is in STATE_PLAYING, so the vid returned
        // belongs to a page that is playing.
        h.idle(500);
        assertEquals(ExoVideoView.STATE_PLAYING, find(h.webView, ExoVideoView.class).get(0).getCurrentPlayState());
        return current(h).getBean().getVid();
    }

    static boolean sent(Host h, int code) {
        for (JSONObject e : h.events) {
            if (e.optInt("code") == code) {
                return true;
            }
        }
        return false;
    }

    static int shownBars(Host h) {
        int n = 0;
        for (ProgressBar p : find(h.webView, ProgressBar.class)) {
            n += p.getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }

    @Test
    public void nextPrevPlayIndexAndVerticalSwipesMoveThePlayingItem() throws Exception {
        // Starting at b: next gives c, prev gives b, and playIndex 0 gives a. A swipe up moves to
        // b, a swipe down goes back to a, and another swipe down on the first item stays on a.
        Host h = open("dbPlay", "\"index\":1,\"leftSlide\":true");
        assertEquals("b", playing(h));
        h.call("next", "{}");
        assertEquals("c", playing(h));
        h.call("prev", "{}");
        assertEquals("b", playing(h));
        h.call("playIndex", "{\"index\":0}");
        assertEquals("a", playing(h));
        h.swipe(160, 400, 160, 100);
        assertEquals("b", playing(h));
        h.swipe(160, 100, 160, 400);
        assertEquals("a", playing(h));
        h.swipe(160, 100, 160, 400);
        assertEquals("a", playing(h));
        int[] at = new int[2];
        h.webView.getLocationInWindow(at);
        // With leftSlide on, a tap 30 px in from the web view's top-left corner sends code 14.
        h.tap(30, at[1] + 30);
        assertTrue(sent(h, 14));
    }

    @Test
    public void loopWrapsAtBothEndsAndHorizontalSwipes() throws Exception {
        // Starting at the last item, next wraps to a and prev wraps back to c. A left swipe goes
        // forward to a, and a right swipe goes back to c.
        Host h = open("dbPlay", "\"index\":2,\"rightSlide\":true");
        h.call("next", "{}");
        assertEquals("a", playing(h));
        h.call("prev", "{}");
        assertEquals("c", playing(h));
        h.swipe(300, 200, 20, 200);
        assertEquals("a", playing(h));
        h.swipe(20, 200, 300, 200);
        assertEquals("c", playing(h));
    }

    @Test
    public void freshEventsAndAddedDataKeepTheCurrentItem() throws Exception {
        Host h = new Host(null, 600000);
        // Before any play call, addDataAfter replies with code 1.
        assertEquals(1, h.call("addDataAfter", "{\"data\":" + items("x") + "}").get(0).getInt("code"));
        h = open("dbPlay", "\"index\":2,\"leftSlide\":true,\"freshUp\":true,\"freshDown\":true");
        // With the fresh flags on, a swipe up on the last item sends 12, shows one loading bar and
        // stays on c.
        h.swipe(160, 400, 160, 100);
        assertTrue(sent(h, 12));
        assertEquals(1, shownBars(h));
        assertEquals("c", playing(h));
        // Adding d replies 0 and keeps c playing. After stopFresh hides the bar, a swipe up
        // reaches d.
        assertEquals(0, h.call("addDataAfter", "{\"data\":" + items("d") + "}").get(0).getInt("code"));
        assertEquals("c", playing(h));
        h.call("stopFresh", "{}");
        assertEquals(0, shownBars(h));
        h.swipe(160, 400, 160, 100);
        assertEquals("d", playing(h));
        h.call("playIndex", "{\"index\":0}");
        // prev on the first item sends 13. addDataBefore z then replies 0 and keeps a playing, and
        // a further prev reaches z.
        h.call("prev", "{}");
        assertTrue(sent(h, 13));
        assertEquals(0, h.call("addDataBefore", "{\"data\":" + items("z") + "}").get(0).getInt("code"));
        assertEquals("a", playing(h));
        h.call("prev", "{}");
        assertEquals("z", playing(h));
    }

    @Test
    public void componentsLandOnTheirSlideOrTheFrameAndElementsUpdate() throws Exception {
        Host h = open("dbPlay", "\"leftSlide\":true");
        // c leaves the JSON open, so each call appends its code and either a vid or scroll false.
        String c = "{\"type\":\"component\",\"hidden\":false,\"w\":40,\"h\":40,\"rect\":{},\"text\":\"C\",";
        h.call("addComponent", c + "\"code\":101,\"vid\":\"a\"}");
        h.call("addComponent", c + "\"code\":102,\"vid\":\"b\"}");
        h.call("addComponent", c + "\"code\":103,\"scroll\":false}");
        // A component with a vid lands only on that item's slide, so 101 is on a and 102 is
        // absent. Component 103, with scroll false, sits on the FullPlayView frame.
        assertNotNull(current(h).findViewWithTag(101));
        assertNull(current(h).findViewWithTag(102));
        assertTrue(h.webView.findViewWithTag(103).getParent() instanceof FullPlayView);
        // Updating a title element on item a makes its title view visible.
        h.call("updateComponent", "{\"vid\":\"a\",\"component\":{\"type\":\"title\",\"code\":104,"
                + "\"hidden\":false,\"w\":100,\"h\":20}}");
        assertEquals(View.VISIBLE, current(h).findViewById(R.id.tv_title).getVisibility());
        h.call("next", "{}");
        assertEquals("b", playing(h));
        assertNotNull(current(h).findViewWithTag(102));
    }

    @Test
    public void aFixedComponentOnAnEmptyListSendsItsCode() throws Exception {
        Host h = new Host(null, 600000);
        h.listen();
        // Even with an empty list, a scroll-false component is added and its click sends its code.
        h.call("dbPlay", "{\"data\":[]}");
        h.call("addComponent", "{\"type\":\"component\",\"hidden\":false,\"w\":40,\"h\":40,"
                + "\"rect\":{},\"code\":103,\"scroll\":false}");
        h.webView.findViewWithTag(103).performClick();
        assertTrue(sent(h, 103));
    }

    @Test
    public void zbPlayHidesTheProgressBar() throws Exception {
        Host h = open("zbPlay", "\"index\":0");
        assertEquals("a", playing(h));
        // The live variant hides the loading bar entirely (GONE), not just makes it invisible.
        assertEquals(View.GONE, current(h).findViewById(R.id.loading).getVisibility());
    }
}
