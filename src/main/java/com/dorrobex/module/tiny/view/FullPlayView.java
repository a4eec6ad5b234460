/*
 * Drives the slide view. The item list is shared with a SlideFullAdapter, which builds a page per
 * item, and one ExoVideoView plays the current item with that item's page attached as its control
 * component. All pages are placed by a single offset that touch moves and settle animates back to
 * zero. go and playIndex change the current item through show, which rebuilds the neighbour pages
 * through fill. setData must run before any other call, since it creates the video view, adapter,
 * pages and loading bars the rest of the class uses.
 */
package com.dorrobex.module.tiny.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrobex.module.support.fresh.adapter.SlideFullAdapter;
import com.dorrobex.module.tiny.bean.VideoInfoModel;
import com.ox.player.exo.player.ExoVideoView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The slide view: a full-screen list of items, one page each, swiped through. Three pages are
 * kept: the previous item's, the current one's (holding the only video view) and the next one's;
 * a swipe along the list moves them with the finger and, past a quarter page or on a fling,
 * makes a neighbour current. Events of its own: 12 freshUp (load more after the last item), 13
 * freshDown (load more before the first), 14 back.
 */
public class FullPlayView extends FullBaseView<ExoVideoView> {
    /**
     * Index 0 holds the previous item, 1 the current one and 2 the next; applyOffset places them
     * one page size apart.
     */
    private final FrameLayout[] mPages = new FrameLayout[3];
    private ProgressBar mFreshNext;
    private ProgressBar mFreshPrev;
    private boolean mLoop;
    private boolean mVertical;
    private boolean mLoadMoreNext;
    private boolean mLoadMorePrev;
    private final int mTouchSlop;
    /**
     * Four times the platform's minimum fling speed, in pixels per second, so only a clear flick
     * changes the item without a quarter-page drag.
     */
    private final int mFling;
    private final VelocityTracker mTracker = VelocityTracker.obtain();
    private float mDownX;
    private float mDownY;
    private boolean mDragging;
    /**
     * The distance in pixels the pages are shifted from rest along the list; a negative value
     * moves them up or left, toward the next item.
     */
    private float mOffset;
    private ValueAnimator mAnimator;

