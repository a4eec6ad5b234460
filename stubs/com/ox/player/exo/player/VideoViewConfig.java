// Stand-in for the com.ox.player.exo video player library, which no registry serves: only the
// members this module calls, playing through android.media.MediaPlayer.
package com.ox.player.exo.player;

/** Global player settings; the builder's defaults are all this module uses. */
public class VideoViewConfig {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public VideoViewConfig build() {
            return new VideoViewConfig();
        }
    }
}
