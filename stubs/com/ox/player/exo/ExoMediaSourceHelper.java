// Stand-in for the com.ox.player.exo video player library, which no registry serves: only the
// members this module calls, playing through android.media.MediaPlayer.
package com.ox.player.exo;

import android.content.Context;

/** The media cache: a folder under the app's cache directory. */
public class ExoMediaSourceHelper {
    private static ExoMediaSourceHelper sInstance;

    public static synchronized ExoMediaSourceHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ExoMediaSourceHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    private ExoMediaSourceHelper(Context context) {
        // TODO
    }

    public void clearCache() {
        // TODO
    }
}
