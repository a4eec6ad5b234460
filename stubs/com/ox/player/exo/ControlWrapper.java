// Stand-in for the com.ox.player.exo video player library, which no registry serves: only the
// members this module calls, playing through android.media.MediaPlayer.
package com.ox.player.exo;

import com.ox.player.exo.player.ExoVideoView;

/** What a control component may ask of the video view it is attached to. */
public class ControlWrapper {
    private final ExoVideoView mPlayer;

    public ControlWrapper(ExoVideoView player) {
        mPlayer = player;
    }

    /** Pauses when playing, else starts (or resumes). */
    public void togglePlay() {
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    /** Each attached component gets setProgress(duration, position) about once a second. */
    public void startProgress() {
        mPlayer.startProgress();
    }

    public void stopProgress() {
        mPlayer.stopProgress();
    }

    public int[] getVideoSize() {
        return mPlayer.getVideoSize();
    }

    public void setScreenScaleType(int type) {
        mPlayer.setScreenScaleType(type);
    }
}
