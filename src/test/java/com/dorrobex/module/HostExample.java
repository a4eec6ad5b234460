/*
 * Runs a scripted session against the module. It reads a JSON array of steps from the file named
 * by the calls system property and builds a Host whose widget folder sits beside that file. It
 * then feeds each step to the module in order: calls go through Host.call, waits advance the main
 * looper clock, gestures become touch streams on the window, and shot steps save a PNG of the
 * window. Every reply and every event is printed to standard output.
 */
package com.dorrobex.module;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The example: plays the host's part for a JSON file of steps, named by -Dcalls (default
 * examples/demo.json); its widget:// paths are under the widget folder beside that file.
 * Run: mvn -q test -Dtest=HostExample -Dcalls=examples/demo.json
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostExample {

    @Test
    public void run() throws Exception {
        // Made absolute so getParentFile is not null for a bare name such as demo.json.
        File file = new File(System.getProperty("calls", "examples/demo.json")).getAbsoluteFile();
        JSONArray steps = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // Every media source in the run reports a 15000 ms duration.
        Host host = new Host(new File(file.getParentFile(), "widget"), 15000);
        host.call("addEventListener", new JSONObject(), (ret, done) -> System.out.println("event " + ret));
        for (int i = 0; i < steps.length(); i++) {
            JSONObject step = steps.getJSONObject(i);
            // p is the first key's value when that value is an array, as in {"swipe": [x1, y1, x2,
            // y2]}. For call, wait and shot steps p is null and is not read.
            JSONArray p = step.optJSONArray(step.keys().next());
            if (step.has("call")) {
                String name = step.getString("call");
                JSONObject params = step.optJSONObject("params");
                // A call step without params sends an empty object; each reply prints as name ->
                // reply.
                host.call(name, params == null ? new JSONObject() : params,
                        (ret, done) -> System.out.println(name + " -> " + ret));
            } else if (step.has("wait")) {
                host.idle(step.getLong("wait"));
            } else if (step.has("tap")) {
                host.tap(p.getInt(0), p.getInt(1));
            } else if (step.has("doubleTap")) {
                host.doubleTap(p.getInt(0), p.getInt(1));
            } else if (step.has("longPress")) {
                host.longPress(p.getInt(0), p.getInt(1));
            } else if (step.has("swipe")) {
                host.swipe(p.getInt(0), p.getInt(1), p.getInt(2), p.getInt(3));
            } else if (step.has("shot")) {
                View root = host.root();
                // The bitmap matches the window's current size; createBitmap throws if the decor
                // view has zero width or height.
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(step.getString("shot"))) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("shot " + step.getString("shot"));
            }
        }
        // Called once, after every step has run.
        host.module.onClean();
    }
}
