/*
 * Robolectric tests that drive the player module through a Host object, by method name and JSON
 * arguments, and then inspect the FixdPlayView added to the host's web view. play builds the data
 * list, opens the view and idles so that playback starts. The helpers read the MediaPlayer inside
 * ExoVideoView by reflection, search the view tree by predicate, tap a view's centre in window
 * coordinates and query the lock state. The tests cover placement, moving through the list, source
 * updates, the lock and the VIP overlay, danmaku motion, the fixzPlay variant, and release on
 * remove and onClean.
 */
package com.dorrobex.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorrobex.module.tiny.view.FixdPlayView;
import com.ox.player.exo.player.ExoVideoView;

import java.lang.reflect.Field;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FixedViewTest {
    private final Host host = new Host(null, 5000);

    private FixdPlayView play(String method, int index, String... urls) throws Exception {
        StringBuilder data = new StringBuilder();
        for (String url : urls) {
            // Each url gives an entry such as {title: 'T /v/a.mp4', url: '/v/a.mp4'}, separated by
            // commas, so a test can find the title text by its url.
            data.append(data.length() == 0 ? "" : ",").append("{title: 'T ").append(url).append("', url: '").append(url).append("'}");
        }
        host.call(method, "{rect: {x: 10, y: 20, w: 300, h: 200}, index: " + index + ", data: [" + data + "]}");
        host.idle(500);
        // The view is taken as the web view's last child, so this expects play to add its view on
        // top.
        return (FixdPlayView) host.webView.getChildAt(host.webView.getChildCount() - 1);
    }

    private static MediaPlayer player(View v) throws Exception {
        // The player is held in a private field of ExoVideoView and is read by reflection.
        Field f = ExoVideoView.class.getDeclaredField("mMediaPlayer");
        f.setAccessible(true);
        return (MediaPlayer) f.get(v);
    }

    private static void assertSource(String url, View v) throws Exception {
        // Compares against the data source the shadow recorded, converted from the url in the same
        // way.
        assertEquals(DataSource.toDataSource(url), Shadows.shadowOf(player(v)).getDataSource());
    }

    private static View find(View v, Predicate<View> p) {
        if (p.test(v)) {
            return v;
        }
        // Depth-first and parents before children, returning the first match.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), p);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View text(View root, String s) {
        return find(root, v -> v instanceof TextView && s.contentEquals(((TextView) v).getText()));
    }

    private void tap(View v) {
        int[] l = new int[2];
        v.getLocationInWindow(l);
        // getLocationInWindow gives the top-left corner, and adding half the size taps the centre
        // in window coordinates.
        host.tap(l[0] + v.getWidth() / 2f, l[1] + v.getHeight() / 2f);
    }

    private boolean isLock() throws Exception {
        // The result of isLock comes back as the first object of the call's result list.
        return host.call("isLock", "{}").get(0).getBoolean("isLock");
    }

    @Test
    public void fixdPlayPlaysAtTheRectAndMovesThroughTheList() throws Exception {
        host.listen();
        FixdPlayView view = play("fixdPlay", 0, "/v/a.mp4", "/v/b.mp4", "/v/c.mp4");
        int[] l = new int[2];
        int[] w = new int[2];
        view.getLocationInWindow(l);
        host.webView.getLocationInWindow(w);
        // At the test's density the rect values map one to one to pixels, checked as offsets from
        // the web view.
        assertEquals(10, l[0] - w[0]);
        assertEquals(20, l[1] - w[1]);
        assertEquals(300, view.getWidth());
        assertEquals(200, view.getHeight());
        assertSource("/v/a.mp4", view);
        assertTrue(view.isPlaying());
        assertNotNull(text(view, "T /v/a.mp4"));
        assertTrue(find(view, v -> v instanceof SeekBar).isShown());
        // The event codes, 6 after starting and 7 after the pause tap, are read from the last
        // event collected since listen.
        assertEquals(6, host.events.get(host.events.size() - 1).getInt("code"));
        tap(text(view, "II"));
        assertFalse(view.isPlaying());
        assertEquals(7, host.events.get(host.events.size() - 1).getInt("code"));

        host.call("playIndex", "{index: 2}");
        assertSource("/v/c.mp4", view);
        // Calling next at the last index leaves c playing, so the list does not wrap; prev then
        // goes back to b.
        host.call("next", "{}");
        assertSource("/v/c.mp4", view);
        host.call("prev", "{}");
        assertSource("/v/b.mp4", view);
        host.idle(500);
        assertTrue(view.isPlaying());
    }

    @Test
    public void updatesReplaceThePlayingSource() throws Exception {
        FixdPlayView view = play("fixdPlay", 1, "/v/a.mp4", "/v/b.mp4");
        MediaPlayer before = player(view);
        host.call("updateDataAtIndex", "{index: 0, data: {url: '/v/x.mp4'}}");
        // Updating an index that is not playing keeps the same MediaPlayer; updating the playing
        // index 1 switches its source.
        assertEquals(before, player(view));
        host.call("updateDataAtIndex", "{index: 1, data: {url: '/v/y.mp4'}}");
        assertSource("/v/y.mp4", view);
        // updateAll replaces the list and plays its only entry.
        host.call("updateAll", "{data: [{url: '/v/z.mp4'}]}");
        assertSource("/v/z.mp4", view);
        host.idle(500);
        assertTrue(view.isPlaying());
    }

    @Test
    public void lockTapAndVipOverlay() throws Exception {
        FixdPlayView view = play("fixdPlay", 0, "/v/a.mp4");
        assertFalse(isLock());
        tap(text(view, "LOCK"));
        assertTrue(isLock());
        // Once locked, the seek bar is no longer shown.
        assertFalse(find(view, v -> v instanceof SeekBar).isShown());

        host.call("showVipView", "{}");
        assertFalse(view.isPlaying());
        // While the VIP overlay shows, tapping UNLOCK leaves the lock on; once hideVipView removes
        // the VIP text, the same tap unlocks.
        tap(text(view, "UNLOCK"));
        assertTrue(isLock());
        host.call("hideVipView", "{}");
        assertNull(text(view, "VIP"));
        tap(text(view, "UNLOCK"));
        assertFalse(isLock());
    }

    @Test
    public void danmakuCrossesAndGoes() throws Exception {
        FixdPlayView view = play("fixdPlay", 0, "/v/a.mp4");
        host.call("addDanmaku", "{text: 'hello', isSelf: true}");
        View d = text(view, "hello");
        host.idle(1000);
        // After 1 s the danmaku is left of the view's 300 px width, it keeps moving left, and it
        // is gone after 8 s in all.
        float x = d.getTranslationX();
        assertTrue(x < 300);
        host.idle(1000);
        assertTrue(d.getTranslationX() < x);
        host.idle(6000);
        assertNull(text(view, "hello"));
    }

    @Test
    public void fixzPlayHasNoSeekBar() throws Exception {
        FixdPlayView view = play("fixzPlay", 0, "/v/live.m3u8");
        assertTrue(view.isPlaying());
        // fixzPlay plays the stream with no seek bar shown.
        assertFalse(find(view, v -> v instanceof SeekBar).isShown());
    }

    @Test
    public void removeAndOnCleanReleaseAndLeave() throws Exception {
        FixdPlayView view = play("fixdPlay", 0, "/v/a.mp4");
        MediaPlayer mp = player(view);
        host.call("remove", "{}");
        // remove takes the player to END and detaches the view; onClean does the same and also
        // clears pending danmaku.
        assertEquals(ShadowMediaPlayer.State.END, Shadows.shadowOf(mp).getState());
        assertNull(view.getParent());

        view = play("fixdPlay", 0, "/v/a.mp4");
        mp = player(view);
        host.call("addDanmaku", "{text: 'bye'}");
        host.module.onClean();
        assertEquals(ShadowMediaPlayer.State.END, Shadows.shadowOf(mp).getState());
        assertNull(view.getParent());
        assertNull(text(view, "bye"));
    }
}
