package com.dorrobex.module;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmokeTest {
    @Test
    public void clearCacheReplies() throws Exception {
        Host host = new Host(null, 5000);
        assertEquals(0, host.call("clearCache", "{}").get(0).getInt("code"));
    }
}
