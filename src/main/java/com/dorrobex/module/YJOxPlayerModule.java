/*
 * Bridges script calls from the host web view to native video players, with each public jsmethod_
 * method serving as one script command. Two player views live in fields: dView, a FixdPlayView
 * built by fixdPlay or fixzPlay, and fView, a FullPlayView built by dbPlay or zbPlay. Most
 * playback commands forward to each of these views that is non-null, so when both exist both act
 * and both may reply. Layout, position and item lists are read from the call context through
 * JsParamsUtil and ModuleUtil. Events go back through the context saved by addEventListener, and
 * remove and onClean tear the views down.
 */
package com.dorrobex.module;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import com.dorrobex.module.tiny.bean.VideoInfoModel;
import com.dorrobex.module.tiny.util.JsParamsUtil;
import com.dorrobex.module.tiny.util.ModuleUtil;
import com.dorrobex.module.tiny.view.FixdPlayView;
import com.dorrobex.module.tiny.view.FullBaseView;
import com.dorrobex.module.tiny.view.FullPlayView;
import com.ox.player.exo.ExoMediaSourceHelper;
import com.ox.player.exo.player.VideoViewConfig;
import com.ox.player.exo.player.VideoViewManager;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YJOxPlayerModule extends UZModule {
    /**
     * Fixed-position player. A null value means no fixed player exists, and every command aimed at
     * it does nothing.
     */
    private FixdPlayView dView;
    /**
     * Full-screen list player built by dbPlay or zbPlay. Only remove sets it back to null.
     */
    private FullBaseView fView;
    /**
     * Callback context saved by addEventListener. FixdPlayView receives the reference held at
     * creation time, so a listener registered later does not reach an existing fixed player. The
     * FullPlayView click callback reads this field at click time instead, so it does see a later
     * registration.
     */
    private UZModuleContext listener;
    /**
     * Shared helper that turns the call's size and offset parameters into view dimensions and
     * margins.
     */
    private JsParamsUtil mJsParamsUtil;

    public YJOxPlayerModule(UZWebView webView) {
        super(webView);
        // Installs a default-built player configuration on the static VideoViewManager before any
        // view is created. Each module construction sets it again.
        VideoViewManager.setConfig(VideoViewConfig.newBuilder()
                .build());
        mJsParamsUtil = JsParamsUtil.getInstance();
    }


    /**
     * A later call overwrites the earlier context, so only the most recently registered context
     * receives events from views created after it.
     */
    public void jsmethod_addEventListener(UZModuleContext moduleContext) {
        listener = moduleContext;
    }

    public void jsmethod_fixdPlay(final UZModuleContext uzModuleContext) {
        // Parameter defaults: cache on, fixed true, fixedOn an empty string. The same defaults are
        // used in fixzPlay.
        boolean isCache = uzModuleContext.optBoolean("openCache", true);
        boolean isFixed = uzModuleContext.optBoolean("fixed", true);
        String fixedOn = uzModuleContext.optString("fixedOn", "");
        int width = mJsParamsUtil.w(uzModuleContext, context());
        int height = mJsParamsUtil.h(uzModuleContext, context());
        // x and y become the view's left and top margins. For example, x 10 and y 20 give
        // leftMargin 10 and topMargin 20 inside the FrameLayout params built below.
        int left = mJsParamsUtil.x(uzModuleContext);
        int top = mJsParamsUtil.y(uzModuleContext);
        // Each call replaces the previous view, which is released and removed first.
        if (dView != null) {
            dView.release();
            removeViewFromCurWindow(dView);
        }
        dView = new FixdPlayView(context());
        // setCacheEnabled is only called when openCache is true. With false, the view keeps
        // whatever cache setting it starts with.
        if (isCache) {
            dView.setCacheEnabled(true);
        }
        // The listener passed here is the current field value, which may still be null. The final
        // false is the only difference from fixzPlay, which passes true.
        dView.setPlayData(uzModuleContext, listener, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        // fixedOn and isFixed are handed to the host so it can decide where the view is attached
        // and whether it scrolls with the page.
        insertViewToCurWindow(dView, params, fixedOn, isFixed);
    }

    /**
     * Same sequence as fixdPlay: release and remove the old fixed view, build a new one,
     * optionally enable cache, then insert it. The only difference is the true flag given to
     * setPlayData.
     */
    public void jsmethod_fixzPlay(final UZModuleContext uzModuleContext) {
        boolean isCache = uzModuleContext.optBoolean("openCache", true);
        boolean isFixed = uzModuleContext.optBoolean("fixed", true);
        String fixedOn = uzModuleContext.optString("fixedOn", "");
        int width = mJsParamsUtil.w(uzModuleContext, context());
        int height = mJsParamsUtil.h(uzModuleContext, context());
        int left = mJsParamsUtil.x(uzModuleContext);
        int top = mJsParamsUtil.y(uzModuleContext);
        if (dView != null) {
            dView.release();
            removeViewFromCurWindow(dView);
        }
        dView = new FixdPlayView(context());
        if (isCache) {
            dView.setCacheEnabled(true);
        }
        dView.setPlayData(uzModuleContext, listener, true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        insertViewToCurWindow(dView, params, fixedOn, isFixed);
    }

    public void jsmethod_dbPlay(final UZModuleContext uzModuleContext) {
        boolean isCache = uzModuleContext.optBoolean("openCache", true);
        // The script-side names map to different view flags: rightSlide becomes loop, leftSlide
        // becomes isListVertical, freshUp becomes loadMoreNext and freshDown becomes loadMorePrev.
        boolean loop = uzModuleContext.optBoolean("rightSlide", false);
        boolean isListVertical = uzModuleContext.optBoolean("leftSlide", false);
        boolean loadMoreNext = uzModuleContext.optBoolean("freshUp", false);
        boolean loadMorePrev = uzModuleContext.optBoolean("freshDown", false);
        boolean isFixed = uzModuleContext.optBoolean("fixed", true);
        // longClick defaults to true here, while zbPlay defaults it to false.
        boolean isLong = uzModuleContext.optBoolean("longClick", true);
        String fixedOn = uzModuleContext.optString("fixedOn", "");
        String bgColor = uzModuleContext.optString("backgroundColor", "#000000");
        String bgImage = uzModuleContext.optString("backgroundHolder", "");
        String avatarHolder = uzModuleContext.optString("avatarHolder", "");
        // index selects the item shown first and defaults to 0, the head of the list.
        int index = uzModuleContext.optInt("index", 0);

        int width = mJsParamsUtil.w(uzModuleContext, context());
        int height = mJsParamsUtil.h(uzModuleContext, context());
        int left = mJsParamsUtil.x(uzModuleContext);
        int top = mJsParamsUtil.y(uzModuleContext);

        JSONArray styles = uzModuleContext.optJSONArray("styles");
        boolean showBack = uzModuleContext.optBoolean("showBack", true);
        // The item list comes from getdbList, as for addDataAfter and addDataBefore. zbPlay uses
        // getzbList, which marks each item live.
        List<VideoInfoModel> vb = ModuleUtil.getdbList(uzModuleContext);
        fView = new FullPlayView(context());
        // Clicks reported by the view are forwarded to the listener field as read at click time.
        // If no listener has been registered, the click is dropped.
        fView.setOnActionListener(new FullBaseView.OnActionListener() {
            @Override
            public void onClick(JSONObject object) {
                if (listener != null) {
                    listener.success(object, false);
                }
            }
        });
        // setData receives the list and every option before the background and avatar setters run.
        fView.setData(vb, index, showBack, uzModuleContext, styles, loop, isListVertical, loadMoreNext, loadMorePrev, isLong);
        fView.setBackgroundColor(bgColor);
        fView.setBackgroundHolder(bgImage);
        fView.setAvatarHolder(avatarHolder);

        // Cache is opened after setData and only when openCache is true. zbPlay reads no openCache
        // option and never calls openCache.
        if (isCache) {
            fView.openCache();
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        // The view is placed with the same width, height and margin rules as the fixed player.
        insertViewToCurWindow(fView, params, fixedOn, isFixed);
    }

    /**
     * Mirrors dbPlay but takes its items from getzbList, skips the cache step, and defaults
     * longClick to false.
     */
    public void jsmethod_zbPlay(final UZModuleContext uzModuleContext) {
        boolean isFixed = uzModuleContext.optBoolean("fixed", true);
        boolean loop = uzModuleContext.optBoolean("rightSlide", false);
        boolean isListVertical = uzModuleContext.optBoolean("leftSlide", false);
        boolean loadMoreNext = uzModuleContext.optBoolean("freshUp", false);
        boolean loadMorePrev = uzModuleContext.optBoolean("freshDown", false);
        boolean isLong = uzModuleContext.optBoolean("longClick", false);
        String fixedOn = uzModuleContext.optString("fixedOn", "");
        String bgColor = uzModuleContext.optString("backgroundColor", "#000000");
        String bgImage = uzModuleContext.optString("backgroundHolder", "");
        String avatarHolder = uzModuleContext.optString("avatarHolder", "");
        int index = uzModuleContext.optInt("index", 0);

        int width = mJsParamsUtil.w(uzModuleContext, context());
        int height = mJsParamsUtil.h(uzModuleContext, context());
        int left = mJsParamsUtil.x(uzModuleContext);
        int top = mJsParamsUtil.y(uzModuleContext);

        JSONArray styles = uzModuleContext.optJSONArray("styles");
        boolean showBack = uzModuleContext.optBoolean("showBack", true);
        List<VideoInfoModel> vb = ModuleUtil.getzbList(uzModuleContext);
        fView = new FullPlayView(context());
        fView.setOnActionListener(new FullBaseView.OnActionListener() {
            @Override
            public void onClick(JSONObject object) {
                if (listener != null) {
                    listener.success(object, false);
                }
            }
        });
        fView.setData(vb, index, showBack, uzModuleContext, styles, loop, isListVertical, loadMoreNext, loadMorePrev, isLong);
        fView.setBackgroundColor(bgColor);
        fView.setBackgroundHolder(bgImage);
        fView.setAvatarHolder(avatarHolder);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        insertViewToCurWindow(fView, params, fixedOn, isFixed);
    }

    /**
     * Rebuilds one item of the fixed player from the data object and replaces the entry at index,
     * which defaults to 0. With no fixed player, nothing happens.
     */
    public void jsmethod_updateDataAtIndex(final UZModuleContext uzModuleContext) {
        if (dView != null) {
            int index = uzModuleContext.optInt("index", 0);
            JSONObject object = uzModuleContext.optJSONObject("data");

            String vid = object.optString("vid","");
            String uid = object.optString("uid","");
            String videoName = object.optString("title", "");
            String imageUrl = object.optString("thumb", "");
            String videoUrl = object.optString("url", "");
            // A url starting with "widget" is turned into a real path by the context. Any other
            // url passes through unchanged.
            if (videoUrl.startsWith("widget")) {
                videoUrl = uzModuleContext.makeRealPath(videoUrl);
            }
            // screenScale defaults to 0, and the item's own index is kept as a string, defaulting
            // to empty.
            int customScale = object.optInt("screenScale", 0);
            String dataIndex = object.optString("index", "");
            VideoInfoModel model = new VideoInfoModel(videoName, imageUrl, videoUrl, false, customScale,
                    dataIndex,vid,uid);
            dView.updateData(index, model);
        }
    }

    public void jsmethod_updateAll(final UZModuleContext uzModuleContext) {
        if (dView != null) {
            // The whole fixed-player list is replaced by the items that getfixdList reads from
            // this call.
            List<VideoInfoModel> mBeans = ModuleUtil.getfixdList(uzModuleContext);
            dView.updateAll(mBeans);
        }
    }

    public void jsmethod_addComponent(final UZModuleContext uzModuleContext) {
        if (fView != null) {
            // The full parameter object is forwarded untouched. FullPlayView decides which keys it
            // reads.
            JSONObject param = uzModuleContext.asJSONObject();
            fView.addComponent(param);
        }
    }

    public void jsmethod_updateComponent(final UZModuleContext uzModuleContext) {
        if (fView != null) {
            JSONObject param = uzModuleContext.asJSONObject();
            // A JSONException from updateComponent is swallowed, so malformed component data
            // produces neither a reply nor an error for the script.
            try {
                fView.updateComponent(param);
            } catch (JSONException ignored) {
            }
        }
    }

    /**
     * Forwards the whole call object to the full player. With no full player, nothing happens.
     */
    public void jsmethod_updateUserInfo(final UZModuleContext uzModuleContext) {
        if (fView != null) {
            JSONObject param = uzModuleContext.asJSONObject();
            fView.updateUserInfo(param);
        }
    }

    /**
     * Appends items through getdbList. Both outcomes reply through success: code 0 when fView
     * exists and the items were passed on, code 1 when there is no full player. The script
     * therefore has to inspect code.
     */
    public void jsmethod_addDataAfter(final UZModuleContext uzModuleContext) {
        if (fView != null) {
            List<VideoInfoModel> vb = ModuleUtil.getdbList(uzModuleContext);
            fView.addDataAfter(vb);
            try {
                JSONObject object = new JSONObject();
                object.put("code", 0);
                object.put("text", "成功");
                uzModuleContext.success(object, true);
            } catch (JSONException ignored) {
            }
        } else {
            try {
                JSONObject object = new JSONObject();
                object.put("code", 1);
                object.put("text", "失败");
                uzModuleContext.success(object, true);
            } catch (JSONException ignored) {
            }
        }
    }

    /**
     * Same as addDataAfter, but the items go to addDataBefore. The replies use the same code 0 and
     * code 1.
     */
    public void jsmethod_addDataBefore(final UZModuleContext uzModuleContext) {
        if (fView != null) {
            List<VideoInfoModel> vb = ModuleUtil.getdbList(uzModuleContext);
            fView.addDataBefore(vb);
            try {
                JSONObject object = new JSONObject();
                object.put("code", 0);
                object.put("text", "成功");
                uzModuleContext.success(object, true);
            } catch (JSONException ignored) {
            }
        } else {
            try {
                JSONObject object = new JSONObject();
                object.put("code", 1);
                object.put("text", "失败");
                uzModuleContext.success(object, true);
            } catch (JSONException ignored) {
            }
        }
    }


    /**
     * The VIP overlay exists only on the fixed player. Without it, the call is silently ignored.
     */
    public void jsmethod_showVipView(final UZModuleContext uzModuleContext) {
        if (dView != null) {
            dView.addVipView();
        }
    }

    /**
     * Counterpart of showVipView, and likewise a no-op without a fixed player.
     */
    public void jsmethod_hideVipView(final UZModuleContext uzModuleContext) {
        if (dView != null) {
            dView.removeVipView();
        }
    }

    /**
     * Pairs with the freshUp and freshDown options of the full player. It is a no-op without
     * fView.
     */
    public void jsmethod_stopFresh(final UZModuleContext uzModuleContext) {
        if (fView != null) {
            fView.stopFresh();
        }
    }


    /**
     * Cache clearing goes through the ExoMediaSourceHelper instance for this context, so it works
     * even when no player exists. It always replies code 0 unless building the JSON fails.
     */
    public void jsmethod_clearCache(final UZModuleContext uzModuleContext) {
        ExoMediaSourceHelper.getInstance(context()).clearCache();
        try {
            JSONObject object = new JSONObject();
            object.put("code", 0);
            object.put("text", "清除缓存完成!");
            uzModuleContext.success(object, true);
        } catch (JSONException ignored) {
        }
    }

    /**
     * Each existing view advances. With both views present, both move.
     */
    public void jsmethod_next(final UZModuleContext uzModuleContext) {
        if (dView != null) {
            dView.next();
        }
        if (fView != null) {
            fView.next();
        }
    }

    /**
     * Each existing view steps back, in the same way as next.
     */
    public void jsmethod_prev(final UZModuleContext uzModuleContext) {
        if (dView != null) {
            dView.prev();
        }
        if (fView != null) {
            fView.prev();
        }
    }

    public void jsmethod_playIndex(final UZModuleContext uzModuleContext) {
        // A missing index means 0, so playIndex with no parameter jumps to the first item.
        int index = uzModuleContext.optInt("index", 0);
        if (dView != null) {
            dView.playIndex(index);
        }
        if (fView != null) {
            fView.playIndex(index);
        }
    }


    /**
     * Resumes each existing view.
     */
    public void jsmethod_start(final UZModuleContext uzModuleContext) {
        if (dView != null) {
            dView.start();
        }
        if (fView != null) {
            fView.start();
        }
    }

    /**
     * Pauses each existing view.
     */
    public void jsmethod_pause(final UZModuleContext uzModuleContext) {
        if (dView != null) {
            dView.pause();
        }
        if (fView != null) {
            fView.pause();
        }
    }

    public void jsmethod_replay(final UZModuleContext uzModuleContext) {
        if (dView != null) {
            // The fixed player's replay takes a true argument, while the full player's replay
            // takes none.
            dView.replay(true);
        }
        if (fView != null) {
            fView.replay();
        }
    }

    /**
     * Only the fixed player resumes when shown. The full player is made visible but explicitly
     * paused, so the script must call start to play it.
     */
    public void jsmethod_showPlay(final UZModuleContext uzModuleContext) {
        if (dView != null) {
            dView.start();
            dView.setVisibility(View.VISIBLE);
        }
        if (fView != null) {
            fView.pause();
            fView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * GONE, unlike INVISIBLE, also frees the view's layout space. Both views are paused before
     * hiding, so no audio continues.
     */
    public void jsmethod_hidePlay(final UZModuleContext uzModuleContext) {
        if (dView != null) {
            dView.pause();
            dView.setVisibility(View.GONE);
        }
        if (fView != null) {
            fView.pause();
            fView.setVisibility(View.GONE);
        }
    }

    /**
     * Each existing view sends its own reply, so with both present the script receives two success
     * calls, the fixed player's first. With neither, no reply is sent.
     */
    public void jsmethod_duration(final UZModuleContext uzModuleContext) {
        if (dView != null) {
            long duration = dView.getDuration();
            try {
                JSONObject object = new JSONObject();
                object.put("code", 0);
                object.put("duration", duration);
                uzModuleContext.success(object, true);
            } catch (JSONException ignored) {
            }
        }
        if (fView != null) {
            long duration = fView.getDuration();
            try {
                JSONObject object = new JSONObject();
                object.put("code", 0);
                object.put("duration", duration);
                uzModuleContext.success(object, true);
            } catch (JSONException ignored) {
            }
        }
    }

    /**
     * Each view's screenshot is Base64-encoded through ModuleUtil. A JSONException or IOException
     * during encoding is swallowed, and that view then sends no reply.
     */
    public void jsmethod_screenShot(final UZModuleContext uzModuleContext) {
        if (dView != null) {
            Bitmap bitmap = dView.doScreenShot();
            try {
                String base64 = ModuleUtil.base64String(bitmap);
                JSONObject ret = new JSONObject();
                ret.put("code", 0);
                ret.put("base64", base64);
                uzModuleContext.success(ret, true);
            } catch (JSONException | IOException ignored) {
            }
        }
        if (fView != null) {
            Bitmap bitmap = fView.doScreenShot();
            try {
                String base64 = ModuleUtil.base64String(bitmap);
                JSONObject ret = new JSONObject();
                ret.put("code", 0);
                ret.put("base64", base64);
                uzModuleContext.success(ret, true);
            } catch (JSONException | IOException ignored) {
            }
        }
    }

    /**
     * Replies with the current position in the same order as duration: the fixed player first,
     * then the full player, one reply per existing view.
     */
    public void jsmethod_position(final UZModuleContext uzModuleContext) {
        if (dView != null) {
            long position = dView.getCurrentPosition();
            try {
                JSONObject object = new JSONObject();
                object.put("code", 0);
                object.put("position", position);
                uzModuleContext.success(object, true);
            } catch (JSONException ignored) {
            }
        }
        if (fView != null) {
            long position = fView.getCurrentPosition();
            try {
                JSONObject object = new JSONObject();
                object.put("code", 0);
                object.put("position", position);
                uzModuleContext.success(object, true);
            } catch (JSONException ignored) {
            }
        }
    }

    public void jsmethod_seekTo(final UZModuleContext uzModuleContext) {
        if (dView != null) {
            // A missing position reads as 0, so seekTo without parameters rewinds to the start.
            long position = uzModuleContext.optLong("position", 0);
            dView.seekTo(position);
        }
        if (fView != null) {
            long position = uzModuleContext.optLong("position", 0);
            fView.seekTo(position);
        }
    }

    /**
     * After dView is released and removed, it is nulled so later calls skip it. fView is stopped,
     * removed from the window and nulled the same way.
     */
    public void jsmethod_remove(final UZModuleContext uzModuleContext) {
        if (dView != null) {
            dView.release();
            removeViewFromCurWindow(dView);
            dView = null;
        }
        if (fView != null) {
            fView.stop();
            removeViewFromCurWindow(fView);
            fView = null;
        }
    }

    /**
     * The two views report through differently named methods, isFullScreen and isFull, and each
     * existing view sends its own reply.
     */
    public void jsmethod_isFull(final UZModuleContext uzModuleContext) {
        if (dView != null) {
            try {
                JSONObject object = new JSONObject();
                object.put("code", 0);
                object.put("isFull", dView.isFullScreen());
                uzModuleContext.success(object, true);
            } catch (JSONException ignored) {
            }
        }
        if (fView != null) {
            try {
                JSONObject object = new JSONObject();
                object.put("code", 0);
                object.put("isFull", fView.isFull());
                uzModuleContext.success(object, true);
            } catch (JSONException ignored) {
            }
        }
    }

    public void jsmethod_setVolume(final UZModuleContext uzModuleContext) {
        // volume is read as a long and defaults to 0, so calling without a volume sets it to 0.
        // The fixed player receives the same value for both of its two arguments.
        long volume = uzModuleContext.optLong("volume", 0);
        if (dView != null) {
            dView.setVolume(volume, volume);
        }
        if (fView != null) {
            fView.setVolume(volume);
        }
    }

    /**
     * isMute defaults to false, so a call without parameters unmutes both views.
     */
    public void jsmethod_setMuted(final UZModuleContext uzModuleContext) {
        boolean isMute = uzModuleContext.optBoolean("isMute", false);
        if (dView != null) {
            dView.setMute(isMute);
        }
        if (fView != null) {
            fView.setMuted(isMute);
        }
    }

    public void jsmethod_setSpeed(final UZModuleContext uzModuleContext) {
        // speed defaults to 1; fractional speeds such as 0.5 or 1.5 are passed on as they are.
        float speed = (float) uzModuleContext.optDouble("speed", 1);
        if (dView != null) {
            dView.setSpeed(speed);
        }
        if (fView != null) {
            fView.setSpeed(speed);
        }
    }

    /**
     * Each view leaves full screen through its own method, stopFullScreen on both.
     */
    public void jsmethod_exitFullScreen(final UZModuleContext uzModuleContext) {
        if (dView != null) {
            dView.stopFullScreen();
        }
        if (fView != null) {
            fView.stopFullScreen();
        }
    }

    /**
     * The fixed player uses enterFullScreen and the full player uses startFullScreen.
     */
    public void jsmethod_enterFullScreen(final UZModuleContext uzModuleContext) {
        if (dView != null) {
            dView.enterFullScreen();
        }
        if (fView != null) {
            fView.startFullScreen();
        }
    }

    /**
     * Only the fixed player reports a lock state. With no fixed player, no reply is sent.
     */
    public void jsmethod_isLock(final UZModuleContext uzModuleContext) {
        if (dView != null) {
            try {
                JSONObject object = new JSONObject();
                object.put("code", 0);
                object.put("isLock", dView.isLock());
                uzModuleContext.success(object, true);
            } catch (JSONException ignored) {
            }
        }
    }

    /**
     * Text defaults to an empty string and isSelf to false before being handed to the fixed
     * player's danmaku layer.
     */
    public void jsmethod_addDanmaku(final UZModuleContext uzModuleContext) {
        if (dView != null) {
            boolean isSelf = uzModuleContext.optBoolean("isSelf", false);
            String text = uzModuleContext.optString("text", "");
            dView.addDanmaku(text, isSelf);
        }
    }

    /**
     * Host cleanup hook. The fixed player is torn down through clean and its field nulled. The
     * full player is stopped and taken off the window, but its field keeps the reference.
     */
    @Override
    public void onClean() {
        if (dView != null) {
            dView.clean();
            dView = null;
        }
        if (fView != null) {
            fView.stop();
            removeViewFromCurWindow(fView);
        }
    }
}
