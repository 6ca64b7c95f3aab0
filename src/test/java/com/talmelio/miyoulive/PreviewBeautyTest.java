/*
 * Checks the camera preview and beauty panel actions against the Zego engine and the face-effect
 * renderer. Each test starts an App and calls startPreview, openBeauty, stopPreview, closeBeauty
 * or switchCamera. It then inspects the views added to the content layout, the engine's private
 * state read through App.field, the filter held by the factory registered with
 * ZegoExternalVideoFilter, and the renderer inside the ZGFilterHelper singleton.
 */
package com.talmelio.miyoulive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import CylaRo.BeautyView;
import CylaRo.PublishVideo;
import CylaRo.ZGFilterHelper;
import CylaRo.ui.control.BeautyControlView;
import CylaRo.videoFilter.VideoFilterFactoryDemo;

import com.talmelio.miyoulive.App.Page;
import com.zego.zegoavkit2.videofilter.ZegoExternalVideoFilter;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.constants.ZegoAvConfig;

import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PreviewBeautyTest {

    /**
     * Reads mFrameId from the shared renderer; the tests only need it to grow while frames are
     * filtered and to hold still once they stop.
     */
    private static int frames() {
        return (Integer) App.field(ZGFilterHelper.sharedInstance().getFURenderer(), "mFrameId");
    }

    @Test
    public void startPreviewShowsThePreviewUnderThePageAndToastsThePublishState() throws Exception {
        App app = App.started();
        app.call("startPreview", "[]");
        PublishVideo preview = app.find(PublishVideo.class);
        assertNotNull(preview);
        // The web view stays the last child of content, so the page draws on top of the preview.
        assertSame(app.webView.getView(), app.content().getChildAt(app.content().getChildCount() - 1));
        assertEquals(true, App.field(App.engine(), "mPreviewing"));
        assertSame(preview.findViewById(R.id.preview), App.field(App.engine(), "mPreviewView"));
        // The engine previews at 15 fps into the preview view inside the PublishVideo layout.
        assertEquals(15, ((ZegoAvConfig) App.field(App.engine(), "mAvConfig")).getVideoFPS());
        // The preview keeps the Page of the call that created it, so the events it sends later
        // reach that page with keep-callback set.
        Page page = (Page) App.field(preview, "mCallbackContext");
        preview.sendEvent("e", "m", true, true);
        assertTrue(page.results.get(0).getKeepCallback());

        // Logging in and publishing a stream makes the engine report a publish success, which
        // shows up as a toast.
        App.engine().loginRoom("preview-room", 1, (errorCode, streams) -> { });
        App.idle(0);
        App.engine().startPublishing("preview-stream", "", 0);
        App.idle(0);
        assertEquals("推流成功", ShadowToast.getTextOfLatestToast());

        // A second startPreview still leaves exactly one PublishVideo in content.
        app.call("startPreview", "[]");
        int previews = 0;
        for (int i = 0; i < app.content().getChildCount(); i++) {
            previews += app.content().getChildAt(i) instanceof PublishVideo ? 1 : 0;
        }
        assertEquals(1, previews);
    }

    @Test
    public void theFilterRunsPreviewFramesThroughTheRendererUntilThePreviewStops() throws Exception {
        App app = App.started();
        app.call("startPreview", "[]");
        VideoFilterFactoryDemo factory = (VideoFilterFactoryDemo) ZegoExternalVideoFilter.getVideoFilterFactory();
        assertNotNull(App.field(factory, "mFilter"));
        // While the preview runs the factory holds a filter, and one second of looper time yields
        // at least 10 frames.
        App.idle(1000);
        int frames = frames();
        assertTrue(frames >= 10);

        // stopPreview clears the factory's filter, so one more second adds no frames.
        Page page = app.call("stopPreview", "[]");
        assertEquals(PluginResult.Status.OK.ordinal(), page.results.get(0).getStatus());
        assertNull(app.find(PublishVideo.class));
        assertEquals(false, App.field(App.engine(), "mPreviewing"));
        assertNull(App.field(factory, "mFilter"));
        App.idle(1000);
        assertEquals(frames, frames());
    }

    @Test
    public void openBeautyWiresThePanelToTheRendererAndCloseBeautyRemovesIt() throws Exception {
        App app = App.started();
        Page page = app.call("openBeauty", "[]");
        assertEquals(PluginResult.Status.OK.ordinal(), page.results.get(0).getStatus());
        BeautyView beauty = app.find(BeautyView.class);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) beauty.getLayoutParams();
        // The panel sits above the navigation bar, because its bottom margin equals that bar's
        // height.
        assertEquals(util.UIUtils.getNavBarHeight(app.activity, app.activity), params.bottomMargin);
        BeautyControlView panel = App.find(beauty, BeautyControlView.class);
        ((SeekBar) panel.findViewById(R.id.beauty_blur_level)).setProgress(30);
        assertEquals(0.3f, (Float) App.field(ZGFilterHelper.sharedInstance().getFURenderer(), "mBlurLevel"), 0.001f);

        long now = SystemClock.uptimeMillis();
        // A touch at 5,5 hides the panel but leaves the BeautyView shown, and openBeauty brings
        // the panel back.
        beauty.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.VISIBLE, beauty.getVisibility());
        assertEquals(View.GONE, panel.getVisibility());
        beauty.openBeauty();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Events from the view land as the second result on the openBeauty page, after its OK.
        beauty.sendEvent("e", "m", true, true);
        assertTrue(page.results.get(1).getKeepCallback());

        page = app.call("closeBeauty", "[]");
        assertEquals(PluginResult.Status.OK.ordinal(), page.results.get(0).getStatus());
        assertNull(app.find(BeautyView.class));
    }

    @Test
    public void switchCameraReachesThePreviewAndTheBeautyView() throws Exception {
        App app = App.started();
        app.call("startPreview", "[]");
        app.call("openBeauty", "[]");
        // A single switch leaves frontCam false in the preview, the beauty view and the engine,
        // which shows that the call reaches all three.
        app.call("switchCamera", "[]");
        assertEquals(false, App.field(app.find(PublishVideo.class), "frontCam"));
        assertEquals(false, App.field(app.find(BeautyView.class), "frontCam"));
        assertEquals(false, App.field(App.engine(), "mFrontCam"));
    }
}
