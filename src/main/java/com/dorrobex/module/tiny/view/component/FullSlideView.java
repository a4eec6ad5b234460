/*
 * Full-screen overlay for one video item: it inflates a fixed controller layout (cover, play
 * button, progress bar and social widgets), then positions, styles and fills those widgets from
 * the item's style array, userInfo and music JSON. Playback callbacks from the ControlWrapper
 * given to attach drive the cover and play-button visibility, the progress bar and the video scale
 * type. Taps, gestures and several playback states are sent to one FullBaseView.OnActionListener
 * as a JSONObject whose "code" field names the event; item events also carry vid and userInfo. The
 * gesture handlers and every update method read bean, so setHolderData or setBean has to supply an
 * item before they run. updateComponent only restyles views that addComponent created earlier,
 * found by their integer tag.
 */
package com.dorrobex.module.tiny.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrobex.module.tiny.bean.VideoInfoModel;
import com.dorrobex.module.tiny.view.FullBaseView;
import com.dorrobex.module.tiny.widget.CircleImageView;
import com.dorrobex.module.tiny.widget.CoverImageView;
import com.dorrobex.module.tiny.widget.FocusButton;
import com.dorrobex.module.tiny.widget.HeartLayout;
import com.dorrobex.module.tiny.widget.ImageTextButton;
import com.dorrobex.module.tiny.widget.LikeButton;
import com.dorrobex.module.tiny.widget.MarqueeText;
import com.dorrobex.module.tiny.widget.MusicalNoteLayout;
import com.dorrobex.module.tiny.widget.SmartImageView;
import com.dorrobex.module.tiny.widget.material.LoadProgressBar;
import com.dorrobex.sdk.tinyplayer.R;
import com.ox.player.exo.ControlWrapper;
import com.ox.player.exo.IControlComponent;
import com.ox.player.exo.player.ExoVideoView;
import com.ox.player.exo.player.L;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * FullSlideView 滑动全屏视图控制器
 */

public class FullSlideView extends FrameLayout implements IControlComponent {
    /**
     * Set by attach. The single-tap handler and the playing and paused branches of
     * onPlayStateChanged call it without a null check, so attach has to run before taps or
     * play-state events arrive.
     */
    private ControlWrapper mControlWrapper;
    /**
     * String forms of the codes of custom components that addComponent has already added.
     * setHolderData checks this list, so each code string is added at most once for the life of
     * this view, even across later setHolderData calls for other items.
     */
    private List<String> codes = new ArrayList<>();
    /**
     * Cover image. The idle state shows it and the playing and paused states hide it;
     * setHolderData gives it a background color and an optional local placeholder image.
     */
    private CoverImageView thumb;
    /**
     * Shown in the paused state and hidden once playing; its image comes from the module's playBtn
     * parameter in setHolderData.
     */
    private SmartImageView mPlayBtn;
    /**
     * Progress bar on a 0 to 1000 scale (see setProgress). Buffering switches it to indeterminate
     * mode, and the prepared and completed states reset it to 0; marginBottom sets its bottom
     * margin.
     */
    private LoadProgressBar mLoadingProgress;
    private MusicalNoteLayout music;
    private CircleImageView avatar;
    private SmartImageView share;
    private TextView shareNum;
    private SmartImageView comment;
    private TextView commentNum;
    private LikeButton like;
    private TextView likeNum;
    private TextView title;
    private TextView userName;
    private MarqueeText musicName;
    private FocusButton focus;
    private HeartLayout loveLayout;
    /**
     * Receives every event JSON. It is null until setHolderData stores one, and every report is
     * skipped while it is null.
     */
    private FullBaseView.OnActionListener listener;
    /**
     * Item currently bound. Handlers read its vid, userInfo and music when they fire, not when
     * they are created, so after setBean the existing handlers report the new item's data.
     */
    private VideoInfoModel bean;

