/*
 * Checks the elements drawn on a slide from an item's styles. It covers taps on the like, focus
 * and component views, double-tap and long-press on the video, items lacking userInfo or music,
 * and changes made by updateComponent and updateUserInfo. Each style's code is also the tag of its
 * view, so view() finds it and tapOn taps its centre in window coordinates. Events collect in
 * Host.events through listen(). last() picks the newest event with a given code and clears the
 * list, so each check sees only the events since the previous one.
 */
package com.dorrobex.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.dorrobex.module.tiny.widget.ImageTextButton;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideElementsTest {
    /**
     * One item with four styles: like 102 with a count label, focus 109, music 105, and component
     * 110 with a picture, text and colours. Its userInfo starts unliked with 5 likes.
     */
    static final String ITEM = "{\"vid\":\"v1\",\"url\":\"/v/a.mp4\",\"title\":\"A clip\","
            + "\"music\":{\"musicName\":\"Tune\",\"musicIcon\":\"widget://image/music.png\"},"
            + "\"userInfo\":{\"userName\":\"@al\",\"isLike\":false,\"likeNum\":5},\"styles\":["
            + "{\"type\":\"like\",\"code\":102,\"hidden\":false,\"x\":260,\"y\":200,\"w\":40,\"h\":40,"
            + "\"num\":{\"hidden\":false,\"x\":250,\"y\":242,\"w\":60,\"h\":18}},"
            + "{\"type\":\"focus\",\"code\":109,\"hidden\":false,\"x\":268,\"y\":160,\"w\":24,\"h\":24},"
            + "{\"type\":\"music\",\"code\":105,\"hidden\":false,\"x\":256,\"y\":300,\"w\":48,\"h\":48},"
            + "{\"type\":\"component\",\"code\":110,\"hidden\":false,\"x\":12,\"y\":300,\"w\":90,\"h\":40,"
            + "\"rect\":{\"x\":0,\"y\":0,\"w\":30,\"h\":30},\"pic\":\"widget://image/gift.png\",\"text\":\"Buy\","
            + "\"textColor\":\"#FFFFFF\",\"backgroundColor\":\"#FF5722\"}]}";

    /**
     * params is pasted straight after the data array, so it must be empty or begin with a comma.
     */
    static Host open(String method, String params) throws Exception {
        Host h = new Host(new File("examples/widget"), 600000);
        h.listen();
        h.call(method, "{\"data\":[" + ITEM + "]" + params + "}");
        h.idle(500);
        return h;
    }

    /**
     * The code is boxed to Integer, so it matches only a tag that equals that Integer.
     */
    static View view(Host h, int code) {
        return h.webView.findViewWithTag(code);
    }

    static void tapOn(Host h, int code) {
        View v = view(h, code);
        int[] at = new int[2];
        // Window coordinates match Host.touch, which dispatches on the decor view.
        v.getLocationInWindow(at);
        h.tap(at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
        // Runs 400 ms of posted work before the events are read.
        h.idle(400);
    }

    /** The last event sent with this code; all events are cleared. */
    static JSONObject last(Host h, int code) {
        JSONObject found = null;
        for (JSONObject e : h.events) {
            if (e.optInt("code") == code) {
                found = e;
            }
        }
        h.events.clear();
        return found;
    }

    @Test
    public void likeFocusAndComponentTapsSendTheirCodes() throws Exception {
        Host h = open("dbPlay", "");
        // Like toggles: the item starts unliked, so the first tap sends isLike true and the second
        // sends false.
        tapOn(h, 102);
        assertTrue(last(h, 102).getBoolean("isLike"));
        tapOn(h, 102);
        assertFalse(last(h, 102).getBoolean("isLike"));
        tapOn(h, 109);
        JSONObject focus = last(h, 109);
        assertTrue(focus.getBoolean("isFocus"));
        assertEquals("v1", focus.getString("vid"));
        tapOn(h, 110);
        assertEquals("v1", last(h, 110).getString("vid"));
    }

    @Test
    public void doubleTapLikesAndLongPressNeedsLongClick() throws Exception {
        Host h = open("dbPlay", "");
        // A double tap on the video sends code 3 with a liked userInfo, and a long press sends
        // code 11 with the vid.
        h.doubleTap(120, 150);
        h.idle(400);
        assertTrue(last(h, 3).getJSONObject("userInfo").getBoolean("isLike"));
        h.longPress(120, 150);
        assertEquals("v1", last(h, 11).getString("vid"));

        // With zbPlay the like view still shows, but a long press sends no code 11.
        Host z = open("zbPlay", "");
        assertTrue(view(z, 102).isShown());
        z.longPress(120, 150);
        assertNull(last(z, 11));
    }

    @Test
    public void anItemWithoutUserInfoOrMusicStillShowsAndLikes() throws Exception {
        Host h = new Host(new File("examples/widget"), 600000);
        h.listen();
        h.call("dbPlay", "{\"data\":[{\"vid\":\"v1\",\"url\":\"/v/a.mp4\",\"styles\":["
                + "{\"type\":\"music\",\"code\":105,\"hidden\":false,\"w\":48,\"h\":48}]}]}");
        h.idle(500);
        assertTrue(view(h, 105).isShown());
        // The item has no userInfo or music and this update carries no userInfo, yet a later
        // double tap still sends code 3 with the vid.
        h.call("updateUserInfo", "{\"vid\":\"v1\"}");
        h.doubleTap(120, 150);
        h.idle(400);
        assertEquals("v1", last(h, 3).getString("vid"));
    }

    @Test
    public void updateComponentAndUserInfoChangeTheSlide() throws Exception {
        Host h = open("dbPlay", "");
        h.call("updateComponent", "{\"vid\":\"v1\",\"component\":{\"type\":\"component\",\"code\":110,"
                + "\"hidden\":false,\"x\":12,\"y\":300,\"w\":90,\"h\":40,\"text\":\"Sold\"}}");
        assertEquals("Sold", ((ImageTextButton) view(h, 110)).getTextView().getText().toString());
        // likeNum 12345 shows as 12345 / 10000 = 1.2345, written to two places as 1.23W on the
        // count label tagged 1000102. isFocus true makes the focus view invisible.
        h.call("updateUserInfo", "{\"vid\":\"v1\",\"userInfo\":{\"isLike\":true,\"likeNum\":12345,\"isFocus\":true}}");
        assertEquals("1.23W", ((TextView) view(h, 1000102)).getText().toString());
        assertEquals(View.INVISIBLE, view(h, 109).getVisibility());
        // The update set isLike true, so the next tap unlikes.
        tapOn(h, 102);
        assertFalse(last(h, 102).getBoolean("isLike"));
    }
}
