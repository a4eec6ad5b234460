/*
 * Hosts a full-screen video feed as a FrameLayout: a generic ExoVideoView player, the list of
 * videos, the index of the current one and the slide view that shows it. Playback calls are
 * forwarded to the player and do nothing while it is null. setData stores a JSON style array and
 * turns each entry into an overlay button. A button is either fixed on this layout or tied to one
 * video, in which case its style is stored on that video and the view is only added when that
 * video is current. Later update calls find stored styles by "code" and "vid" and refresh either a
 * tagged fixed button or the current slide view.
 */
package com.dorrobex.module.tiny.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrobex.module.support.fresh.adapter.SlideFullAdapter;
import com.dorrobex.module.tiny.bean.VideoInfoModel;
import com.dorrobex.module.tiny.view.component.FullSlideView;
import com.dorrobex.module.tiny.widget.ImageTextButton;
import com.ox.player.exo.player.ExoVideoView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Registered")
public class FullBaseView<T extends ExoVideoView> extends FrameLayout {
    /**
     * Nothing in this class assigns the player, so the guarded methods below return null, 0 or
     * false, or do nothing, until it is set.
     */
    protected T mVideoView;
    /**
     * Videos in feed order. Starts empty and is emptied by stop(), which turns off the per-video
     * branches of addComponent, updateComponent and updateUserInfo.
     */
    protected List<VideoInfoModel> mBeans = new ArrayList<>();
    /**
     * Slide view of the video at mCurPos. Per-video buttons and updates reach the screen only
     * through it, and only when their vid matches that video.
     */
    protected FullSlideView currentSlideFullView;
    protected SlideFullAdapter mTiktok2Adapter;
    /**
     * When mBeans is not empty, this must be a valid index into it, since several methods call
     * mBeans.get(mCurPos) without a bounds check.
     */
    protected int mCurPos;
    protected UZModuleContext mContext;
    protected boolean mShowBack;
    /**
     * Component style objects that updateUI turns into buttons, in array order.
     */
    protected JSONArray mStyles;


    protected String backgroundColor;
    protected String backgroundHolder;
    protected String avatarHolder;
    /**
     * Gets the JSON events from custom button clicks. While it is null, clicks are dropped.
     */
    protected OnActionListener listener;


    public FullBaseView(@NonNull Context context) {
        super(context);
    }

    public FullBaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FullBaseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * Only the style array, context, back flag and index are stored here, and they are stored
     * before updateUI because addComponent reads mContext for local image paths and mCurPos for
     * the current video.
     */
    public void setData(List<VideoInfoModel> beans, int index,

                        boolean showBack,
                        UZModuleContext context,
                        JSONArray style, boolean loop, boolean isListVertical, boolean loadMoreNextEnabled, boolean loadMorePrevEnabled, boolean longClickEnable) {
        this.mStyles = style;
        this.mContext = context;
        this.mShowBack = showBack;
        this.mCurPos = index;
        updateUI();
    }