    /**
     * Inflates the controller layout into this view, caches the child widgets and wires the heart
     * layout's double-tap, tap and long-press gestures to listener events. The other two
     * constructors repeat these steps with the same code.
     */
    public FullSlideView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_slide_full_controller, this, true);
        thumb = findViewById(R.id.iv_thumb);
        mPlayBtn = findViewById(R.id.play_btn);
        mLoadingProgress = findViewById(R.id.loading);
        music = findViewById(R.id.tv_music_note);
        avatar=findViewById(R.id.tv_head);
        share=findViewById(R.id.tv_share);
        shareNum=findViewById(R.id.tv_share_num);
        comment=findViewById(R.id.tv_comment);
        commentNum=findViewById(R.id.tv_comment_num);
        like=findViewById(R.id.tv_like);
        likeNum=findViewById(R.id.tv_like_num);
        title=findViewById(R.id.tv_title);
        userName=findViewById(R.id.tv_user_name);
        musicName=findViewById(R.id.tv_music_name);
        focus=findViewById(R.id.tv_focus);
        loveLayout = findViewById(R.id.iv_love);
        // The callbacks read the listener and bean fields at the moment they fire, so handlers
        // installed here serve whatever item setHolderData binds later.
        loveLayout.setOnLikeListener(new HeartLayout.OnLikeListener() {
            @Override
            public void onDoubleClick() {
                if(listener!=null){
                    try {
                        // Marks the item liked in its shared userInfo object, if it has one, before
                        // reporting, so the sent userInfo and later updateUserInfo calls show it as
                        // liked. This happens only when a listener is set.
                        if(bean.getUserInfo()!=null){
                            bean.getUserInfo().put("isLike", true);
                        }
                        JSONObject data = new JSONObject();
                        data.put("code", 3);
                        data.put("text", "双击事件");
                        data.put("vid", bean.getVid());
                        data.put("userInfo", bean.getUserInfo());
                        listener.onClick(data);
                    }catch (JSONException e){

                    }

                }
            }

            @Override
            public void onClick() {
                // Toggles playback first, then chooses start (6) or pause (7) from isPlaying as
                // read right after the toggle. This event carries no vid or userInfo, and the
                // toggle runs even when no listener is set.
                mControlWrapper.togglePlay();
                if(mControlWrapper.isPlaying()){
                    if(listener!=null){
                        try {
                            JSONObject data = new JSONObject();
                            data.put("code", 6);
                            data.put("text", "start");
                            listener.onClick(data);
                        }catch (JSONException e){

                        }
                    }
                }else{
                    if(listener!=null){
                        try {
                            JSONObject data = new JSONObject();
                            data.put("code", 7);
                            data.put("text", "pause");
                            listener.onClick(data);
                        }catch (JSONException e){

                        }
                    }
                }

            }

            @Override
            public void onLongClick() {
                // Reports code 11 with the item's vid and userInfo. Unlike the double tap it
                // leaves userInfo unchanged. setHolderData passes its longClick argument to this
                // layout through setLongClick.
                if(listener!=null){
                    try {
                        JSONObject data = new JSONObject();
                        data.put("code", 11);
                        data.put("vid", bean.getVid());
                        data.put("userInfo", bean.getUserInfo());
                        data.put("text", "长按事件");
                        listener.onClick(data);
                    }catch (JSONException e){

                    }

                }
            }
        });

    }
    /**
     * Runs the same inflation and gesture wiring as the one-argument constructor; Android layout
     * inflation calls this form with the XML attributes.
     */
    public FullSlideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_slide_full_controller, this, true);
        thumb = findViewById(R.id.iv_thumb);
        mPlayBtn = findViewById(R.id.play_btn);
        mLoadingProgress = findViewById(R.id.loading);
        music = findViewById(R.id.tv_music_note);
        avatar=findViewById(R.id.tv_head);
        share=findViewById(R.id.tv_share);
        shareNum=findViewById(R.id.tv_share_num);
        comment=findViewById(R.id.tv_comment);
        commentNum=findViewById(R.id.tv_comment_num);
        like=findViewById(R.id.tv_like);
        likeNum=findViewById(R.id.tv_like_num);
        title=findViewById(R.id.tv_title);
        userName=findViewById(R.id.tv_user_name);
        musicName=findViewById(R.id.tv_music_name);
        focus=findViewById(R.id.tv_focus);
        loveLayout = findViewById(R.id.iv_love);
        loveLayout.setOnLikeListener(new HeartLayout.OnLikeListener() {
            @Override
            public void onDoubleClick() {
                if(listener!=null){
                    try {
                        // As in the first constructor, the liked flag is written into the item's
                        // userInfo before the event is built, so updateUserInfo afterwards shows
                        // the item as liked.
                        if(bean.getUserInfo()!=null){
                            bean.getUserInfo().put("isLike", true);
                        }
                        JSONObject data = new JSONObject();
                        data.put("code", 3);
                        data.put("text", "双击事件");
                        data.put("vid", bean.getVid());
                        data.put("userInfo", bean.getUserInfo());
                        listener.onClick(data);
                    }catch (JSONException e){

                    }

                }
            }

            @Override
            public void onClick() {
                mControlWrapper.togglePlay();
                if(mControlWrapper.isPlaying()){
                    if(listener!=null){
                        try {
                            JSONObject data = new JSONObject();
                            data.put("code", 6);
                            data.put("text", "start");
                            listener.onClick(data);
                        }catch (JSONException e){

                        }
                    }
                }else{
                    if(listener!=null){
                        try {
                            JSONObject data = new JSONObject();
                            data.put("code", 7);
                            data.put("text", "pause");
                            listener.onClick(data);
                        }catch (JSONException e){

                        }
                    }
                }

            }

            @Override
            public void onLongClick() {
                if(listener!=null){
                    try {
                        JSONObject data = new JSONObject();
                        data.put("code", 11);
                        data.put("vid", bean.getVid());
                        data.put("userInfo", bean.getUserInfo());
                        data.put("text", "长按事件");
                        listener.onClick(data);
                    }catch (JSONException e){

                    }

                }
            }
        });
    }

    /**
     * Variant that also takes a default style attribute; its body matches the other constructors.
     */
    public FullSlideView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_slide_full_controller, this, true);
        thumb = findViewById(R.id.iv_thumb);
        mPlayBtn = findViewById(R.id.play_btn);
        mLoadingProgress = findViewById(R.id.loading);
        music = findViewById(R.id.tv_music_note);
        avatar=findViewById(R.id.tv_head);
        share=findViewById(R.id.tv_share);
        shareNum=findViewById(R.id.tv_share_num);
        comment=findViewById(R.id.tv_comment);
        commentNum=findViewById(R.id.tv_comment_num);
        like=findViewById(R.id.tv_like);
        likeNum=findViewById(R.id.tv_like_num);
        title=findViewById(R.id.tv_title);
        userName=findViewById(R.id.tv_user_name);
        musicName=findViewById(R.id.tv_music_name);
        focus=findViewById(R.id.tv_focus);
        loveLayout = findViewById(R.id.iv_love);
        loveLayout.setOnLikeListener(new HeartLayout.OnLikeListener() {
            @Override
            public void onDoubleClick() {
                if(listener!=null){
                    try {
                        if(bean.getUserInfo()!=null){
                            bean.getUserInfo().put("isLike", true);
                        }
                        JSONObject data = new JSONObject();
                        data.put("code", 3);
                        data.put("text", "双击事件");
                        data.put("vid", bean.getVid());
                        data.put("userInfo", bean.getUserInfo());
                        listener.onClick(data);
                    }catch (JSONException e){

                    }

                }
            }

            @Override
            public void onClick() {
                mControlWrapper.togglePlay();
                if(mControlWrapper.isPlaying()){
                    if(listener!=null){
                        try {
                            JSONObject data = new JSONObject();
                            data.put("code", 6);
                            data.put("text", "start");
                            listener.onClick(data);
                        }catch (JSONException e){

                        }
                    }
                }else{
                    if(listener!=null){
                        try {
                            JSONObject data = new JSONObject();
                            data.put("code", 7);
                            data.put("text", "pause");
                            listener.onClick(data);
                        }catch (JSONException e){

                        }
                    }
                }

            }

            @Override
            public void onLongClick() {
                if(listener!=null){
                    try {
                        JSONObject data = new JSONObject();
                        data.put("code", 11);
                        data.put("vid", bean.getVid());
                        data.put("userInfo", bean.getUserInfo());
                        data.put("text", "长按事件");
                        listener.onClick(data);
                    }catch (JSONException e){

                    }

                }
            }
        });
    }

    /**
     * Stores the wrapper that the tap handler uses to toggle play and that onPlayStateChanged uses
     * to start and stop progress, read the video size and set the scale type.
     */
    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Visibility changes and their animation have no effect on this overlay.
     */
    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {

    }

    /**
     * Handles every play state but preparing, which is ignored like any other value.
     */
    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            // Idle brings the cover back over the video; the play button keeps whatever visibility
            // it had.
            case ExoVideoView.STATE_IDLE:
                L.e("STATE_IDLE "+hashCode());
                thumb.setVisibility(VISIBLE);
                break;
            // Playing hides both the cover and the play button. startProgress pairs with the
            // stopProgress call in the paused branch.
            case ExoVideoView.STATE_PLAYING:
                L.e("STATE_PLAYING "+hashCode());
                thumb.setVisibility(GONE);
                mPlayBtn.setVisibility(GONE);
                mControlWrapper.startProgress();
                int[] vsSize = mControlWrapper.getVideoSize();
                // A 1080x1920 video is center-cropped; a 1920x1080 video keeps the default scale.
                // A width not yet known (0) counts as tall.
                int w = vsSize[0];
                int h = vsSize[1];
                if (h >= w){
                    mControlWrapper.setScreenScaleType(ExoVideoView.SCREEN_SCALE_CENTER_CROP);
                }else{
                    mControlWrapper.setScreenScaleType(ExoVideoView.SCREEN_SCALE_DEFAULT);
                }
                break;
            case ExoVideoView.STATE_PREPARED:
                // Prepared and completed both reset the bar to 0, so the next run starts with an
                // empty bar.
                mLoadingProgress.setProgress(0);
                L.e("STATE_PREPARED "+hashCode());
                break;
            case ExoVideoView.STATE_PAUSED:
                L.e("STATE_PAUSED "+hashCode());
                // Paused keeps the cover hidden, shows the play button and stops the progress
                // updates that the playing branch started.
                thumb.setVisibility(GONE);
                mPlayBtn.setVisibility(VISIBLE);
                mControlWrapper.stopProgress();
                break;
            case ExoVideoView.STATE_PLAYBACK_COMPLETED:
                L.e("STATE_PLAYBACK_COMPLETED");
                mLoadingProgress.setProgress(0);
                break;
            case ExoVideoView.STATE_BUFFERING:
                L.e("STATE_BUFFERING");
                // Buffering switches the bar to indeterminate mode and reports code 8 without vid
                // or userInfo; the buffered case below only logs.
                mLoadingProgress.startIndeterminate();
                if(listener!=null){
                    try {
                        JSONObject data = new JSONObject();
                        data.put("code", 8);
                        data.put("text", "缓冲返回");
                        listener.onClick(data);
                    }catch (JSONException e){

                    }
                }
                break;
            case ExoVideoView.STATE_BUFFERED:
                L.e("STATE_BUFFERED");
                break;
            case ExoVideoView.STATE_ERROR:
                // Errors report code 9 without item data; the cover and play button keep their
                // current visibility.
                L.e("STATE_ERROR "+hashCode());
                if(listener!=null){
                    try {
                        JSONObject data = new JSONObject();
                        data.put("code", 9);
                        data.put("text", "网络错误");
                        listener.onClick(data);
                    }catch (JSONException e){

                    }
                }
                break;

        }
    }

    /**
     * Player-state changes are ignored; only play-state changes drive this overlay.
     */
    @Override
    public void onPlayerStateChanged(int playerState) {

    }

    /**
     * Maps position onto the bar's 0 to 1000 scale. For example, duration 200000 and position
     * 50000 give 0.25 × 1000 = 250. The double arithmetic avoids integer division, which would
     * give 0 for any position short of the end, and the cast truncates, so 199999 of 200000 gives
     * 999. A duration of 0 or less skips the update and the completion check.
     */
    @Override
    public void setProgress(int duration, int position) {
        if (duration > 0) {
            int pos = (int) (1.0 * position / duration * 1000);
            mLoadingProgress.setProgress(pos);
            // Completion (code 10) is sent on every call whose truncated value is exactly 1000,
            // such as position equal to duration. It is not sent once per run, so repeated calls
            // at the end send it repeatedly.
            if(pos==1000){
                if(listener!=null){
                    try {
                        JSONObject data = new JSONObject();
                        data.put("code", 10);
                        data.put("text", "播放完成");
                        listener.onClick(data);
                    }catch (JSONException e){

                    }

                }
            }
        }

    }

    /**
     * True hides the progress bar entirely and false makes it visible again, whatever an earlier
     * call set.
     */
    public void hideProgress(boolean isLive) {
        if (isLive) {
            mLoadingProgress.setVisibility(GONE);
        } else {
            mLoadingProgress.setVisibility(VISIBLE);
        }
    }


    /**
     * Lock-state changes are ignored.
     */
    @Override
    public void onLockStateChanged(boolean isLocked) {

    }

    /**
     * Binds one item to the overlay. bean is stored first because every update method reads it.
     * Next come the module-level play button, the bar margin and the cover and avatar
     * placeholders, then the listener, then the style entries in array order. A JSONException from
     * a malformed entry, including a component without rect, propagates out after the entries
     * before it have been applied.
     */
    public void setHolderData(final VideoInfoModel videoBean, final FullBaseView.OnActionListener listener, final UZModuleContext mContext, boolean longClick) throws JSONException {
       bean =videoBean;
       loveLayout.setLongClick(longClick);
       // playBtn may be a path starting with widget, resolved by makeRealPath and loaded as a
       // local bitmap, or a URL starting with http, which also matches https. Any other value,
       // including the empty default, leaves the button's current image.
       String pb=mContext.optString("playBtn","");
       int marginBottom =mContext.optInt("marginBottom",180);
       if(pb.startsWith("widget")){
           String path = mContext.makeRealPath(pb);
           Bitmap bitmap = UZUtility.getLocalImage(path);
           mPlayBtn.setBackBitmap(bitmap);
       }else if(pb.startsWith("http")){
           mPlayBtn.setImageUrl(pb);
       }
       // marginBottom is read in dip (default 180) and converted by dipToPix before it becomes the
       // bar's bottom margin.
       int mb = UZUtility.dipToPix(marginBottom);

       // The cast to FrameLayout.LayoutParams needs the bar to be a direct child of this
       // FrameLayout in the inflated layout; otherwise it throws ClassCastException.
       FrameLayout.LayoutParams params = (LayoutParams) mLoadingProgress.getLayoutParams();
       params.bottomMargin=mb;
       mLoadingProgress.setLayoutParams(params);

        String backgroundColor = mContext.optString("backgroundColor", "#000000");
        String backgroundHolder = mContext.optString("backgroundHolder", "");
        String avatarHolder = mContext.optString("avatarHolder", "");
        // The background color is always applied (default #000000). The cover and avatar
        // placeholders are used only as widget paths; URLs are not loaded here.
        thumb.setMyBackgroundColor(backgroundColor);
        if (backgroundHolder.startsWith("widget")) {
            String path = mContext.makeRealPath(backgroundHolder);
            Bitmap bitmap = UZUtility.getLocalImage(path);
            thumb.setMyBackgroundImage(bitmap);
        }
        if (avatarHolder.startsWith("widget")) {
            String path = mContext.makeRealPath(avatarHolder);
            Bitmap bitmap = UZUtility.getLocalImage(path);
            avatar.setMyBackgroundImage(bitmap);
        }
       // The parameter shadows the field, so the assignment needs this. Handlers created in
       // earlier calls read the field and so report to the new listener as well.
       this.listener=listener;
       // Entries without a type, or with scroll set to false, are skipped; scroll defaults to
       // true. A null style array applies nothing.
       JSONArray list =videoBean.getmStyles();
       if(list!=null){
           for(int i=0;i<list.length();i++){
                JSONObject o=list.getJSONObject(i);
                String type=o.optString("type","");
                if(type.length()>0){
                    boolean scroll=o.optBoolean("scroll",true);
                    // The code is read as a string only to deduplicate components; each update
                    // method reads it again as an int.
                    String c=o.optString("code","");
                    if(scroll){
                        if(type.equals("music")){
                            updateMusic(o,mContext);
                        }else if(type.equals("avatar")){
                            updateAvatar(o,mContext);
                        }else if(type.equals("share")){
                            updateShare(o,mContext);
                        }else if(type.equals("comment")){
                            updateComment(o,mContext);
                        }else if(type.equals("like")){
                            updateLike(o,mContext);

                        }else  if(type.equals("title")){
                            updateTitle(o);
                        }else if(type.equals("userName")){
                            updateUserName(o);
                        }else if(type.equals("musicName")){
                            updateMusicName(o);
                        }else if(type.equals("focus")){
                            updateFocus(o,mContext);
                        }else if(type.equals("component")){
                            // A component whose code string was seen before, for this item or an
                            // earlier one, is not added again and can only be changed through
                            // updateComponent. Entries without a code all share the empty string,
                            // so only the first of them is added.
                            if(!codes.contains(c)){
                                codes.add(c);
                                addComponent(o,mContext);
                            }

                        }
                        // Runs after every applied entry, unknown types included, so the
                        // userInfo-driven state overrides what the entry just set: follow-button
                        // visibility, like state, counts, user name and avatar. An item whose
                        // style array is null or empty never gets this call.
                        updateUserInfo(mContext);
                    }
                }
           }
       }
    }
    /**
     * Positions the follow button from the entry: x and y become the left and top margins and w
     * and h the size, all converted by dipToPix and all defaulting to 0. The icon loads only from
     * a widget path; any other pic passes null to setIcon. hidden defaults to true, but when the
     * item has userInfo the updateUserInfo call that setHolderData makes afterwards resets
     * visibility from isFocus.
     */
    public void updateFocus(JSONObject styles,UZModuleContext mContext){
        boolean hidden=styles.optBoolean("hidden",true);
        int x = UZUtility.dipToPix(styles.optInt("x", 0));
        int y = UZUtility.dipToPix(styles.optInt("y", 0));
        int w = UZUtility.dipToPix(styles.optInt("w", 0));
        int h = UZUtility.dipToPix(styles.optInt("h", 0));
        String pic =styles.optString("pic","");
        Bitmap bitmap1 = null;
        if(pic.startsWith("widget")){
            String path = mContext.makeRealPath(pic);
            bitmap1 = UZUtility.getLocalImage(path);
        }
        focus.setIcon(bitmap1);
        final int code=styles.optInt("code",0);
        if(hidden){
            focus.setVisibility(INVISIBLE);
        }else{
            focus.setVisibility(VISIBLE);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
        layoutParams.leftMargin=x;
        layoutParams.topMargin=y;
        focus.setLayoutParams(layoutParams);
        // Tagging with the code makes the view findable with findViewWithTag. updateComponent acts
        // only on ImageTextButton matches, so it never changes this button.
        focus.setTag(code);

        // Both directions report the entry's code with isFocus true or false. Unlike the double
        // tap, neither writes the new state into userInfo.
        focus.setOnLikeListener(new FocusButton.OnLikeListener() {
            @Override
            public void liked() {
                if(listener!=null){
                    try {
                        JSONObject data = new JSONObject();
                        data.put("code", code);
                        data.put("text", "关注按钮点击事件");
                        data.put("vid", bean.getVid());
                        data.put("userInfo", bean.getUserInfo());
                        data.put("isFocus", true);
                        listener.onClick(data);
                    }catch (JSONException e){

                    }
                }
            }

            @Override
            public void unLiked() {
                if(listener!=null){
                    try {
                        JSONObject data = new JSONObject();
                        data.put("code", code);
                        data.put("text", "关注按钮点击事件");
                        data.put("vid", bean.getVid());
                        data.put("userInfo", bean.getUserInfo());
                        data.put("isFocus", false);
                        listener.onClick(data);
                    }catch (JSONException e){

                    }
                }
            }
        });
    }
    /**
     * Builds a new ImageTextButton from the entry and adds it to this layout; after inflation this
     * is the only place views are added. rect is required: getJSONObject throws before any view is
     * made if it is missing. Float.parseFloat throws NumberFormatException for a non-numeric
     * alpha, and Color.parseColor throws IllegalArgumentException for an unparseable color.
     */
    private void addComponent(JSONObject o, UZModuleContext mContext) throws JSONException {
        boolean hidden=o.optBoolean("hidden",true);
        boolean isFront=o.optBoolean("isFront",false);
        int x = UZUtility.dipToPix(o.optInt("x", 0));
        int y = UZUtility.dipToPix(o.optInt("y", 0));
        int w = UZUtility.dipToPix(o.optInt("w", 0));
        int h = UZUtility.dipToPix(o.optInt("h", 0));
        String alpha=o.optString("alpha","1.0");
        final int code=o.optInt("code",0);
        int alignment = o.optInt("alignment",0);
        int radius = UZUtility.dipToPix(o.optInt("radius",0));
        int textSize = o.optInt("textSize",12);
        int border=o.optInt("border",0);
        String text = o.optString("text","");
        final String borderColor=o.optString("borderColor","#01000000");
        final String textColor=o.optString("textColor","#01000000");
        final String backgroundColor=o.optString("backgroundColor","#01000000");
        final String processColor=o.optString("processColor","#01000000");
        JSONObject rect=o.getJSONObject("rect");

        String pic =o.optString("pic","");
        ImageTextButton itb=new ImageTextButton(getContext());
        // The gif test matches only the lowercase and uppercase suffixes. A gif pic is passed to
        // setBackground as a string whether it is a widget path or a URL; other pics load a bitmap
        // for widget paths or pass the URL, and anything else leaves no image.
        if(pic.endsWith("gif") || pic.endsWith("GIF")){
            itb.setBackground(pic);
        }else{
            if(pic.startsWith("widget")){
                String path = mContext.makeRealPath(pic);
                Bitmap bitmap = UZUtility.getLocalImage(path);
                itb.setBackgroundImage(bitmap);
            }else if(pic.startsWith("http")){
                itb.setBackground(pic);
            }
        }

        itb.setText(text);
        itb.setTextSize(textSize);
        itb.setTextColor(Color.parseColor(textColor));
        // Clears the plain background to transparent before the ImageTextButton's own overload
        // receives color, alpha and process color.
        itb.setBackgroundColor(Color.TRANSPARENT);
        itb.setBackgroundColor(backgroundColor,Float.parseFloat(alpha),processColor);
        itb.setImageRect(rect);
        setLabelTextPosition(itb.getTextView(), alignment);
        itb.setRadius(radius);
        itb.setStrokeWidth(border);
        itb.setStrokeColor(Color.parseColor(borderColor));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
        layoutParams.leftMargin=x;
        layoutParams.topMargin=y;
        itb.setTag(code);
        if(hidden){
            itb.setVisibility(INVISIBLE);
        }else{
            itb.setVisibility(VISIBLE);
        }
        // isFront true appends the button above every inflated child. False inserts it at index 0,
        // beneath all of them including the cover, because FrameLayout draws children in index
        // order.
        if(isFront){
            this.addView(itb,layoutParams);
        }else{
            this.addView(itb,0,layoutParams);
        }
        // A tap reports the entry's code with the item's vid and userInfo; the code is captured
        // now, and the item data is read when the tap happens.
        itb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    try {
                        JSONObject data = new JSONObject();
                        data.put("code", code);
                        data.put("text", "自定义控件点击事件");
                        data.put("vid", bean.getVid());
                        data.put("userInfo", bean.getUserInfo());
                        listener.onClick(data);
                    }catch (JSONException e){

                    }
                }
            }
        });

    }

    /**
     * 根据传入的值设置labelText显示的位置
     * @param labelText - 要显示的TextView
     * @param position -位置值
     */
    private void setLabelTextPosition(TextView labelText, int position) {
        // Values 0 to 9 each map to one Gravity combination. Any other value leaves the TextView's
        // existing gravity; callers pass alignment with a default of 0, which centers the text.
        if (position == 0) {
            labelText.setGravity(Gravity.CENTER);
        } else if (position == 1) {
            labelText.setGravity(Gravity.TOP);
        } else if (position == 2) {
            labelText.setGravity(Gravity.CENTER_HORIZONTAL);
        } else if (position == 3) {
            labelText.setGravity(Gravity.RIGHT);
        } else if (position == 4) {
            labelText.setGravity(Gravity.TOP | Gravity.CLIP_HORIZONTAL);
        } else if (position == 5) {
            labelText.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        } else if (position == 6) {
            labelText.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        } else if (position == 7) {
            labelText.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        } else if (position == 8) {
            labelText.setGravity(Gravity.BOTTOM | Gravity.CLIP_HORIZONTAL);
        } else if (position == 9) {
            labelText.setGravity(Gravity.CENTER_VERTICAL | Gravity.CLIP_HORIZONTAL);
        }

    }
    /**
     * Unlike the other elements, hidden defaults to false here, so an entry that omits it shows
     * the marquee. Only the width comes from the entry; the height wraps the content.
     */
    public void updateMusicName(JSONObject o) {
        boolean hidden=o.optBoolean("hidden",false);
        if(hidden){
            musicName.setVisibility(INVISIBLE);
        }else{
            musicName.setVisibility(VISIBLE);
        }
        int x = UZUtility.dipToPix(o.optInt("x", 0));
        int y = UZUtility.dipToPix(o.optInt("y", 0));
        int w = UZUtility.dipToPix(o.optInt("w", 0));
        final int code=o.optInt("code",0);
        int textSize = o.optInt("textSize",12);
        String textColor=o.optString("textColor","#01000000");
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin=x;
        layoutParams.topMargin=y;
        musicName.setLayoutParams(layoutParams);
        musicName.setTag(code);
        musicName.setTextSize(textSize);
        musicName.setTextColor(Color.parseColor(textColor));
        // A tap reports the entry's code together with the whole music object, read from bean at
        // tap time.
        musicName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if(listener!=null){
                    try {
                        JSONObject data = new JSONObject();
                        data.put("code", code);
                        data.put("text", "音乐标题点击事件");
                        data.put("vid", bean.getVid());
                        data.put("userInfo", bean.getUserInfo());
                        data.put("music", bean.getMusic());
                        listener.onClick(data);
                    }catch (JSONException e){

                    }
                }
            }
        });
        // The text comes from the item's music object. Without one, the text and scrolling stay as
        // they were, so after an earlier setHolderData the earlier item's name remains.
        JSONObject music=bean.getMusic();
        if(music!=null){
            String name=music.optString("musicName","");
            musicName.setText(name);
            musicName.startScroll();
        }
    }

    /**
     * Lays out and fills the title. It installs no click listener, so taps on the title send no
     * event, and a null title leaves the existing text.
     */
    public void updateTitle(JSONObject o){
        final  int code=o.optInt("code",0);
        boolean hidden=o.optBoolean("hidden",true);
        if(hidden){
            title.setVisibility(INVISIBLE);
        }else{
            title.setVisibility(VISIBLE);
        }
        int x = UZUtility.dipToPix(o.optInt("x", 0));
        int y = UZUtility.dipToPix(o.optInt("y", 0));
        int w = UZUtility.dipToPix(o.optInt("w", 0));
        int h = UZUtility.dipToPix(o.optInt("h", 0));
        int textSize = o.optInt("textSize",12);
        String textColor=o.optString("textColor","#01000000");
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
        layoutParams.leftMargin=x;
        layoutParams.topMargin=y;
        title.setLayoutParams(layoutParams);
        title.setTag(code);
        title.setTextSize(textSize);
        title.setTextColor(Color.parseColor(textColor));
        String descn=bean.getTitle();
        if(descn!=null){
            title.setText(descn);
        }

    }
    /**
     * Lays out the user name and reports taps on it; the text itself is set by updateUserInfo from
     * userInfo's userName.
     */
    public void updateUserName(JSONObject o){
        boolean hidden=o.optBoolean("hidden",true);
        if(hidden){
            userName.setVisibility(INVISIBLE);
        }else{
            userName.setVisibility(VISIBLE);
        }
        int x = UZUtility.dipToPix(o.optInt("x", 0));
        int y = UZUtility.dipToPix(o.optInt("y", 0));
        int w = UZUtility.dipToPix(o.optInt("w", 0));
        int h = UZUtility.dipToPix(o.optInt("h", 0));
        int textSize = o.optInt("textSize",12);
        String textColor=o.optString("textColor","#01000000");
        final int code=o.optInt("code",0);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
        layoutParams.leftMargin=x;
        layoutParams.topMargin=y;
        userName.setLayoutParams(layoutParams);
        userName.setTag(code);
        userName.setTextSize(textSize);
        userName.setTextColor(Color.parseColor(textColor));
        userName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if(listener!=null){
                    try {
                        JSONObject data = new JSONObject();
                        data.put("code", code);
                        data.put("text", "用户名点击事件");
                        data.put("vid", bean.getVid());
                        data.put("userInfo", bean.getUserInfo());
                        listener.onClick(data);
                    }catch (JSONException e){

                    }
                }
            }
        });

    }
    /**
     * Width and height default to 40 dip here instead of 0. The icons are set only when pic and
     * pic1 are both widget paths that yield bitmaps; otherwise the button keeps its current icons.
     * The icon size is 80% of the pixel width, for example (int)(100 × 0.8) = 80 px for a 100 px
     * button.
     */
    public void updateLike(JSONObject style,UZModuleContext mContext){
        boolean hidden=style.optBoolean("hidden",true);
        if(hidden){
            like.setVisibility(INVISIBLE);
        }else{
            like.setVisibility(VISIBLE);
        }
        int x = UZUtility.dipToPix(style.optInt("x", 0));
        int y = UZUtility.dipToPix(style.optInt("y", 0));
        int w = UZUtility.dipToPix(style.optInt("w", 40));
        int h = UZUtility.dipToPix(style.optInt("h", 40));
        final int code=style.optInt("code",0);
        String pic =style.optString("pic","");
        String pic1 =style.optString("pic1","");
        Bitmap bitmap1 = null;
        Bitmap bitmap2 = null;
        if(pic.startsWith("widget")){
            String path = mContext.makeRealPath(pic);
            bitmap1 = UZUtility.getLocalImage(path);
        }
        if(pic1.startsWith("widget")){
            String path = mContext.makeRealPath(pic1);
            bitmap2 = UZUtility.getLocalImage(path);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
        layoutParams.leftMargin=x;
        layoutParams.topMargin=y;
        like.setLayoutParams(layoutParams);
        like.setTag(code);
        if(bitmap1!=null && bitmap2!=null){
            like.setIcon(bitmap1,bitmap2);
        }
        like.setIconSizePx((int) (w*0.8));
        // The count label is tagged code + 1000000 (7 becomes 1000007), which keeps it apart from
        // the button's own tag. With hidden true, the default, the label is only made invisible
        // and keeps its earlier tag, layout and style; this label gets no click listener.
        JSONObject num=style.optJSONObject("num");
        if(num!=null){
            boolean hiddenNum=num.optBoolean("hidden",true);
            int xx = UZUtility.dipToPix(num.optInt("x", 0));
            int yy = UZUtility.dipToPix(num.optInt("y", 0));
            int ww = UZUtility.dipToPix(num.optInt("w", 0));
            int hh = UZUtility.dipToPix(num.optInt("h", 0));
            int textSize = num.optInt("textSize",12);
            String textColor=num.optString("textColor","#FFFFFF");
            if(hiddenNum){
                likeNum.setVisibility(INVISIBLE);
            }else{
                likeNum.setVisibility(VISIBLE);
                likeNum.setTag(code+1000000);
                FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(ww, hh);
                textParams.leftMargin=xx;
                textParams.topMargin=yy;
                likeNum.setLayoutParams(textParams);
                likeNum.setGravity(Gravity.CENTER_HORIZONTAL);
                likeNum.setTextColor(Color.parseColor(textColor));
                likeNum.setTextSize(textSize);
            }
        }

        // Toggles report isLike true or false with the item data. Neither the count label nor
        // userInfo is changed here, so a new count shows only after userInfo changes and
        // updateUserInfo runs again.
        like.setOnLikeListener(new LikeButton.OnLikeListener() {
            @Override
            public void liked() {
                if(listener!=null){
                    try {
                        JSONObject data = new JSONObject();
                        data.put("code", code);
                        data.put("text", "爱心点击事件");
                        data.put("vid", bean.getVid());
                        data.put("userInfo", bean.getUserInfo());
                        data.put("isLike", true);
                        listener.onClick(data);
                    }catch (JSONException e){

                    }
                }
            }

            @Override
            public void unLiked() {
                if(listener!=null){
                    try {
                        JSONObject data = new JSONObject();
                        data.put("code", code);
                        data.put("text", "爱心点击事件");
                        data.put("vid", bean.getVid());
                        data.put("userInfo", bean.getUserInfo());
                        data.put("isLike", false);
                        listener.onClick(data);
                    }catch (JSONException e){

                    }
                }
            }
        });
    }

    /**
     * Lays out the comment icon from a widget path or URL, with position and size in dip and an
     * optional count label. The icon and the label report the same code and text, so the listener
     * cannot tell which one was tapped.
     */
    public void updateComment(JSONObject o,UZModuleContext mContext){
        boolean hidden=o.optBoolean("hidden",true);
        if(hidden){
            comment.setVisibility(INVISIBLE);
        }else{
            comment.setVisibility(VISIBLE);
        }
        int x = UZUtility.dipToPix(o.optInt("x", 0));
        int y = UZUtility.dipToPix(o.optInt("y", 0));
        int w = UZUtility.dipToPix(o.optInt("w", 0));
        int h = UZUtility.dipToPix(o.optInt("h", 0));
        String pic =o.optString("pic","");
        final int code=o.optInt("code",0);
        if(pic.startsWith("widget")){
            String path = mContext.makeRealPath(pic);
            Bitmap bitmap = UZUtility.getLocalImage(path);
            comment.setBackBitmap(bitmap);
        }else if(pic.startsWith("http")){
            comment.setImageUrl(pic);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
        layoutParams.leftMargin=x;
        layoutParams.topMargin=y;
        comment.setLayoutParams(layoutParams);
        comment.setTag(code);
        JSONObject num=o.optJSONObject("num");
        if(num!=null){
            boolean hiddenNum=num.optBoolean("hidden",true);
            int xx = UZUtility.dipToPix(num.optInt("x", 0));
            int yy = UZUtility.dipToPix(num.optInt("y", 0));
            int ww = UZUtility.dipToPix(num.optInt("w", 0));
            int hh = UZUtility.dipToPix(num.optInt("h", 0));
            int textSize = num.optInt("textSize",12);
            String textColor=num.optString("textColor","#FFFFFF");
            if(hiddenNum){
                commentNum.setVisibility(INVISIBLE);
            }else{
                commentNum.setVisibility(VISIBLE);
                commentNum.setTag(code+1000000);
                // The label gets its click listener only when it is shown; a label hidden by this
                // entry keeps any listener set by an earlier call.
                commentNum.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener!=null){
                            try {
                                JSONObject data = new JSONObject();
                                data.put("code", code);
                                data.put("text", "评论点击事件");
                                data.put("vid", bean.getVid());
                                data.put("userInfo", bean.getUserInfo());
                                listener.onClick(data);
                            }catch (JSONException e){

                            }
                        }
                    }
                });
                FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(ww, hh);
                textParams.leftMargin=xx;
                textParams.topMargin=yy;
                commentNum.setLayoutParams(textParams);
                commentNum.setGravity(Gravity.CENTER_HORIZONTAL);
                commentNum.setTextColor(Color.parseColor(textColor));
                commentNum.setTextSize(textSize);
            }
        }
        comment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    try {
                        JSONObject data = new JSONObject();
                        data.put("code", code);
                        data.put("text", "评论点击事件");
                        data.put("vid", bean.getVid());
                        data.put("userInfo", bean.getUserInfo());
                        listener.onClick(data);
                    }catch (JSONException e){

                    }
                }
            }
        });

    }
    /**
     * Follows the same scheme as updateComment for the share icon and its count. An http pic loads
     * by URL, a widget pic loads from a local file, and anything else keeps the old image.
     */
    public void updateShare(JSONObject o,UZModuleContext mContext){
        boolean hidden=o.optBoolean("hidden",true);
        if(hidden){
            share.setVisibility(INVISIBLE);
        }else{
            share.setVisibility(VISIBLE);
        }
        int x = UZUtility.dipToPix(o.optInt("x", 0));
        int y = UZUtility.dipToPix(o.optInt("y", 0));
        int w = UZUtility.dipToPix(o.optInt("w", 0));
        int h = UZUtility.dipToPix(o.optInt("h", 0));
        String pic =o.optString("pic","");
        final int code=o.optInt("code",0);
        if(pic.startsWith("widget")){
            String path = mContext.makeRealPath(pic);
            Bitmap bitmap = UZUtility.getLocalImage(path);
            share.setBackBitmap(bitmap);
        }else if(pic.startsWith("http")){
            share.setImageUrl(pic);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
        layoutParams.leftMargin=x;
        layoutParams.topMargin=y;
        share.setLayoutParams(layoutParams);
        share.setTag(code);
        JSONObject num=o.optJSONObject("num");
        if(num!=null){
            boolean hiddenNum=num.optBoolean("hidden",true);
            int xx = UZUtility.dipToPix(num.optInt("x", 0));
            int yy = UZUtility.dipToPix(num.optInt("y", 0));
            int ww = UZUtility.dipToPix(num.optInt("w", 0));
            int hh = UZUtility.dipToPix(num.optInt("h", 0));
            int textSize = num.optInt("textSize",12);
            String textColor=num.optString("textColor","#FFFFFF");
            if(hiddenNum){
                shareNum.setVisibility(INVISIBLE);
            }else{
                shareNum.setVisibility(VISIBLE);
                // Offset tag as for the like count: code 12 becomes 1000012.
                shareNum.setTag(code+1000000);
                shareNum.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener!=null){
                            try {
                                JSONObject data = new JSONObject();
                                data.put("code", code);
                                data.put("text", "分享点击事件");
                                data.put("vid", bean.getVid());
                                data.put("userInfo", bean.getUserInfo());
                                listener.onClick(data);
                            }catch (JSONException e){

                            }
                        }
                    }
                });
                FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(ww, hh);
                textParams.leftMargin=xx;
                textParams.topMargin=yy;
                shareNum.setLayoutParams(textParams);
                shareNum.setGravity(Gravity.CENTER_HORIZONTAL);
                shareNum.setTextColor(Color.parseColor(textColor));
                shareNum.setTextSize(textSize);
            }
        }
        share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    try {
                        JSONObject data = new JSONObject();
                        data.put("code", code);
                        data.put("text", "分享点击事件");
                        data.put("vid", bean.getVid());
                        data.put("userInfo", bean.getUserInfo());
                        listener.onClick(data);
                    }catch (JSONException e){

                    }
                }
            }
        });

    }
    /**
     * Sets only the avatar's frame: position and size in dip, border width as given (not converted
     * by dipToPix) and border color. The image comes from updateUserInfo, or from the avatarHolder
     * placeholder in setHolderData.
     */
    public void updateAvatar(JSONObject o,UZModuleContext mContext){
        boolean hidden=o.optBoolean("hidden",true);
        if(hidden){
            avatar.setVisibility(INVISIBLE);
        }else{
            avatar.setVisibility(VISIBLE);
        }
        final int code=o.optInt("code",0);
        int x = UZUtility.dipToPix(o.optInt("x", 0));
        int y = UZUtility.dipToPix(o.optInt("y", 0));
        int w = UZUtility.dipToPix(o.optInt("w", 0));
        int h = UZUtility.dipToPix(o.optInt("h", 0));
        int border=o.optInt("border",0);
        String borderColor=o.optString("borderColor","#01000000");

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
        layoutParams.leftMargin=x;
        layoutParams.topMargin=y;
        avatar.setLayoutParams(layoutParams);
        avatar.setTag(code);
        avatar.setBorderWidth(border);


        avatar.setBorderColor(Color.parseColor(borderColor));
        avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    try {
                        JSONObject data = new JSONObject();
                        data.put("code", code);
                        data.put("text", "头像点击事件");
                        data.put("vid", bean.getVid());
                        data.put("userInfo", bean.getUserInfo());
                        listener.onClick(data);
                    }catch (JSONException e){

                    }
                }
            }
        });

    }
    /**
     * Lays out the music-note icon. Its image comes from the item's music.musicIcon as a widget
     * path or URL, and any other value keeps the current image.
     */
    public void updateMusic(JSONObject o,UZModuleContext mContext){
        boolean hidden=o.optBoolean("hidden",true);
        if(hidden){
            music.setVisibility(INVISIBLE);
        }else{
            music.setVisibility(VISIBLE);
        }
        int x = UZUtility.dipToPix(o.optInt("x", 0));
        int y = UZUtility.dipToPix(o.optInt("y", 0));
        int w = UZUtility.dipToPix(o.optInt("w", 0));
        int h = UZUtility.dipToPix(o.optInt("h", 0));
        final int code=o.optInt("code",0);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
        layoutParams.leftMargin=x;
        layoutParams.topMargin=y;
        music.setLayoutParams(layoutParams);
        music.setTag(code);
        // A bean without a music object leaves the icon unset.
        String musicIcon=bean.getMusic() != null ? bean.getMusic().optString("musicIcon","") : "";
        if(musicIcon.startsWith("widget")){
            String path = mContext.makeRealPath(musicIcon);
            Bitmap bitmap = UZUtility.getLocalImage(path);
            music.setImageBitmap(bitmap);
        }else if(musicIcon.startsWith("http")){
            music.setImageUrl(musicIcon);
        }
        // A tap reports the entry's code with the full music object, the same data the music-name
        // tap sends.
        music.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               if(listener!=null){
                   try {
                       JSONObject data = new JSONObject();
                       data.put("code", code);
                       data.put("text", "旋转音乐点击事件");
                       data.put("vid", bean.getVid());
                       data.put("userInfo", bean.getUserInfo());
                       data.put("music", bean.getMusic());
                       listener.onClick(data);
                   }catch (JSONException e){

                   }
               }
            }
        });

    }
    /**
     * Pushes userInfo into the widgets: follow state, user name when non-empty, like state, the
     * three counts and the avatar. A null userInfo changes nothing. Only positive counts are
     * written; 0 or a missing count leaves the label's existing text.
     */
    public void updateUserInfo(UZModuleContext mContext){
        JSONObject user=bean.getUserInfo();
        if(user!=null){
            boolean isFocus=user.optBoolean("isFocus",false);
            focus.setLiked(isFocus);
            // A followed user makes the follow button invisible; otherwise it is shown, overriding
            // the hidden flag from updateFocus.
            if(isFocus){
                focus.setVisibility(INVISIBLE);
            }else{
                focus.setVisibility(VISIBLE);
            }
            String userN=user.optString("userName","");
            if(userN.length()>0){
                userName.setText(userN);
            }
            boolean isSelected=user.optBoolean("isLike",false);
            int num=user.optInt("likeNum",0);
            like.setLiked(isSelected);
            if(num>0){
                // getBigNum shortens large counts: 23456 becomes 2.35W.
                likeNum.setText(getBigNum(num));
            }
            int cNum=user.optInt("commentNum",0);
            if(cNum>0){
                commentNum.setText(getBigNum(cNum));
            }
             int snum=user.optInt("shareNum",0);
             if(snum>0){
                 shareNum.setText(getBigNum(snum));
             }
            // The avatar accepts a widget path or an http URL; any other value keeps the current
            // image or placeholder.
            final String avatarUrl=user.optString("avatar","");
            if(avatarUrl.startsWith("widget")){
                String path = mContext.makeRealPath(avatarUrl);
                Bitmap bitmap = UZUtility.getLocalImage(path);
                avatar.setBackBitmap(bitmap);
            }else if(avatarUrl.startsWith("http")){
                avatar.setImageUrl(avatarUrl);
            }

        }

    }

    /**
     * Restyles a component that addComponent created, found by its code tag. A code with no view,
     * or one whose tagged view is not an ImageTextButton, is ignored. Every field is re-read with
     * addComponent's defaults, so an omitted hidden hides the component and omitted x, y, w, h
     * collapse it to 0. It also applies processValue, converted by dipToPix, which addComponent
     * never sets.
     */
    public  void updateComponent(JSONObject o,UZModuleContext mContext){
        int code=o.optInt("code",0);
        // findViewWithTag searches this view and its descendants and returns the first view whose
        // tag equals the boxed int. Count labels carry the offset tag instead of the code.
        View view=findViewWithTag(code);
        if(view!=null){
            if(view instanceof  ImageTextButton){
                ImageTextButton itb= (ImageTextButton) view;
                boolean hidden=o.optBoolean("hidden",true);
                int x = UZUtility.dipToPix(o.optInt("x", 0));
                int y = UZUtility.dipToPix(o.optInt("y", 0));
                int w = UZUtility.dipToPix(o.optInt("w", 0));
                int h = UZUtility.dipToPix(o.optInt("h", 0));
                String alpha=o.optString("alpha","1.0");
                int alignment = o.optInt("alignment",0);
                int radius = UZUtility.dipToPix(o.optInt("radius",0));
                int textSize = o.optInt("textSize",12);
                int border=o.optInt("border",0);
                String text = o.optString("text","");
                String borderColor=o.optString("borderColor","#01000000");
                String textColor=o.optString("textColor","#01000000");
                String backgroundColor=o.optString("backgroundColor","#01000000");
                String processColor=o.optString("processColor","#01000000");
                int processValue=UZUtility.dipToPix(o.optInt("processValue",0));
                // Unlike addComponent, a missing rect falls back to an empty object instead of
                // throwing.
                JSONObject rect = new JSONObject();
                try {
                    rect=o.getJSONObject("rect");
                }catch (JSONException e){

                }
                String pic =o.optString("pic","");
                if(pic.endsWith("gif") || pic.endsWith("GIF")){
                    itb.setBackground(pic);
                }else{
                    if(pic.startsWith("widget")){
                        String path = mContext.makeRealPath(pic);
                        Bitmap bitmap = UZUtility.getLocalImage(path);
                        itb.setBackgroundImage(bitmap);
                    }else if(pic.startsWith("http")){
                        itb.setBackground(pic);
                    }
                }

                itb.setText(text);
                itb.setTextSize(textSize);
                itb.setTextColor(Color.parseColor(textColor));
                itb.setBackgroundColor(Color.TRANSPARENT);
                itb.setBackgroundColor(backgroundColor,Float.parseFloat(alpha),processColor);
                itb.setImageRect(rect);
                setLabelTextPosition(itb.getTextView(), alignment);
                itb.setRadius(radius);
                itb.setStrokeWidth(border);
                itb.setStrokeColor(Color.parseColor(borderColor));
                itb.updateProcess(processValue);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
                layoutParams.leftMargin=x;
                layoutParams.topMargin=y;
                // The tag is set again to the same code, so later updates still find this view.
                itb.setTag(code);
                itb.setLayoutParams(layoutParams);
                if(hidden){
                    itb.setVisibility(INVISIBLE);
                }else{
                    itb.setVisibility(VISIBLE);
                }

            }
        }

    }

    /**
     * Counts below 10000 stay plain integers (9999 stays 9999). From 10000 up, the count is
     * divided by 10000, given two decimals and a W suffix: 10000 gives 1.00W and 123456 gives
     * 12.35W. DecimalFormat rounds half-even by default.
     */
    private String getBigNum(int num){
        String s = "";
        if (num < 10000){
            s = num + "";
        }else{
            double m = num /10000.0;
            DecimalFormat df = new DecimalFormat("#.00");
            s = df.format(m) + "W";
        }
        return s;
    }

    /**
     * Returns the item currently bound; the handlers read the same field when they fire.
     */
    public VideoInfoModel getBean() {
        return bean;
    }

    /**
     * Replaces the bean without refreshing any view; the displayed data changes only when
     * setHolderData or the update methods run.
     */
    public void setBean(VideoInfoModel bean) {
        this.bean = bean;
    }
}
