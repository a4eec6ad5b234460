/*
 * Drives one fixdPlay player through the module's JS controls. It checks what reaches
 * Robolectric's MediaPlayer shadow and what reaches the event listener. SpeedShadow replaces the
 * stock shadow so the playback speed can be read back. play() stores each new MediaPlayer's shadow
 * in player, so after a call that makes a new player the field points at that one. The tests
 * assert player states, last event codes, volume and speed carry-over, full-screen reparenting,
 * and caching of an HTTP source served locally.
 */
package com.dorrobex.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.view.View;

import com.ox.player.exo.ExoMediaSourceHelper;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PlayerTest.SpeedShadow.class)
public class PlayerTest {
    /** ShadowMediaPlayer, also keeping the speed it is given. */
    @Implements(MediaPlayer.class)
    public static class SpeedShadow extends ShadowMediaPlayer {
        /**
         * Starts at 1 and changes only when setPlaybackParams is called.
         */
        float speed = 1;

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            speed = params.getSpeed();
        }
    }

    /**
     * JUnit makes a new instance for each test, so each test gets its own Host whose media last
     * 5000 ms.
     */
    private final Host host = new Host(null, 5000);
    private SpeedShadow player;

    private View play(String... urls) throws Exception {
        // Each new MediaPlayer replaces the stored shadow, so player always points at the latest
        // one, such as the one made by playIndex.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = (SpeedShadow) shadow);
        host.listen();
        // play("a", "b") builds data: [{url: 'a'}, {url: 'b'}] for a 300 by 200 view.
        host.call("fixdPlay", "{rect: {w: 300, h: 200}, data: [{url: '" + String.join("'}, {url: '", urls) + "'}]}");
        host.idle(500);
        return host.webView.getChildAt(0);
    }

    private long reply(String method, String key) throws Exception {
        return host.call(method, "{}").get(0).getLong(key);
    }

    /**
     * Returns the code of the newest event and throws if no event has arrived yet.
     */
    private int lastEvent() throws Exception {
        return host.events.get(host.events.size() - 1).getInt("code");
    }

    @Test
    public void controlsReachThePlayerAndStatesReachTheListener() throws Exception {
        // Registered before play, so the second item's data source fails with an IOException once
        // the player reaches it.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/v/bad.mp4"), new IOException("bad"));
        play("/v/a.mp4", "/v/bad.mp4");
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(6, lastEvent());
        assertEquals(5000, reply("duration", "duration"));

        host.call("pause", "{}");
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        assertEquals(7, lastEvent());
        // Seeking while paused leaves the position at exactly 3000.
        host.call("seekTo", "{position: 3000}");
        assertEquals(3000, reply("position", "position"));

        host.call("start", "{}");
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(6, lastEvent());
        // 3000 plus 1000 ms of play gives about 4000, within 100 ms.
        host.idle(1000);
        assertEquals(4000, reply("position", "position"), 100);
        // 1500 ms more passes the 5000 ms end, so playback completes and the last event is code
        // 10.
        host.idle(1500);
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, player.getState());
        assertEquals(10, lastEvent());

        host.call("replay", "{}");
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(0, reply("position", "position"), 100);

        // After next reaches the failing item, the last event is code 9.
        host.call("next", "{}");
        assertEquals(9, lastEvent());
    }

    @Test
    public void volumeMuteAndSpeedReachThePlayer() throws Exception {
        play("/v/a.mp4");
        host.call("setMuted", "{isMute: true}");
        assertEquals(0, player.getLeftVolume(), 0);
        assertEquals(0, player.getRightVolume(), 0);
        host.call("setMuted", "{isMute: false}");
        assertEquals(1, player.getLeftVolume(), 0);
        host.call("setVolume", "{volume: 0}");
        assertEquals(0, player.getLeftVolume(), 0);
        assertEquals(0, player.getRightVolume(), 0);
        host.call("setSpeed", "{speed: 1.5}");
        assertEquals(1.5, player.speed, 0);

        // playIndex makes a new MediaPlayer, and volume 0 and speed 1.5 still apply to it.
        host.call("playIndex", "{index: 0}");
        host.idle(500);
        assertEquals(0, player.getLeftVolume(), 0);
        assertEquals(1.5, player.speed, 0);
    }

    @Test
    public void fullScreenFillsTheWindowAndComesBack() throws Exception {
        // Full screen moves the view under android.R.id.content at that view's size. Exit puts it
        // back on the web view at 300 px wide, with playback still started.
        View view = play("/v/a.mp4");
        View content = host.activity.findViewById(android.R.id.content);
        assertFalse(host.call("isFull", "{}").get(0).getBoolean("isFull"));
        host.call("enterFullScreen", "{}");
        assertTrue(host.call("isFull", "{}").get(0).getBoolean("isFull"));
        assertEquals(content, view.getParent());
        assertEquals(content.getWidth(), view.getWidth());
        assertEquals(content.getHeight(), view.getHeight());
        host.call("exitFullScreen", "{}");
        assertFalse(host.call("isFull", "{}").get(0).getBoolean("isFull"));
        assertEquals(host.webView, view.getParent());
        assertEquals(300, view.getWidth());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    @Test
    public void playingWithCacheFillsItAndClearCacheEmptiesIt() throws Exception {
        // Port 0 takes a free port; every request gets status 200 and 50000 zero bytes.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 50000);
            ex.getResponseBody().write(new byte[50000]);
            ex.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/v.mp4";
            play(url);
            File dir = ExoMediaSourceHelper.getInstance(host.activity).getCacheDir();
            File[] files = dir.listFiles();
            // Polls up to 100 times at 50 ms, about 5 s in all, until the cache dir holds exactly
            // one file whose name doesn't end in .tmp.
            for (int i = 0; i < 100 && (files == null || files.length != 1 || files[0].getName().endsWith(".tmp")); i++) {
                Thread.sleep(50);
                files = dir.listFiles();
            }
            assertEquals(50000, files[0].length());
            host.call("playIndex", "{index: 0}");
            // Playing index 0 again reads from the cached file path instead of the URL.
            assertEquals(DataSource.toDataSource(files[0].getPath()), player.getDataSource());

            // clearCache replies with code 0 and leaves the cache dir empty.
            assertEquals(0, host.call("clearCache", "{}").get(0).getInt("code"));
            assertEquals(0, dir.listFiles().length);
        } finally {
            // Stops the server with no delay, even when an assertion above fails.
            server.stop(0);
        }
    }
}