    public FullPlayView(Context context) {
        super(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mFling = vc.getScaledMinimumFlingVelocity() * 4;
    }

    @Override
    public void setData(List<VideoInfoModel> beans, int index, boolean showBack, UZModuleContext context,
                        JSONArray style, boolean loop, boolean isListVertical, boolean loadMoreNextEnabled,
                        boolean loadMorePrevEnabled, boolean longClickEnable) {
        mBeans.addAll(beans);
        mLoop = loop;
        mVertical = isListVertical;
        mLoadMoreNext = loadMoreNextEnabled;
        mLoadMorePrev = loadMorePrevEnabled;
        mVideoView = new ExoVideoView(getContext());
        // The adapter gets mBeans itself, so items added later by addDataAfter or addDataBefore
        // are built by it without being handed over.
        mTiktok2Adapter = new SlideFullAdapter(getContext(), mBeans, listener, context, longClickEnable);
        for (int k = 0; k < 3; k++) {
            mPages[k] = new FrameLayout(getContext());
        }
        // Page 1 is added last so the current page is drawn above its neighbours; the loading bars
        // and back button, added after, lie above all three.
        addView(mPages[0]);
        addView(mPages[2]);
        addView(mPages[1]);
        mPages[1].addView(mVideoView);
        mFreshNext = addFresh(isListVertical ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL
                : Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        mFreshPrev = addFresh(isListVertical ? Gravity.TOP | Gravity.CENTER_HORIZONTAL
                : Gravity.LEFT | Gravity.CENTER_VERTICAL);
        if (showBack) {
            TextView back = new TextView(getContext());
            back.setText("<");
            back.setTextSize(24);
            back.setTextColor(Color.WHITE);
            back.setGravity(Gravity.CENTER);
            int size = UZUtility.dipToPix(44);
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = UZUtility.dipToPix(8);
            params.topMargin = UZUtility.dipToPix(8);
            back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    send(14, "返回按钮点击事件");
                }
            });
            addView(back, params);
        }
        super.setData(beans, index, showBack, context, style, loop, isListVertical, loadMoreNextEnabled,
                loadMorePrevEnabled, longClickEnable);
        playIndex(index);
    }

    private ProgressBar addFresh(int gravity) {
        ProgressBar bar = new ProgressBar(getContext());
        int size = UZUtility.dipToPix(40);
        LayoutParams params = new LayoutParams(size, size, gravity);
        params.setMargins(size / 2, size / 2, size / 2, size / 2);
        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        round.setColor(0x88FFFFFF);
        bar.setBackground(round);
        bar.setVisibility(GONE);
        addView(bar, params);
        return bar;
    }

    @Override
    public void setBackgroundColor(String backgroundColor) {
        super.setBackgroundColor(backgroundColor);
        // Also sets the view's own background from Color.parseColor, which throws
        // IllegalArgumentException for a string it does not recognise.
        setBackgroundColor(Color.parseColor(backgroundColor));
    }

    @Override
    public void next() {
        go(1);
    }

    @Override
    public void prev() {
        go(-1);
    }

    @Override
    public void playIndex(int index) {
        if (index >= 0 && index < mBeans.size()) {
            show(index);
            mOffset = 0;
            settle();
        }
    }

    @Override
    public void stopFresh() {
        mFreshNext.setVisibility(GONE);
        mFreshPrev.setVisibility(GONE);
    }

    @Override
    public void addDataAfter(List<VideoInfoModel> bean) {
        mBeans.addAll(bean);
        fill();
    }

    @Override
    public void addDataBefore(List<VideoInfoModel> bean) {
        mBeans.addAll(0, bean);
        // The current index moves on by the number of items added, so the same item stays current;
        // only the neighbour pages are rebuilt.
        mCurPos += bean.size();
        fill();
    }

    /**
     * The index a move by dir (-1, 1) goes to, or -1 at an end that neither wraps nor loads more.
     */
    private int target(int dir) {
        int n = mBeans.size();
        int t = mCurPos + dir;
        if (t >= 0 && t < n) {
            return t;
        }
        // Wraps only when looping and that end does not load more. With 5 items, current 4 and dir
        // 1, t is 5 and gives (5 + 5) % 5 = 0, while dir -1 from 0 gives 4.
        if (mLoop && n > 0 && !(dir > 0 ? mLoadMoreNext : mLoadMorePrev)) {
            return (t + n) % n;
        }
        return -1;
    }

    private void go(int dir) {
        int t = target(dir);
        if (dir != 0 && t >= 0) {
            show(t);
            // Keeps the picture where it was. Dragged to -300 with a 1000 page, the next page sat
            // at 700; after the switch the current page is drawn at offset 700, and settle slides
            // it to 0.
            mOffset += dir * pageSize();
        } else if (dir > 0 ? mLoadMoreNext : dir < 0 && mLoadMorePrev) {
            ProgressBar bar = dir > 0 ? mFreshNext : mFreshPrev;
            if (bar.getVisibility() != VISIBLE) {
                bar.setVisibility(VISIBLE);
                if (dir > 0) {
                    send(12, "上拉加载更多");
                } else {
                    send(13, "下拉刷新");
                }
            }
        }
        settle();
    }

    /**
     * Makes item pos current: its page goes into the video view as its control component, its
     * source plays, and the neighbour pages are built anew.
     */
    private void show(int pos) {
        // The old page is detached first, so only one page is a control component of the video
        // view at a time.
        if (currentSlideFullView != null) {
            mVideoView.removeControlComponent(currentSlideFullView);
        }
        mCurPos = pos;
        // getView builds a new page on each call, so the current page and both neighbours are new
        // instances after every show.
        currentSlideFullView = mTiktok2Adapter.getView(pos);
        mVideoView.setUrl(mBeans.get(pos).getUrl());
        mVideoView.addControlComponent(currentSlideFullView);
        mVideoView.start();
        fill();
    }

    private void fill() {
        fill(mPages[0], target(-1));
        fill(mPages[2], target(1));
    }

    private void fill(FrameLayout page, int pos) {
        page.removeAllViews();
        if (pos >= 0) {
            page.addView(mTiktok2Adapter.getView(pos));
        }
    }

    private void send(int code, String text) {
        if (listener != null) {
            try {
                JSONObject data = new JSONObject();
                data.put("code", code);
                data.put("text", text);
                listener.onClick(data);
            } catch (JSONException e) {

            }
        }
    }

    private int pageSize() {
        return mVertical ? getHeight() : getWidth();
    }

    private void applyOffset() {
        for (int k = 0; k < 3; k++) {
            // Page k sits (k - 1) page sizes from rest plus the shared offset. With a 1000 page
            // and offset 200, the pages are at -800, 200 and 1200.
            float t = (k - 1) * pageSize() + mOffset;
            if (mVertical) {
                mPages[k].setTranslationY(t);
            } else {
                mPages[k].setTranslationX(t);
            }
        }
    }

    /** Slides the pages from where they are back to rest. */
    private void settle() {
        // The running animation is cancelled so two animators do not both write mOffset.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Placing the pages at once shows them at the new offset before the first animation frame.
        applyOffset();
        mAnimator = ValueAnimator.ofFloat(mOffset, 0);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (Float) animation.getAnimatedValue();
                applyOffset();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Page size depends on the view size, so the pages are placed again when it changes.
        applyOffset();
    }

    private float along(MotionEvent ev) {
        return mVertical ? ev.getY() - mDownY : ev.getX() - mDownX;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The down position and the velocity are taken here, before the event reaches any
            // page, because onTouchEvent does not see the events a page handles before the drag is
            // taken over.
            mTracker.clear();
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDragging = false;
        }
        mTracker.addMovement(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging) {
            float d = Math.abs(along(ev));
            float across = mVertical ? Math.abs(ev.getX() - mDownX) : Math.abs(ev.getY() - mDownY);
            // A drag starts only once the move along the list passes the touch slop and is longer
            // than the move across it; from then on the events come here instead of to the pages.
            mDragging = d > mTouchSlop && d > across;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Reuses the slop check because, when no page took the down event, moves arrive
                // here without going through interception.
                if (onInterceptTouchEvent(ev)) {
                    if (mAnimator != null) {
                        mAnimator.cancel();
                    }
                    float d = along(ev);
                    // Toward an end with no target, the pages follow at a third of the finger's
                    // distance.
                    mOffset = target(d < 0 ? 1 : -1) < 0 ? d / 3 : d;
                    applyOffset();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mDragging = false;
                    mTracker.computeCurrentVelocity(1000);
                    float v = mVertical ? mTracker.getYVelocity() : mTracker.getXVelocity();
                    float d = along(ev);
                    int dir = 0;
                    // A fling decides first, by its sign, and moving up or left gives the next
                    // item. Otherwise the drag must pass a quarter page (250 of 1000), or dir
                    // stays 0 and the pages settle back.
                    if (Math.abs(v) > mFling) {
                        dir = v < 0 ? 1 : -1;
                    } else if (Math.abs(d) > pageSize() / 4) {
                        dir = d < 0 ? 1 : -1;
                    }
                    go(dir);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                settle();
                break;
        }
        // Always true, so this view gets the rest of any gesture that no page took.
        return true;
    }
}
