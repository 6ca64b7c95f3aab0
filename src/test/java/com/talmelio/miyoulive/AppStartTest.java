/*
 * Starts the app on the emulated SDK and drives the plug-in through Cordova's PluginManager rather
 * than calling execute directly. The init answer is then checked as the encoded message the web
 * view's JavaScript bridge would receive.
 */
package com.talmelio.miyoulive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import CylaRo.CylaRo_2;

import java.lang.reflect.Field;

import org.apache.cordova.NativeToJsMessageQueue;
import org.apache.cordova.PluginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsWithThePluginAndInitAnswersOk() throws Exception {
        assertEquals(35, Build.VERSION.SDK_INT);
        App app = new App();
        assertTrue(app.plugin instanceof CylaRo_2);

        PluginManager pm = app.webView.getPluginManager();
        Field f = app.webView.getClass().getDeclaredField("nativeToJsMessageQueue");
        f.setAccessible(true);
        NativeToJsMessageQueue queue = (NativeToJsMessageQueue) f.get(app.webView);
        queue.setBridgeMode(0);
        // The options arrive as a JSON string inside the args array, the form exec gets from the
        // page.
        pm.exec("CylaRo", "init", "cb-init", "[\"{\\\"env\\\":true}\"]");
        String sent = queue.popAndEncode(false);
        assertNotNull(sent);
        // S: success, 0: callback not kept, 1: PluginResult.Status.OK
        assertTrue(sent, sent.contains("S01 cb-init"));
    }
}
