/*
 * Builds the fixed player's overlay in code and links it to the player in both directions. Button,
 * seek and lock touches go to the ControlWrapper or straight to the FixdPlayView, while the player
 * calls back into the IControlComponent methods with play states, screen mode and progress.
 * setItem runs before each item starts, and the thumb stays over the video until the playing state
 * hides it. Each handled play state is also sent to the module listener as a code and a text.
 */
package com.dorrobex.module.tiny.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorrobex.module.tiny.bean.VideoInfoModel;
import com.dorrobex.module.tiny.widget.SmartImageView;
import com.ox.player.exo.ControlWrapper;
import com.ox.player.exo.IControlComponent;
import com.ox.player.exo.player.ExoVideoView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fixed player's controller: the item's thumb until it plays, its title, play/pause, a seek
 * bar with time (not for live items), full screen and lock. Sends the play states to the listener.
 */
public class FixdController extends FrameLayout implements IControlComponent {
    /**
     * Set only in attach; the play button, seek bar, stop and the play-state handler all use it,
     * so they need attach to have run first.
     */
    private ControlWrapper mControlWrapper;
    private final FixdPlayView mPlayer;
    private final UZModuleContext listener;
    private final SmartImageView thumb;
    private final TextView title;
    private final LinearLayout bottom;
    private final TextView play;
    private final SeekBar seek;
    private final TextView time;
    private final TextView full;
    private final TextView lock;
    /**
     * A local lock flag, toggled by the lock button and read through isLocked; onLockStateChanged
     * does not touch it.
     */
    private boolean locked;

    public FixdController(FixdPlayView player, UZModuleContext listener, boolean live) {
        super(player.getContext());
        Context context = player.getContext();
        mPlayer = player;
        this.listener = listener;
        // 8dp in pixels, used as the title's padding and the lock button's left margin.
        int p = UZUtility.dipToPix(8);

        thumb = new SmartImageView(context);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumb.setBackgroundColor(Color.BLACK);
        // Added first, so the title, bottom bar and lock button all lie above the thumb.
        addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setSingleLine(true);
        title.setBackgroundColor(0x80000000);
        title.setPadding(p, p, p, p);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setBackgroundColor(0x80000000);
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, UZUtility.dipToPix(40), Gravity.BOTTOM));

        play = button("▶", 0xFF2E7D32);
        play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing or resuming is left to the wrapper; the button text only changes when
                // onPlayStateChanged reports the new state.
                mControlWrapper.togglePlay();
            }
        });
        bottom.addView(play);

        seek = new SeekBar(context);
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the timed setProgress calls while the user drags, so they don't move the
                // thumb under the finger.
                mControlWrapper.stopProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The bar's max is the duration from setProgress, so its progress is a position in
                // the same units and goes straight to seekTo; progress updates resume afterwards.
                mPlayer.seekTo(seekBar.getProgress());
                mControlWrapper.startProgress();
            }
        });
        bottom.addView(seek, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        time = new TextView(context);
        time.setTextColor(Color.WHITE);
        time.setText("00:00/00:00");
        bottom.addView(time);
        // For a live item the seek bar and time are hidden, and an empty view of weight 1 takes
        // the seek bar's place so the full-screen button stays at the right end.
        if (live) {
            seek.setVisibility(GONE);
            time.setVisibility(GONE);
            bottom.addView(new View(context), new LinearLayout.LayoutParams(0, 0, 1));
        }

        full = button("FULL", 0xFF1565C0);
        full.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only asks the player to switch; its text follows when
                // onPlayerStateChanged reports the new screen mode.
                if (mPlayer.isFullScreen()) {
                    mPlayer.stopFullScreen();
                } else {
                    mPlayer.startFullScreen();
                }
            }
        });
        bottom.addView(full);

        lock = button("LOCK", 0xFF616161);
        lock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                locked = !locked;
                lock.setText(locked ? "UNLOCK" : "LOCK");
                lock.setBackgroundColor(locked ? 0xFFC62828 : 0xFF616161);
                // Locking hides the bottom bar and the title; the lock button sits on the frame
                // itself, outside the bar, so it stays visible to unlock.
                bottom.setVisibility(locked ? GONE : VISIBLE);
                title.setVisibility(locked ? GONE : VISIBLE);
            }
        });
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.CENTER_VERTICAL);
        lp.leftMargin = p;
        addView(lock, lp);
    }

    private TextView button(String text, int color) {
        TextView b = new TextView(getContext());
        int p = UZUtility.dipToPix(8);
        // Half the side padding at top and bottom: 8dp left and right, 4dp above and below.
        b.setPadding(p, p / 2, p, p / 2);
        b.setText(text);
        b.setTextColor(Color.WHITE);
        b.setBackgroundColor(color);
        b.setGravity(Gravity.CENTER);
        return b;
    }

    /** Shows the item's thumb and title and clears the time, before the item plays. */
    public void setItem(VideoInfoModel bean, UZModuleContext ctx) {
        title.setText(bean.getTitle());
        seek.setProgress(0);
        time.setText("00:00/00:00");
        // The old image is cleared first so the previous item's thumb is not shown while the new
        // one loads; "widget" paths are resolved to a real path, and others are passed on as
        // given.
        thumb.setImageBitmap(null);
        thumb.setVisibility(VISIBLE);
        String url = bean.getThumb();
        thumb.setImageUrl(url.startsWith("widget") ? ctx.makeRealPath(url) : url);
    }

    public boolean isLocked() {
        return locked;
    }

    /** Stops the progress updates. */
    public void stop() {
        mControlWrapper.stopProgress();
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            // Playing hides the thumb until the next setItem and starts the progress updates; the
            // paused, completed and error states stop them and put back the play symbol.
            case ExoVideoView.STATE_PLAYING:
                thumb.setVisibility(GONE);
                play.setText("II");
                mControlWrapper.startProgress();
                send(6, "start");
                break;
            case ExoVideoView.STATE_PAUSED:
                play.setText("▶");
                mControlWrapper.stopProgress();
                send(7, "pause");
                break;
            case ExoVideoView.STATE_PLAYBACK_COMPLETED:
                play.setText("▶");
                mControlWrapper.stopProgress();
                send(10, "播放完成");
                break;
            case ExoVideoView.STATE_BUFFERING:
                // Buffering only reports to the listener and leaves the button and progress as
                // they are.
                send(8, "缓冲返回");
                break;
            case ExoVideoView.STATE_ERROR:
                play.setText("▶");
                mControlWrapper.stopProgress();
                send(9, "网络错误");
                break;
        }
    }

    private void send(int code, String text) {
        // Without a listener no event is sent; a JSONException while building the data drops that
        // one event.
        if (listener != null) {
            try {
                JSONObject data = new JSONObject();
                data.put("code", code);
                data.put("text", text);
                listener.success(data, false);
            } catch (JSONException ignored) {
            }
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        full.setText(playerState == ExoVideoView.PLAYER_FULL_SCREEN ? "EXIT" : "FULL");
    }

    @Override
    public void setProgress(int duration, int position) {
        // The seek bar's max follows the duration on every update, so a duration that changes
        // during play rescales the bar.
        seek.setMax(duration);
        seek.setProgress(position);
        time.setText(format(position) + "/" + format(duration));
    }

    private String format(int ms) {
        // Counts whole seconds only, and minutes are not capped: 125000 ms gives "02:05" and
        // 3725000 ms gives "62:05".
        int s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}
