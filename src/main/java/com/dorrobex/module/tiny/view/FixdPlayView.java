package com.dorrobex.module.tiny.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrobex.module.tiny.bean.VideoInfoModel;
import com.dorrobex.module.tiny.util.ModuleUtil;
import com.ox.player.exo.player.ExoVideoView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * The fixed player: plays a list of items in a rect, with a controller over it.
 */
public class FixdPlayView extends ExoVideoView {
    private static final int DANMAKU_MS = 6000;
    private List<VideoInfoModel> mBeans = new ArrayList<>();
    private int mCurPos;
    private String mUrl;
    private UZModuleContext mContext;
    private FixdController mController;
    private FrameLayout mDanmakuLayer;
    private final List<Runnable> mDanmakus = new ArrayList<>();
    private int mDanmakuRow;
    private View mVipView;

    public FixdPlayView(Context context) {
        super(context);
    }

    /**
     * Reads the list from ctx's data and plays item index; live items get no seek bar. Events go
     * to listener when it is not null.
     */
    public void setPlayData(UZModuleContext ctx, UZModuleContext listener, boolean live) {
        mContext = ctx;
        mBeans = ModuleUtil.getfixdList(ctx);
        mController = new FixdController(this, listener, live);
        addControlComponent(mController);
        mDanmakuLayer = new FrameLayout(getContext());
        addView(mDanmakuLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playIndex(ctx.optInt("index", 0));
    }

    public void updateData(int index, VideoInfoModel model) {
        if (index >= 0 && index < mBeans.size()) {
            mBeans.set(index, model);
            replayIfChanged();
        }
    }

    public void updateAll(List<VideoInfoModel> beans) {
        mBeans = beans;
        if (!mBeans.isEmpty()) {
            mCurPos = Math.min(mCurPos, mBeans.size() - 1);
            replayIfChanged();
        }
    }

    private void replayIfChanged() {
        if (!mBeans.get(mCurPos).getUrl().equals(mUrl)) {
            playIndex(mCurPos);
        }
    }

    /** Plays the next item; at the last item nothing changes. */
    public void next() {
        playIndex(mCurPos + 1);
    }

    /** Plays the previous item; at the first item nothing changes. */
    public void prev() {
        playIndex(mCurPos - 1);
    }

    /** Plays item index; an index outside the list is ignored. */
    public void playIndex(int index) {
        if (index < 0 || index >= mBeans.size()) {
            return;
        }
        mCurPos = index;
        VideoInfoModel bean = mBeans.get(index);
        mUrl = bean.getUrl();
        mController.setItem(bean, mContext);
        setScreenScaleType(bean.getScreenScale());
        setUrl(mUrl);
        start();
    }

    public void enterFullScreen() {
        startFullScreen();
    }

    public boolean isLock() {
        return mController.isLocked();
    }

    /**
     * Sends text across the player from right to left; it is removed once it has crossed. isSelf
     * gives it a border.
     */
    public void addDanmaku(String text, boolean isSelf) {
        final TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setShadowLayer(2, 1, 1, Color.BLACK);
        tv.setSingleLine(true);
        int p = UZUtility.dipToPix(4);
        tv.setPadding(p, 0, p, 0);
        if (isSelf) {
            GradientDrawable border = new GradientDrawable();
            border.setStroke(UZUtility.dipToPix(1), Color.YELLOW);
            tv.setBackground(border);
        }
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        lp.topMargin = UZUtility.dipToPix(32 + 24 * (mDanmakuRow++ % 4));
        mDanmakuLayer.addView(tv, lp);
        tv.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        final float from = getWidth();
        final float to = -tv.getMeasuredWidth();
        final long begin = SystemClock.uptimeMillis();
        tv.setTranslationX(from);
        Runnable step = new Runnable() {
            @Override
            public void run() {
                float f = Math.min(1f, (SystemClock.uptimeMillis() - begin) / (float) DANMAKU_MS);
                tv.setTranslationX(from + (to - from) * f);
                if (f < 1f) {
                    postDelayed(this, 16);
                } else {
                    mDanmakus.remove(this);
                    mDanmakuLayer.removeView(tv);
                }
            }
        };
        mDanmakus.add(step);
        postDelayed(step, 16);
    }

    /** Pauses and covers the player with an overlay that takes every touch. */
    public void addVipView() {
        pause();
        if (mVipView == null) {
            TextView vip = new TextView(getContext());
            vip.setText("VIP");
            vip.setTextColor(Color.WHITE);
            vip.setTextSize(24);
            vip.setGravity(Gravity.CENTER);
            vip.setBackgroundColor(0xE6101010);
            vip.setClickable(true);
            mVipView = vip;
            addView(mVipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void removeVipView() {
        if (mVipView != null) {
            removeView(mVipView);
            mVipView = null;
        }
    }

    /** Releases the player, stops the progress and danmaku, and leaves the window. */
    public void clean() {
        release();
        mController.stop();
        for (Runnable step : mDanmakus) {
            removeCallbacks(step);
        }
        mDanmakus.clear();
        mDanmakuLayer.removeAllViews();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
