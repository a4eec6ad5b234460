// Stand-in for the APICloud engine's call context, which no registry serves: the JSON parameters
// of one JS call and the callback to its JS side, with only the members this module calls.
package com.uzmap.pkg.uzcore.uzmodule;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class UZModuleContext {

    /** The JS side of a call: gets each reply; done false keeps the callback for more. */
    public interface JsCallback {
        void onReply(JSONObject ret, boolean done);
    }

    private final JSONObject mParams;
    private final File mWidgetDir;
    private final JsCallback mCallback;

    public UZModuleContext(JSONObject params, File widgetDir, JsCallback callback) {
        mParams = params == null ? new JSONObject() : params;
        mWidgetDir = widgetDir;
        mCallback = callback;
    }

    public boolean optBoolean(String name, boolean fallback) {
        return mParams.optBoolean(name, fallback);
    }

    public String optString(String name, String fallback) {
        return mParams.optString(name, fallback);
    }

    public int optInt(String name, int fallback) {
        return mParams.optInt(name, fallback);
    }

    public long optLong(String name, long fallback) {
        return mParams.optLong(name, fallback);
    }

    public double optDouble(String name, double fallback) {
        return mParams.optDouble(name, fallback);
    }

    public JSONArray optJSONArray(String name) {
        return mParams.optJSONArray(name);
    }

    public JSONObject optJSONObject(String name) {
        return mParams.optJSONObject(name);
    }

    public JSONObject asJSONObject() {
        return mParams;
    }

    /** "widget://a/b.png" is the file a/b.png under the widget folder; other paths stay. */
    public String makeRealPath(String path) {
        if (path != null && path.startsWith("widget://")) {
            return new File(mWidgetDir, path.substring("widget://".length())).getAbsolutePath();
        }
        return path;
    }

    public void success(JSONObject ret, boolean done) {
        if (mCallback != null) {
            mCallback.onReply(ret, done);
        }
    }
}
