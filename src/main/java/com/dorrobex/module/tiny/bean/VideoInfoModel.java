/*
 * Holds one player item as read from a call's data. The plain values are set once through the
 * constructor, and the JSON parts (styles, user info, music) are set afterwards and read back by
 * the player views.
 */
package com.dorrobex.module.tiny.bean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One item of a player list. live marks an item of a zb (live) list.
 */
public class VideoInfoModel {
    private String title;
    private String thumb;
    private String url;
    private boolean live;
    private int screenScale;
    private String index;
    private String vid;
    private String uid;
    /**
     * Starts as an empty object, so an item whose data has no userInfo still returns a non-null
     * object.
     */
    private JSONObject userInfo = new JSONObject();
    /**
     * Starts empty, and the setter turns null into a new empty array, so getmStyles never returns
     * null.
     */
    private JSONArray mStyles = new JSONArray();
    /**
     * Stays null unless setMusic is given an object.
     */
    private JSONObject music;

    public VideoInfoModel(String title, String thumb, String url, boolean live, int screenScale,
                          String index, String vid, String uid) {
        this.title = title;
        this.thumb = thumb;
        this.url = url;
        this.live = live;
        this.screenScale = screenScale;
        this.index = index;
        this.vid = vid;
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUrl() {
        return url;
    }

    public boolean isLive() {
        return live;
    }

    /**
     * FixdPlayView passes this to setScreenScaleType as the scale mode; it is 0 when the data
     * gives none.
     */
    public int getScreenScale() {
        return screenScale;
    }

    public String getIndex() {
        return index;
    }

    public String getVid() {
        return vid;
    }

    public String getUid() {
        return uid;
    }

    public JSONObject getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(JSONObject userInfo) {
        this.userInfo = userInfo;
    }

    public JSONArray getmStyles() {
        return mStyles;
    }

    public void setmStyles(JSONArray styles) {
        this.mStyles = styles == null ? new JSONArray() : styles;
    }

    public JSONObject getMusic() {
        return music;
    }

    public void setMusic(JSONObject music) {
        this.music = music;
    }
}