    /**
     * This String overload does not override View.setBackgroundColor(int), so it only records the
     * value and does not repaint the view.
     */
    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;

    }

    public void setBackgroundHolder(String backgroundHolder) {
        this.backgroundHolder = backgroundHolder;
    }

    public void setAvatarHolder(String avatarHolder) {
        this.avatarHolder = avatarHolder;
    }

    public void openCache() {
        mVideoView.setCacheEnabled(true);
    }


    public void addDataAfter(List<VideoInfoModel> bean) {
    }

    public void addDataBefore(List<VideoInfoModel> bean) {
    }

    /**
     * Clears the cache held by the player's helper object, not anything stored in this view.
     */
    public void clearCache() {
        if (mVideoView != null) {
            mVideoView.getmHelper().clearCache();
        }
    }

    public void start() {
        if (mVideoView != null) {
            mVideoView.start();
        }
    }

    public void pause() {
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    public void replay() {
        if (mVideoView != null) {
            mVideoView.replay(true);
        }
    }

    public void seekTo(long l) {
        if (mVideoView != null) {
            mVideoView.seekTo(l);
        }
    }

    public Bitmap doScreenShot() {
        if (mVideoView != null) {
            return mVideoView.doScreenShot();
        }
        return null;
    }

    public long getDuration() {
        if (mVideoView != null) {
            return mVideoView.getDuration();
        }
        return 0;
    }

    public long getCurrentPosition() {
        if (mVideoView != null) {
            return mVideoView.getCurrentPosition();
        }
        return 0;
    }

    /**
     * The player is released and the video list emptied only when a player exists. With no player,
     * mBeans is left as it is.
     */
    public void stop() {
        if (mVideoView != null) {
            mVideoView.release();
            mBeans.clear();
        }
    }

    public boolean isFull() {
        if (mVideoView != null) {
            return mVideoView.isFullScreen();
        }
        return false;
    }


    /**
     * The same value is passed for both channels of the player's two-value setVolume.
     */
    public void setVolume(long volume) {
        if (mVideoView != null) {
            mVideoView.setVolume(volume, volume);
        }
    }


    public void setMuted(boolean bool) {
        if (mVideoView != null) {
            mVideoView.setMute(bool);
        }
    }


    public void setSpeed(float speed) {
        if (mVideoView != null) {
            mVideoView.setSpeed(speed);
        }
    }

    public void stopFullScreen() {
        if (mVideoView != null) {
            mVideoView.stopFullScreen();
        }
    }

    public void startFullScreen() {
        if (mVideoView != null) {
            mVideoView.startFullScreen();
        }
    }

    public void next() {

    }

    public void prev() {

    }

    public void stopFresh() {

    }

    public void playIndex(int index) {

    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    /**
     * The only events built in this class are custom button clicks carrying code, text, vid and
     * userInfo.
     */
    public interface OnActionListener {
        public void onClick(JSONObject event);
    }

    /**
     * Only type "component" builds a view. Other non-empty types read their fields and then do
     * nothing, and an empty type does nothing at all. A missing "rect" makes getJSONObject throw,
     * and the catch below drops the whole component without notice. A bad color string or a
     * non-numeric alpha throws an unchecked exception that this catch does not handle.
     */
    public void addComponent(JSONObject style) {
        try {
            boolean scroll = style.optBoolean("scroll", true);
            // hidden defaults to true, so a component starts GONE unless its style sets "hidden":
            // false.
            boolean hidden = style.optBoolean("hidden", true);
            String type = style.optString("type", "");
            if (type.length() > 0) {
                // Position and size come in dip and are converted with UZUtility.dipToPix. A
                // missing w or h gives a zero-size layout.
                int x = UZUtility.dipToPix(style.optInt("x", 0));
                int y = UZUtility.dipToPix(style.optInt("y", 0));
                int w = UZUtility.dipToPix(style.optInt("w", 0));
                int h = UZUtility.dipToPix(style.optInt("h", 0));
                String alpha = style.optString("alpha", "1.0");
                int code = style.optInt("code", 0);
                // The default here is 6 (bottom, horizontally centered), but the update path
                // defaults to 0 (centered). An update that omits "alignment" therefore moves the
                // text.
                int alignment = style.optInt("alignment", 6);
                int radius = UZUtility.dipToPix(style.optInt("radius", 0));
                int textSize = style.optInt("textSize", 12);
                int border = style.optInt("border", 0);
                String text = style.optString("text", "");
                // "#01000000" is black with alpha 1 of 255, so an omitted color is almost fully
                // transparent.
                String borderColor = style.optString("borderColor", "#01000000");
                String textColor = style.optString("textColor", "#01000000");
                String backgroundColor = style.optString("backgroundColor", "#01000000");
                String processColor = style.optString("processColor", "#01000000");
                JSONObject rect = style.getJSONObject("rect");

                String pic = style.optString("pic", "");
                if (type.equals("component")) {
                    ImageTextButton itb = new ImageTextButton(getContext());

                    // The gif test comes first, so an http URL ending in gif takes this branch. A
                    // "widget" path is resolved through mContext and loaded as a local bitmap. Any
                    // other value, including the empty default, sets no image.
                    if (pic.endsWith("gif") || pic.endsWith("GIF")) {
                        itb.setBackground(pic);

                    } else if (pic.startsWith("widget")) {
                        Bitmap bitmap = UZUtility.getLocalImage(mContext.makeRealPath(pic));
                        itb.setBackgroundImage(bitmap);
                    } else if (pic.startsWith("http")) {
                        itb.setBackground(pic);
                    }
                    itb.setText(text);
                    itb.setTextSize(textSize);
                    itb.setTextColor(Color.parseColor(textColor));
                    // The plain View background is cleared to transparent (0) before the button's
                    // own color, alpha and process-color overload is applied.
                    itb.setBackgroundColor(0);
                    itb.setBackgroundColor(backgroundColor, Float.parseFloat(alpha), processColor);
                    itb.setImageRect(rect);
                    setLabelTextPosition(itb.getTextView(), alignment);
                    itb.setRadius(radius);
                    itb.setStrokeWidth(border);
                    itb.setStrokeColor(Color.parseColor(borderColor));

                    LayoutParams layoutParams = new LayoutParams(w, h);
                    layoutParams.leftMargin = x;
                    layoutParams.topMargin = y;
                    // The boxed code is the tag that updateComponent(JSONObject, UZModuleContext)
                    // looks up with findViewWithTag. Buttons that share a code cannot be told
                    // apart there.
                    itb.setTag(code);
                    itb.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                try {
                                    // The video is read at click time, so the event carries the
                                    // vid and userInfo of whatever is showing then, not of the
                                    // video current when the button was added. With no video
                                    // showing, the event has only the code and text.
                                    VideoInfoModel bean = mCurPos < mBeans.size() ? mBeans.get(mCurPos) : null;
                                    JSONObject customEvent = new JSONObject();
                                    customEvent.put("code", code);
                                    customEvent.put("text", "自定义控件点击事件");
                                    customEvent.put("vid", bean != null ? bean.getVid() : null);
                                    customEvent.put("userInfo", bean != null ? bean.getUserInfo() : null);
                                    listener.onClick(customEvent);
                                } catch (JSONException e) {

                                }
                            }
                        }
                    });
                    // GONE takes up no layout space. The update path uses INVISIBLE, which keeps
                    // the button's space after it is hidden.
                    if (hidden) {
                        itb.setVisibility(GONE);
                    } else {
                        itb.setVisibility(VISIBLE);
                    }

                    // A non-scrolling button sits on this layout and stays when the feed moves. A
                    // scrolling one belongs to the first video whose vid equals the style's own
                    // "vid". Its style is appended to that video's array, and the view is added
                    // only if that video is current and a slide view exists. Otherwise only the
                    // style is recorded. With an empty list, nothing happens.
                    if (!scroll) {
                        addView(itb, layoutParams);
                    } else {
                        String vid = style.optString("vid", "");
                        if (mBeans != null && mBeans.size() > 0) {
                            VideoInfoModel bean = mBeans.get(mCurPos);
                            for (VideoInfoModel video : mBeans) {
                                if (video.getVid().equals(vid)) {
                                    JSONArray styles = video.getmStyles();
                                    styles.put(style);
                                    if (bean.getVid().equals(vid) && currentSlideFullView != null) {
                                        currentSlideFullView.addView(itb, layoutParams);
                                    }
                                    break;
                                }
                            }
                        }
                    }


                }
            }

        } catch (JSONException e) {

        }

    }

    /**
     * Every field is read again with its default, so a key left out of the update resets that
     * property instead of keeping it. For example, a missing "text" clears the label and a missing
     * "hidden" hides the button. Only an ImageTextButton found by its tag is changed. The
     * parameter mContext shadows the field and is used for widget paths.
     */
    public void updateComponent(JSONObject styleObj, UZModuleContext mContext) {

        int code = styleObj.optInt("code", 0);
        View view = findViewWithTag(code);
        if (view != null && view instanceof ImageTextButton) {
            ImageTextButton itb = (ImageTextButton) view;
            boolean hidden = styleObj.optBoolean("hidden", true);
            int x = UZUtility.dipToPix(styleObj.optInt("x", 0));
            int y = UZUtility.dipToPix(styleObj.optInt("y", 0));
            int w = UZUtility.dipToPix(styleObj.optInt("w", 0));
            int h = UZUtility.dipToPix(styleObj.optInt("h", 0));
            String alpha = styleObj.optString("alpha", "1.0");
            int alignment = styleObj.optInt("alignment", 0);
            int radius = UZUtility.dipToPix(styleObj.optInt("radius", 0));
            int textSize = styleObj.optInt("textSize", 12);
            int border = styleObj.optInt("border", 0);
            String text = styleObj.optString("text", "");
            String borderColor = styleObj.optString("borderColor", "#01000000");
            String textColor = styleObj.optString("textColor", "#01000000");
            String backgroundColor = styleObj.optString("backgroundColor", "#01000000");
            String processColor = styleObj.optString("processColor", "#01000000");
            int processValue = styleObj.optInt("processValue", 0);
            JSONObject rect;
            try {
                // Unlike addComponent, a missing "rect" does not abort the update. An empty object
                // is used instead.
                rect = styleObj.getJSONObject("rect");
            } catch (JSONException e) {
                rect = new JSONObject();
            }

            String pic = styleObj.optString("pic", "");
            if (pic.endsWith("gif") || pic.endsWith("GIF")) {
                itb.setBackground(pic);
            } else if (pic.startsWith("widget")) {
                String realPath = mContext.makeRealPath(pic);
                Bitmap bitmap = UZUtility.getLocalImage(realPath);
                itb.setBackgroundImage(bitmap);
            } else if (pic.startsWith("http")) {
                itb.setBackground(pic);
            }

            itb.setText(text);
            itb.setTextSize(textSize);
            itb.setTextColor(Color.parseColor(textColor));
            itb.setBackgroundColor(0);
            itb.setBackgroundColor(backgroundColor, Float.parseFloat(alpha), processColor);
            itb.setImageRect(rect);
            setLabelTextPosition(itb.getTextView(), alignment);
            itb.setRadius(radius);
            itb.setStrokeWidth(border);
            itb.setStrokeColor(Color.parseColor(borderColor));
            // Only this path applies processValue. addComponent never sets progress, so it stays
            // at the button's initial state until an update.
            itb.updateProcess(processValue);


            // The new params replace the old ones completely, so leaving out x, y, w or h moves or
            // resizes the button to 0.
            LayoutParams layoutParams = new LayoutParams(w, h);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;
            itb.setTag(code);
            itb.setLayoutParams(layoutParams);
            if (hidden) {
                itb.setVisibility(INVISIBLE);
            } else {
                itb.setVisibility(VISIBLE);
            }
        }


    }

    /**
     * A null or empty style array adds nothing. An element that is not an object is skipped
     * through the caught exception, and the rest are still added.
     */
    private void updateUI() {
        if (mStyles != null && mStyles.length() > 0) {
            for (int i = 0; i < mStyles.length(); i++) {
                try {
                    JSONObject component = mStyles.getJSONObject(i);
                    addComponent(component);
                } catch (JSONException e) {

                }
            }
        }

    }

    /**
     * Codes 0 to 9 map to the gravities below, and any other value leaves the label's gravity
     * unchanged. For example, 5 gives LEFT | BOTTOM.
     */
    private void setLabelTextPosition(TextView label, int position) {
        if (position == 0) {//居中对齐
            label.setGravity(Gravity.CENTER);
        } else if (position == 1) {// 顶部对齐
            label.setGravity(Gravity.TOP);
        } else if (position == 2) {// 水平居中
            label.setGravity(Gravity.CENTER_HORIZONTAL);
        } else if (position == 3) {// 水平居右
            label.setGravity(Gravity.RIGHT);
        } else if (position == 4) {// 顶部对齐，水平裁剪
            label.setGravity(Gravity.TOP | Gravity.CLIP_HORIZONTAL);
        } else if (position == 5) {// 水平居左，垂直在下
            label.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        } else if (position == 6) {// 水平居中，垂直在下
            label.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        } else if (position == 7) {// 水平居右，垂直在下
            label.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
        } else if (position == 8) {// 底部对齐，水平裁剪
            label.setGravity(Gravity.BOTTOM | Gravity.CLIP_HORIZONTAL);
        } else if (position == 9) {// 垂直居中，水平裁剪
            label.setGravity(Gravity.CENTER_VERTICAL | Gravity.CLIP_HORIZONTAL);
        }
    }


    /**
     * Expects an object with a "component" style and, for scrolling components, a "vid" at the
     * outer level, not inside the style as addComponent reads it. A missing "component" throws
     * JSONException to the caller.
     */
    public void updateComponent(JSONObject componentObj) throws JSONException {
        JSONObject styleObj = componentObj.getJSONObject("component");
        String type = styleObj.optString("type", "");
        int code = styleObj.optInt("code", 0);
        if (styleObj != null) {
            boolean scroll = styleObj.optBoolean("scroll", true);
            // For a scrolling component, every stored style on the matching video with the same
            // code is replaced in place. If no code matches, nothing is appended, so a component
            // that was never added stays absent. The views are then refreshed through the slide
            // view, but only when that video is current.
            if (scroll) {
                String vid = componentObj.optString("vid", "");
                if (mBeans != null && mBeans.size() > 0) {
                    // As in addComponent, this requires mCurPos to be in range whenever the list
                    // is not empty.
                    VideoInfoModel bean = mBeans.get(mCurPos);
                    for (VideoInfoModel video : mBeans) {
                        if (video.getVid().equals(vid)) {
                            JSONArray styles = video.getmStyles();
                            for (int i = 0; i < styles.length(); i++) {
                                JSONObject temp = styles.getJSONObject(i);
                                int c = temp.optInt("code", 0);
                                if (c == code) {
                                    styles.put(i, styleObj);
                                }
                            }
                            if (bean.getVid().equals(vid) && currentSlideFullView != null) {
                                // The style's type picks the slide view method to call. An
                                // unlisted type only updates the stored style. "component" goes to
                                // the slide view's own component update, not to this class's tag
                                // lookup.
                                if (type.equals("music")) {
                                    currentSlideFullView.updateMusic(styleObj, mContext);
                                } else if (type.equals("avatar")) {
                                    currentSlideFullView.updateAvatar(styleObj, mContext);
                                } else if (type.equals("share")) {
                                    currentSlideFullView.updateShare(styleObj, mContext);

                                } else if (type.equals("comment")) {
                                    currentSlideFullView.updateComment(styleObj, mContext);
                                } else if (type.equals("like")) {
                                    currentSlideFullView.updateLike(styleObj, mContext);

                                } else if (type.equals("title")) {
                                    currentSlideFullView.updateTitle(styleObj);

                                } else if (type.equals("userName")) {
                                    currentSlideFullView.updateUserName(styleObj);
                                } else if (type.equals("musicName")) {
                                    currentSlideFullView.updateMusicName(styleObj);
                                } else if (type.equals("focus")) {
                                    currentSlideFullView.updateFocus(styleObj, mContext);
                                } else if (type.equals("component")) {
                                    currentSlideFullView.updateComponent(styleObj, mContext);
                                }

                            }

                            break;

                        }
                    }
                }
            } else {
                // A fixed component lives on this layout, so it is found by tag here and not
                // through the slide view.
                updateComponent(styleObj, mContext);
            }

        }
    }

    /**
     * optJSONObject gives null when "userInfo" is missing or not an object, and that null is
     * stored as the user info.
     */
    public void updateUserInfo(JSONObject componentObj) {
        String vid = componentObj.optString("vid", "");
        JSONObject userInfo = componentObj.optJSONObject("userInfo");
        if (mBeans != null && mBeans.size() > 0) {
            VideoInfoModel bean = mBeans.get(mCurPos);
            for (VideoInfoModel video : mBeans) {
                if (video.getVid().equals(vid)) {
                    // Only the first video with this vid is changed, because of the break below.
                    video.setUserInfo(userInfo);

                    // The current bean is set too because it may be a different object from the
                    // matched video. It is then pushed into the slide view before that view
                    // refreshes its user info.
                    if (bean.getVid().equals(vid) && currentSlideFullView != null) {
                        bean.setUserInfo(userInfo);
                        currentSlideFullView.setBean(bean);
                        currentSlideFullView.updateUserInfo(mContext);
                    }
                    break;

                }
            }
        }
    }

}
