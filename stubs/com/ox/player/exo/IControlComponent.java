// Stand-in for the com.ox.player.exo video player library, which no registry serves: only the
// members this module calls, playing through android.media.MediaPlayer.
package com.ox.player.exo;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;

/** A view laid over an ExoVideoView that hears its states. */
public interface IControlComponent {
    void attach(@NonNull ControlWrapper controlWrapper);

    View getView();

    void onVisibilityChanged(boolean isVisible, Animation anim);

    /** 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed, 6 buffering, 7 buffered, -1 error. */
    void onPlayStateChanged(int playState);

    /** 10 normal, 11 full screen. */
    void onPlayerStateChanged(int playerState);

    void setProgress(int duration, int position);

    void onLockStateChanged(boolean isLocked);
}
