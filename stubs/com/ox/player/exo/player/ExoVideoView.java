// Stand-in for the com.ox.player.exo video player library, which no registry serves: only the
// members this module calls, playing through android.media.MediaPlayer.
package com.ox.player.exo.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ox.player.exo.ExoMediaSourceHelper;
import com.ox.player.exo.IControlComponent;

/** A view that plays one source and tells its control components each state. */
public class ExoVideoView extends FrameLayout {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_BUFFERED = 7;
    public static final int PLAYER_NORMAL = 10;
    public static final int PLAYER_FULL_SCREEN = 11;

    public ExoVideoView(Context context) {
        this(context, null);
    }

    public ExoVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The source to play: an http(s) url or a local path. Takes effect on start(). */
    public void setUrl(String url) {
        // TODO
    }

    /** Adds the component's view on top and attaches it. */
    public void addControlComponent(IControlComponent component) {
        // TODO
    }

    public void removeControlComponent(IControlComponent component) {
        // TODO
    }

    public void setCacheEnabled(boolean enabled) {
        // TODO
    }

    public ExoMediaSourceHelper getmHelper() {
        return ExoMediaSourceHelper.getInstance(getContext());
    }

    /** Prepares and plays the source when idle, resumes when paused. */
    public void start() {
        // TODO
    }

    public void pause() {
        // TODO
    }

    public void replay(boolean resetPosition) {
        // TODO
    }

    public void seekTo(long position) {
        // TODO
    }

    public Bitmap doScreenShot() {
        return null; // TODO
    }

    public long getDuration() {
        return 0; // TODO
    }

    public long getCurrentPosition() {
        return 0; // TODO
    }

    public boolean isPlaying() {
        return false; // TODO
    }

    public int getCurrentPlayState() {
        return STATE_IDLE; // TODO
    }

    public int[] getVideoSize() {
        return new int[]{0, 0}; // TODO
    }

    public void setScreenScaleType(int type) {
        // TODO
    }

    public void release() {
        // TODO
    }

    public boolean isFullScreen() {
        return false; // TODO
    }

    public void startFullScreen() {
        // TODO
    }

    public void stopFullScreen() {
        // TODO
    }

    public void setVolume(float left, float right) {
        // TODO
    }

    public void setMute(boolean mute) {
        // TODO
    }

    public void setSpeed(float speed) {
        // TODO
    }
}
