/*
 * Checks module-wide behaviour through JS calls. It covers how rect values in dp become px layout
 * params on views added to the web view, and how each data item's fields reach the slide's
 * VideoInfoModel and its live flag. It also checks that screenShot replies with a base64 PNG the
 * size of the player, and how hidePlay, showPlay and remove act on the players and views. Views
 * are found by their child index in the web view, which follows the order of the play calls.
 */
package com.dorrobex.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;

import com.dorrobex.module.tiny.bean.VideoInfoModel;
import com.dorrobex.module.tiny.view.component.FullSlideView;
import com.ox.player.exo.player.ExoVideoView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModuleTest {

    /**
     * Under xhdpi one dp is two px, so rect x 10, y 20, w 100, h 50 gives margins of 20 and 40 and
     * a 200 by 100 view.
     */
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
        // Without a rect, the second view starts at the left edge and takes the full display width
        // and height.
        host.call("dbPlay", "{data: [{url: 'a.mp4'}]}");
        p = (FrameLayout.LayoutParams) host.webView.getChildAt(1).getLayoutParams();
        assertEquals(0, p.leftMargin);
        assertEquals(host.activity.getResources().getDisplayMetrics().widthPixels, p.width);
        assertEquals(host.activity.getResources().getDisplayMetrics().heightPixels, p.height);
    }

    @Test
    public void listsCarryEachItemsFieldsAndLiveFlag() throws Exception {
        Host host = new Host(new File("/w"), 60000);
        host.call("dbPlay", "{data: [{vid: 'a', uid: 'u', title: 'T', url: 'widget://v/a.mp4',"
                + " userInfo: {userName: 'n'}, music: {musicName: 'm'}, styles: [{type: 'title', code: 5}]}]}");
        VideoInfoModel bean = SlideViewTest.current(host).getBean();
        assertEquals("a", bean.getVid());
        assertEquals("u", bean.getUid());
        assertEquals("T", bean.getTitle());
        assertEquals("/w/v/a.mp4", bean.getUrl());
        assertEquals("n", bean.getUserInfo().getString("userName"));
        assertEquals("m", bean.getMusic().getString("musicName"));
        assertEquals(5, bean.getmStyles().getJSONObject(0).getInt("code"));
        assertFalse(bean.isLive());
        // The added item b has no styles, so after next its bean carries an empty styles array.
        host.call("addDataAfter", "{data: [{vid: 'b', url: 'widget://v/b.mp4'}]}");
        host.call("next", "{}");
        bean = SlideViewTest.current(host).getBean();
        assertEquals("/w/v/b.mp4", bean.getUrl());
        assertEquals(0, bean.getmStyles().length());
        // zbPlay adds a second view whose item reads as live, while the dbPlay item above read as
        // not live.
        host.call("zbPlay", "{data: [{vid: 'c', url: 'c.m3u8'}]}");
        assertTrue(SlideViewTest.find(host.webView.getChildAt(1), FullSlideView.class).get(0).getBean().isLive());
    }

    @Test
    public void screenShotRepliesAPngOfThePlayer() throws Exception {
        Host host = new Host(null, 5000);
        // At the default density dp equals px, so the PNG should come back 120 by 80.
        host.call("fixdPlay", "{rect: {w: 120, h: 80}, data: [{url: 'a.mp4'}]}");
        // Runs 500 ms of posted work before the shot is taken.
        host.idle(500);
        String base64 = host.call("screenShot", "{}").get(0).getString("base64");
        byte[] png = Base64.decode(base64, Base64.DEFAULT);
        Bitmap shot = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(120, shot.getWidth());
        assertEquals(80, shot.getHeight());
    }

    @Test
    public void hidePlayPausesAndHidesShowPlayShowsAndRemoveTakesTheSlideViewOff() throws Exception {
        Host host = new Host(null, 60000);
        host.call("fixdPlay", "{rect: {w: 120, h: 80}, data: [{url: 'a.mp4'}]}");
        host.call("dbPlay", "{rect: {y: 100}, data: [{vid: 'b', url: 'b.mp4'}]}");
        host.idle(500);
        // find walks depth first, so players.get(0) belongs to the fixdPlay view and
        // players.get(1) to the dbPlay slide.
        List<ExoVideoView> players = SlideViewTest.find(host.webView, ExoVideoView.class);
        host.call("hidePlay", "{}");
        for (ExoVideoView p : players) {
            assertFalse(p.isPlaying());
        }
        assertEquals(View.GONE, host.webView.getChildAt(0).getVisibility());
        assertEquals(View.GONE, host.webView.getChildAt(1).getVisibility());
        // After showPlay both views show again, but only the fixdPlay player resumes; the slide's
        // player stays paused.
        host.call("showPlay", "{}");
        host.idle(100);
        assertEquals(View.VISIBLE, host.webView.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, host.webView.getChildAt(1).getVisibility());
        assertTrue(players.get(0).isPlaying());
        assertFalse(players.get(1).isPlaying());
        View slide = host.webView.getChildAt(1);
        // remove detaches the slide view and returns its player to idle. After that, duration
        // gives no reply at all.
        host.call("remove", "{}");
        assertNull(slide.getParent());
        assertEquals(ExoVideoView.STATE_IDLE, players.get(1).getCurrentPlayState());
        assertTrue(host.call("duration", "{}").isEmpty());
    }
}
