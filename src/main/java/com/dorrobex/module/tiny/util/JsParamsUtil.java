package com.dorrobex.module.tiny.util;

import android.content.Context;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import org.json.JSONObject;

/**
 * Reads a call's "rect" (x, y, w, h in dp) as px. x and y default to 0, w and h to the screen's
 * width and height.
 */
public class JsParamsUtil {
    private static final JsParamsUtil INSTANCE = new JsParamsUtil();

    public static JsParamsUtil getInstance() {
        return INSTANCE;
    }

    private JSONObject rect(UZModuleContext ctx) {
        JSONObject rect = ctx.optJSONObject("rect");
        return rect == null ? new JSONObject() : rect;
    }

    public int x(UZModuleContext ctx) {
        return UZUtility.dipToPix(rect(ctx).optInt("x", 0));
    }

    public int y(UZModuleContext ctx) {
        return UZUtility.dipToPix(rect(ctx).optInt("y", 0));
    }

    public int w(UZModuleContext ctx, Context context) {
        JSONObject rect = rect(ctx);
        return rect.has("w") ? UZUtility.dipToPix(rect.optInt("w"))
                : context.getResources().getDisplayMetrics().widthPixels;
    }

    public int h(UZModuleContext ctx, Context context) {
        JSONObject rect = rect(ctx);
        return rect.has("h") ? UZUtility.dipToPix(rect.optInt("h"))
                : context.getResources().getDisplayMetrics().heightPixels;
    }
}
