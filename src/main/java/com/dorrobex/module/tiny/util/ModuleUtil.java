/*
 * Turns the "data" array of a module call into a list of items, one per object entry, for the
 * slide and fixed players, and encodes a bitmap as Base64 PNG text. The three public list readers
 * all go through getList and differ only in the live mark and in whether the slide-only JSON parts
 * are copied.
 */
package com.dorrobex.module.tiny.util;

import android.graphics.Bitmap;
import android.util.Base64;

import com.dorrobex.module.tiny.bean.VideoInfoModel;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a call's "data" array into items.
 */
public class ModuleUtil {

    /** Slide items: vid, uid, title, thumb, url, screenScale, index, styles, userInfo, music. */
    public static List<VideoInfoModel> getdbList(UZModuleContext ctx) {
        return getList(ctx, false, true);
    }

    /** The same as getdbList, with each item marked live. */
    public static List<VideoInfoModel> getzbList(UZModuleContext ctx) {
        return getList(ctx, true, true);
    }

    /** Fixed-player items, without styles, userInfo or music. */
    public static List<VideoInfoModel> getfixdList(UZModuleContext ctx) {
        return getList(ctx, false, false);
    }

    /**
     * live is stamped on every item, and slide decides whether styles, userInfo and music are
     * read. A missing or non-array "data" gives an empty list.
     */
    private static List<VideoInfoModel> getList(UZModuleContext ctx, boolean live, boolean slide) {
        List<VideoInfoModel> list = new ArrayList<>();
        JSONArray data = ctx.optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject o = data.optJSONObject(i);
            // Entries that are not objects are skipped, so the list can be shorter than the array.
            if (o == null) {
                continue;
            }
            String url = o.optString("url", "");
            // Urls beginning "widget" are turned into a real path; anything else, "http" or not,
            // is kept as given.
            if (url.startsWith("widget")) {
                url = ctx.makeRealPath(url);
            }
            // Missing strings become "" and a missing screenScale becomes 0, so no string field
            // read here is null.
            VideoInfoModel model = new VideoInfoModel(o.optString("title", ""), o.optString("thumb", ""), url,
                    live, o.optInt("screenScale", 0), o.optString("index", ""), o.optString("vid", ""),
                    o.optString("uid", ""));
            if (slide) {
                model.setmStyles(o.optJSONArray("styles"));
                JSONObject userInfo = o.optJSONObject("userInfo");
                // Without an object here, the item keeps its empty default user info.
                if (userInfo != null) {
                    model.setUserInfo(userInfo);
                }
                model.setMusic(o.optJSONObject("music"));
            }
            list.add(model);
        }
        return list;
    }

    public static String base64String(Bitmap bitmap) throws IOException {
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // NO_WRAP keeps the Base64 text on one line with no line breaks.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        }
    }
}
