// Stand-in for the com.ox.player.exo video player library, which no registry serves: only the
// members this module calls, playing through android.media.MediaPlayer.
package com.ox.player.exo.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ox.player.exo.ControlWrapper;
import com.ox.player.exo.ExoMediaSourceHelper;
import com.ox.player.exo.IControlComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * A view that plays one source through a MediaPlayer, draws the picture on a TextureView and
 * tells its control components each state.
 */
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

    /** Scale type: the whole picture inside the view, keeping its aspect (the default). */
    public static final int SCREEN_SCALE_DEFAULT = 0;
    /** Scale type: the picture fills the view, keeping its aspect, cut at the centre. */
    public static final int SCREEN_SCALE_CENTER_CROP = 5;

    private final TextureView mTextureView;
    private final List<IControlComponent> mComponents = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private String mUrl;
    private int mState = STATE_IDLE;
    private boolean mCacheEnabled;
    private boolean mStartWhenPrepared;
    private float mLeftVolume = 1f;
    private float mRightVolume = 1f;
    private boolean mMute;
    private float mSpeed = 1f;
    private int mScaleType = SCREEN_SCALE_DEFAULT;
    private int mVideoWidth;
    private int mVideoHeight;
    private boolean mProgressOn;
    private boolean mFullScreen;
    private ViewGroup mNormalParent;
    private int mNormalIndex;
    private ViewGroup.LayoutParams mNormalParams;

    private final Runnable mProgress = new Runnable() {
        @Override
        public void run() {
            int duration = (int) getDuration();
            int position = (int) getCurrentPosition();
            for (IControlComponent c : new ArrayList<>(mComponents)) {
                c.setProgress(duration, position);
            }
            if (mState != STATE_PLAYBACK_COMPLETED && mState != STATE_ERROR) {
                mHandler.postDelayed(this, 1000);
            } else {
                mProgressOn = false;
            }
        }
    };

    public ExoVideoView(Context context) {
        this(context, null);
    }

    public ExoVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                mSurface = new Surface(surface);
                if (mMediaPlayer != null) {
                    mMediaPlayer.setSurface(mSurface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if (mMediaPlayer != null) {
                    mMediaPlayer.setSurface(null);
                }
                mSurface.release();
                mSurface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** The source to play: an http(s) url or a local path. Stops what plays; takes effect on start(). */
    public void setUrl(String url) {
        release();
        mUrl = url;
    }

    /** Adds the component's view on top and attaches it; it hears every state from then on. */
    public void addControlComponent(IControlComponent component) {
        mComponents.add(component);
        addView(component.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        component.attach(new ControlWrapper(this));
    }

    public void removeControlComponent(IControlComponent component) {
        mComponents.remove(component);
        removeView(component.getView());
    }

    /** With caching on, an http(s) source is saved while it plays and played from the file next time. */
    public void setCacheEnabled(boolean enabled) {
        mCacheEnabled = enabled;
        if (enabled && mMediaPlayer != null) {
            getmHelper().getPlaySource(mUrl);
        }
    }

    public ExoMediaSourceHelper getmHelper() {
        return ExoMediaSourceHelper.getInstance(getContext());
    }

    /** Prepares and plays the source when idle (or after an error), resumes when paused or completed. */
    public void start() {
        if (mState == STATE_IDLE || mState == STATE_ERROR) {
            release();
            openMedia();
        } else if (mState == STATE_PREPARING) {
            mStartWhenPrepared = true;
        } else if (mState == STATE_PREPARED || mState == STATE_PAUSED || mState == STATE_PLAYBACK_COMPLETED) {
            startPlayer();
        }
    }

    private void openMedia() {
        if (mUrl == null) {
            return;
        }
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                setPlayState(STATE_PREPARED);
                if (mStartWhenPrepared) {
                    startPlayer();
                } else {
                    setPlayState(STATE_PAUSED);
                }
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setPlayState(STATE_PLAYBACK_COMPLETED);
                if (mProgressOn) {
                    mHandler.removeCallbacks(mProgress);
                    mProgress.run();
                }
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                L.e("MediaPlayer error " + what + " " + extra + " " + mUrl);
                setPlayState(STATE_ERROR);
                return true;
            }
        });
        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    setPlayState(STATE_BUFFERING);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    setPlayState(STATE_BUFFERED);
                }
                return true;
            }
        });
        mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                mVideoWidth = width;
                mVideoHeight = height;
                applyScale();
            }
        });
        applyVolume();
        if (mSurface != null) {
            mMediaPlayer.setSurface(mSurface);
        }
        mStartWhenPrepared = true;
        setPlayState(STATE_PREPARING);
        try {
            mMediaPlayer.setDataSource(mCacheEnabled ? getmHelper().getPlaySource(mUrl) : mUrl);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            L.e("cannot play " + mUrl + ": " + e);
            setPlayState(STATE_ERROR);
        }
    }

    private void startPlayer() {
        mMediaPlayer.start();
        if (mSpeed != 1f) {
            mMediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(mSpeed));
        }
        setPlayState(STATE_PLAYING);
    }

    private void setPlayState(int state) {
        mState = state;
        for (IControlComponent c : new ArrayList<>(mComponents)) {
            c.onPlayStateChanged(state);
        }
    }

    private boolean isInPlaybackState() {
        return mMediaPlayer != null && mState != STATE_IDLE && mState != STATE_PREPARING && mState != STATE_ERROR;
    }

    /** Pauses what plays; a source still preparing stays paused once prepared. */
    public void pause() {
        if (mState == STATE_PREPARING) {
            mStartWhenPrepared = false;
        } else if (isPlaying()) {
            mMediaPlayer.pause();
            setPlayState(STATE_PAUSED);
        }
    }

    /** Plays again, from the start when resetPosition, else from where it is; reopens the source when it has none prepared. */
    public void replay(boolean resetPosition) {
        if (isInPlaybackState()) {
            if (resetPosition) {
                mMediaPlayer.seekTo(0);
            }
            startPlayer();
        } else {
            release();
            start();
        }
    }

    public void seekTo(long position) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo((int) position);
        }
    }

    /** A TextureView draws nothing but a blank on a software canvas (a drawn shot): leave it out. */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child == mTextureView && !canvas.isHardwareAccelerated()) {
            return false;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    /** What the view shows: the TextureView's picture when it has one, else the view drawn. */
    public Bitmap doScreenShot() {
        Bitmap bitmap = mTextureView.getBitmap();
        if (bitmap != null) {
            return bitmap;
        }
        bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    /** In ms; 0 when nothing is prepared. */
    public long getDuration() {
        return isInPlaybackState() ? mMediaPlayer.getDuration() : 0;
    }

    /** In ms; 0 when nothing is prepared. */
    public long getCurrentPosition() {
        return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    public int getCurrentPlayState() {
        return mState;
    }

    /** {width, height} as the MediaPlayer reports them; 0 until known. */
    public int[] getVideoSize() {
        return new int[]{mVideoWidth, mVideoHeight};
    }

    /** SCREEN_SCALE_DEFAULT (0) or SCREEN_SCALE_CENTER_CROP (5); any other value acts as 0. */
    public void setScreenScaleType(int type) {
        mScaleType = type;
        applyScale();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyScale();
    }

    private void applyScale() {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0 || mVideoWidth == 0 || mVideoHeight == 0) {
            mTextureView.setTransform(null);
            return;
        }
        float sx = (float) w / mVideoWidth;
        float sy = (float) h / mVideoHeight;
        float scale = mScaleType == SCREEN_SCALE_CENTER_CROP ? Math.max(sx, sy) : Math.min(sx, sy);
        Matrix matrix = new Matrix();
        matrix.setScale(mVideoWidth * scale / w, mVideoHeight * scale / h, w / 2f, h / 2f);
        mTextureView.setTransform(matrix);
    }

    /** Frees the MediaPlayer; back to idle. */
    public void release() {
        stopProgress();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mVideoWidth = 0;
        mVideoHeight = 0;
        if (mState != STATE_IDLE) {
            setPlayState(STATE_IDLE);
        }
    }

    public void startProgress() {
        mHandler.removeCallbacks(mProgress);
        mProgressOn = true;
        mHandler.post(mProgress);
    }

    public void stopProgress() {
        mHandler.removeCallbacks(mProgress);
        mProgressOn = false;
    }

    public boolean isFullScreen() {
        return mFullScreen;
    }

    /** Moves this view from its parent onto the Activity's content, filling it. */
    public void startFullScreen() {
        if (mFullScreen) {
            return;
        }
        mNormalParent = (ViewGroup) getParent();
        if (mNormalParent != null) {
            mNormalIndex = mNormalParent.indexOfChild(this);
            mNormalParams = getLayoutParams();
            mNormalParent.removeView(this);
        }
        Context context = getContext();
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mFullScreen = true;
        setPlayerState(PLAYER_FULL_SCREEN);
    }

    /** Puts this view back where it was before startFullScreen. */
    public void stopFullScreen() {
        if (!mFullScreen) {
            return;
        }
        ((ViewGroup) getParent()).removeView(this);
        if (mNormalParent != null) {
            mNormalParent.addView(this, mNormalIndex, mNormalParams);
        }
        mNormalParent = null;
        mFullScreen = false;
        setPlayerState(PLAYER_NORMAL);
    }

    private void setPlayerState(int state) {
        for (IControlComponent c : new ArrayList<>(mComponents)) {
            c.onPlayerStateChanged(state);
        }
    }

    public void setVolume(float left, float right) {
        mLeftVolume = left;
        mRightVolume = right;
        applyVolume();
    }

    public void setMute(boolean mute) {
        mMute = mute;
        applyVolume();
    }

    private void applyVolume() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(mMute ? 0 : mLeftVolume, mMute ? 0 : mRightVolume);
        }
    }

    /** Playback speed (1 normal); applied now when playing, else when playback starts. */
    public void setSpeed(float speed) {
        mSpeed = speed;
        if (isPlaying()) {
            mMediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }
}
