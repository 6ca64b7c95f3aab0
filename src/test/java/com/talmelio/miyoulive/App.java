package com.talmelio.miyoulive;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import CylaRo.CylaRo_2;
import CylaRo.SoftKeyBoardListener;
import CylaRo.ZGFilterHelper;

import com.zego.zegoliveroom.ZegoLiveRoom;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDisplay;

/**
 * The app as a user starts it (MainActivity in its Cordova host) and the page's calls to the
 * CylaRo plug-in, with every result the plug-in sends back recorded.
 */
public class App {
    public final MainActivity activity;
    public final CordovaWebView webView;
    public final CylaRo_2 plugin;
    private final int screenHeight;

    public App() {
        // a fresh start: no engine, room or keyboard listener left from an earlier run
        ZGFilterHelper.sharedInstance().releaseZegoLiveRoom();
        SoftKeyBoardListener.clearListener();
        // setup() runs the activity through create, start and resume, so the Cordova web view and
        // its plug-ins exist before the fields below are read.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs whatever that start posted to the main looper before the web view and plug-in are
        // looked up.
        idle(0);
        // appView is declared on CordovaActivity, not MainActivity, and getDeclaredField only sees
        // the class it is asked on, so the declaring class is named.
        webView = (CordovaWebView) field(activity, CordovaActivity.class, "appView");
        plugin = (CylaRo_2) webView.getPluginManager().getPlugin("CylaRo");
        // Read once, before any keyboard call shrinks the display, so keyboard(h) always subtracts
        // from the full screen height.
        screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
    }

    /** The app after the page's init call: the engine and FaceUnity are set up. */
    public static App started() throws Exception {
        App app = new App();
        app.call("init", "[{\"env\":true}]");
        return app;
    }

    public static ZegoLiveRoom engine() {
        return ZGFilterHelper.sharedInstance().getZegoLiveRoom();
    }

    /**
     * Down time and event time are the same instant. How long a press lasts comes from idle()
     * between calls, which moves the clock uptimeMillis reads.
     */
    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** What the page's callback received, in order. */
    public static class Page extends CallbackContext {
        public final List<PluginResult> results = new ArrayList<>();

        public Page(CordovaWebView webView) {
            super("page", webView);
        }

        @Override
        public synchronized void sendPluginResult(PluginResult result) {
            results.add(result);
        }

        public synchronized List<String> messages() {
            List<String> out = new ArrayList<>();
            for (PluginResult r : results) {
                out.add(r.getMessage());
            }
            return out;
        }

        /** Whether a result's message holds this text, e.g. "\"event\":\"join_success\"". */
        public boolean got(String text) {
            // Substring match over every result so far: a fragment may sit anywhere in a message,
            // and with no results this is false.
            for (String m : messages()) {
                if (m.contains(text)) {
                    return true;
                }
            }
            return false;
        }
    }

    /** The page calls cordova.exec(ok, err, "CylaRo", action, args). */
    public Page call(String action, String args) throws Exception {
        Page page = new Page(webView);
        // Calls the plug-in directly, as the Cordova bridge would. The idle(0) after it lets work
        // the plug-in posted to the main looper run before the caller inspects the page.
        plugin.execute(action, new JSONArray(args), page);
        idle(0);
        return page;
    }

    /** The soft keyboard shows (height > 0) or hides (0): the window's visible frame changes. */
    public void keyboard(int height) {
        // For example, a 1280 px screen with keyboard(250) becomes 1030 px. The layout request
        // plus idle lets global-layout listeners see the smaller visible frame.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(screenHeight - height);
        activity.getWindow().getDecorView().requestLayout();
        idle(0);
    }

    public ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    public <T extends View> T find(Class<T> type) {
        return find(content(), type);
    }

    /**
     * Depth-first in child order. The view itself counts if it matches, the first match wins, and
     * null means none in the tree.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper's work due within the next millis. */
    public static void idle(long millis) {
        // With 0 only work already due runs. A positive millis also moves the looper's clock that
        // far, firing delayed posts within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static Object field(Object target, String name) {
        return field(target, target.getClass(), name);
    }

    /**
     * type must be the class that declares the field. A null target reads a static field.
     * Reflection failures become AssertionError, so callers need not declare checked exceptions.
     */
    public static Object field(Object target, Class<?> type, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
