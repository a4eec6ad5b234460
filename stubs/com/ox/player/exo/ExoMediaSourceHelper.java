// Stand-in for the com.ox.player.exo video player library, which no registry serves: only the
// members this module calls, playing through android.media.MediaPlayer.
package com.ox.player.exo;

import android.content.Context;

import com.ox.player.exo.player.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * The media cache: a folder under the app's cache directory. An http(s) source is saved there in
 * the background (to a temp file, renamed when complete) and played from that file afterwards.
 */
public class ExoMediaSourceHelper {
    private static ExoMediaSourceHelper sInstance;

    private final Context mContext;
    private final File mCacheDir;
    private final Set<String> mSaving = new HashSet<>();

    /** One per application. */
    public static synchronized ExoMediaSourceHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new ExoMediaSourceHelper(app);
        }
        return sInstance;
    }

    private ExoMediaSourceHelper(Context context) {
        mContext = context;
        mCacheDir = new File(context.getCacheDir(), "exo-video-cache");
    }

    public File getCacheDir() {
        return mCacheDir;
    }

    /**
     * What to play for this source: the saved file of an http(s) url once it is complete;
     * otherwise the url itself, which is then saved in the background. Other sources (local paths)
     * are returned as they are.
     */
    public String getPlaySource(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return url;
        }
        File file = new File(mCacheDir, UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)).toString());
        if (file.exists()) {
            return file.getPath();
        }
        save(url, file);
        return url;
    }

    private synchronized void save(final String url, final File file) {
        if (!mSaving.add(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File tmp = new File(mCacheDir, file.getName() + ".tmp");
                try {
                    mCacheDir.mkdirs();
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    long expected;
                    long length = 0;
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                        expected = conn.getContentLengthLong();
                        byte[] buf = new byte[16384];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                            length += n;
                        }
                    } finally {
                        conn.disconnect();
                    }
                    if (expected >= 0 && expected != length) {
                        throw new IOException("incomplete: " + length + " of " + expected);
                    }
                    if (!tmp.renameTo(file)) {
                        throw new IOException("cannot rename " + tmp);
                    }
                } catch (IOException e) {
                    tmp.delete();
                    L.e("cache " + url + ": " + e);
                }
                synchronized (ExoMediaSourceHelper.this) {
                    mSaving.remove(url);
                }
            }
        }, "exo-cache").start();
    }

    /** Deletes what the cache folder holds. */
    public void clearCache() {
        File[] files = mCacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
