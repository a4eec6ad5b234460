// Stand-in for the com.ox.player.exo video player library, which no registry serves: only the
// members this module calls, playing through android.media.MediaPlayer.
package com.ox.player.exo.player;

import android.util.Log;

public class L {
    public static void e(String msg) {
        Log.e("OxPlayer", msg);
    }
}
