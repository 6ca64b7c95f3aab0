/*
 * Drives the live room plug-in calls against the emulated Zego engine. Each check reads the
 * engine's private state (role, preview, publish stream, played streams, mic and camera flags) by
 * reflection through App.field, alongside the events sent on the joinRoom callback. Most tests
 * start from App.started, so init has already created the engine, and each test instance gets its
 * own room name. Peers log into the same room on separate ZegoLiveRoom instances, either to
 * publish streams the app should react to or to see the streams the app publishes.
 */
package com.talmelio.miyoulive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import CylaRo.FUBeautyVideo;
import CylaRo.ZGFilterHelper;
import CylaRo.videoFilter.VideoFilterFactoryDemo;

import com.talmelio.miyoulive.App.Page;
import com.zego.zegoavkit2.videofilter.ZegoExternalVideoFilter;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {
    /**
     * Each test instance takes the next number, giving room1, room2 and so on while the class
     * stays loaded.
     */
    private static int sRoom;
    private final String room = "room" + (++sRoom);

    /**
     * Builds joinRoom args with every key the plug-in reads. extra is spliced in before the
     * closing brace, so callers that set a key there remove its default with replace, as the pk
     * test does.
     */
    private static String join(String room, String user, boolean actor, String extra) {
        return "[{\"userID\":\"" + user + "\",\"roomID\":\"" + room + "\",\"userName\":\"" + user + "\","
                + "\"liveRoomStreamID\":\"live-" + room + "\",\"linkStreamID\":\"\",\"screenshot_time\":600,"
                + "\"is_actor\":" + actor + ",\"pkview_top\":100,\"pkview_height\":300,\"pkStreamID\":\"\","
                + "\"connectStreamIDList\":[],\"onlyAudio\":false" + extra + "}]";
    }

    /**
     * The engine's played streams, keyed by stream ID, with the view each one plays into as the
     * value, as the viewer test shows.
     */
    private static Map<?, ?> playing() {
        return (Map<?, ?>) App.field(App.engine(), "mPlaying");
    }

    /** Another member of the room, on an engine of its own; it notes the streams it sees. */
    private static ZegoLiveRoom peer(String room, String user, final List<String> seen) {
        // idle lets the init work posted to the main looper run before the room callback is set
        // and login starts.
        ZegoLiveRoom peer = new ZegoLiveRoom();
        peer.initSDK(0, new byte[0], errorCode -> { });
        App.idle(0);
        peer.setZegoRoomCallback(new IZegoRoomCallback() {
            public void onKickOut(int reason, String roomID, String customReason) { }
            public void onDisconnect(int errorCode, String roomID) { }
            public void onReconnect(int errorCode, String roomID) { }
            public void onTempBroken(int errorCode, String roomID) { }
            public void onStreamUpdated(int type, ZegoStreamInfo[] streams, String roomID) {
                for (ZegoStreamInfo s : streams) {
                    // Entries read type:streamID; the anchor test looks for 2001 with the app's
                    // live stream.
                    seen.add(type + ":" + s.streamID);
                }
            }
            public void onStreamExtraInfoUpdated(ZegoStreamInfo[] streams, String roomID) { }
            public void onRecvCustomCommand(String userID, String userName, String content, String roomID) { }
        });
        // setUser is static, so it sets the identity for the next login; role 2 is the value the
        // viewer test finds for a viewer.
        ZegoLiveRoom.setUser(user, user);
        peer.loginRoom(room, 2, (errorCode, streams) -> { });
        App.idle(0);
        return peer;
    }

    @Test
    public void initSetsUpFaceUnityTheFilterAndTheTestEnvironment() throws Exception {
        App app = new App();
        // Even with env false, the engine's static test-environment flag ends up true.
        Page page = app.call("init", "[{\"env\":false}]");
        assertEquals(PluginResult.Status.OK.ordinal(), page.results.get(0).getStatus());
        assertNotNull(ZGFilterHelper.sharedInstance().getFURenderer());
        assertTrue(ZegoExternalVideoFilter.getVideoFilterFactory() instanceof VideoFilterFactoryDemo);
        assertEquals(true, App.field(null, ZegoLiveRoom.class, "sTestEnv"));
        assertEquals(true, App.field(App.engine(), "mInited"));
    }

    @Test
    public void anchorJoinsPreviewsAndPublishesAndPlaysPkAndLinkStreams() throws Exception {
        App app = App.started();
        List<String> seen = new ArrayList<>();
        peer(room, "viewer", seen);
        // The pk and link IDs come in through extra with their empty defaults removed, so the
        // anchor plays pk1 and link1 while it publishes.
        Page page = app.call("joinRoom", join(room, "anchor", true,
                ",\"pkStreamID\":\"pk1\",\"connectStreamIDList\":[\"link1\"]").replace(",\"pkStreamID\":\"\"", "")
                .replace(",\"connectStreamIDList\":[]", ""));
        FUBeautyVideo video = app.find(FUBeautyVideo.class);
        assertTrue(page.got("\"event\":\"join_success\""));
        assertTrue(page.got("start_pk_stream"));
        // Role 1 for an anchor, against 2 for the viewer in the next test.
        assertEquals(1, App.field(App.engine(), "mRole"));
        assertEquals(true, App.field(App.engine(), "mPreviewing"));
        assertSame(video.findViewById(R.id.preview), App.field(App.engine(), "mPreviewView"));
        // The peer that logged in before the join sees the anchor's live stream appear.
        assertTrue(seen.contains("2001:live-" + room));
        assertTrue(playing().keySet().containsAll(List.of("pk1", "link1")));
        assertEquals(View.VISIBLE, video.findViewById(R.id.pkview).getVisibility());
    }

    @Test
    public void anchorWithOnlyAudioPublishesWithoutPreview() throws Exception {
        App app = App.started();
        Page page = app.call("joinRoom", join(room, "anchor", true, "").replace("\"onlyAudio\":false", "\"onlyAudio\":true"));
        assertTrue(page.got("join_success"));
        assertEquals(false, App.field(App.engine(), "mPreviewing"));
        assertEquals("live-" + room, App.field(App.engine(), "mPublishStreamID"));
    }

    @Test
    public void viewerJoinsAndFollowsTheRoomsStreams() throws Exception {
        App app = App.started();
        Page page = app.call("joinRoom", join(room, "viewer", false, ""));
        assertTrue(page.got("加入房间成功"));
        assertEquals(2, App.field(App.engine(), "mRole"));
        FUBeautyVideo video = app.find(FUBeautyVideo.class);
        // A viewer plays the room's live stream into the preview view even before anyone publishes
        // it.
        assertSame(video.findViewById(R.id.preview), playing().get("live-" + room));

        // The peer publishes the live stream ID and then another ID; the first is reported as the
        // actor's stream and the other as a connect stream with its ID as msg.
        ZegoLiveRoom anchor = peer(room, "anchor", new ArrayList<>());
        anchor.startPublishing("live-" + room, "", 0);
        App.idle(0);
        anchor.stopPublishing();
        App.idle(0);
        anchor.startPublishing("pk-other", "", 0);
        App.idle(0);
        anchor.stopPublishing();
        App.idle(0);
        assertTrue(page.got("actor_stream_join"));
        assertTrue(page.got("actor_stream_exit"));
        assertTrue(page.got("{\"event\":\"connect_stream_join\",\"msg\":\"pk-other\"}"));
        assertTrue(page.got("{\"event\":\"connect_stream_exit\",\"msg\":\"pk-other\"}"));

        // Once startPK names pk2, publishing that ID is reported as a pk stream instead.
        app.call("startPK", "[{\"pkStreamID\":\"pk2\"}]");
        anchor.startPublishing("pk2", "", 0);
        App.idle(0);
        anchor.stopPublishing();
        App.idle(0);
        assertTrue(page.got("pk_stream_join"));
        assertTrue(page.got("pk_stream_exit"));

        // A second login under the same user ID kicks the app out: the last result is an error and
        // the engine has left the room.
        peer(room, "viewer", new ArrayList<>());
        assertTrue(page.got("local_kickout"));
        assertEquals(PluginResult.Status.ERROR.ordinal(), page.results.get(page.results.size() - 1).getStatus());
        assertNull(App.field(App.engine(), "mRoomID"));
    }

    @Test
    public void loginBeforeTheEngineIsReadyFails() throws Exception {
        App app = new App();
        // Without init, joinRoom fails with a toast, 登录房间失败 (room login failed), and an error
        // result carrying join_fail.
        Page page = app.call("joinRoom", join(room, "anchor", true, ""));
        assertEquals("登录房间失败", ShadowToast.getTextOfLatestToast());
        assertTrue(page.got("join_fail"));
        assertEquals(PluginResult.Status.ERROR.ordinal(), page.results.get(0).getStatus());
    }

    @Test
    public void joinRoomMissingAKeyFailsBeforeAnyView() throws Exception {
        App app = App.started();
        try {
            // Without pkview_top the args parse throws JSONException out of execute, and no video
            // view has been added by then.
            app.call("joinRoom", join(room, "anchor", true, "").replace("\"pkview_top\":100,", ""));
            fail();
        } catch (JSONException expected) {
        }
        assertNull(app.find(FUBeautyVideo.class));
    }

    @Test
    public void exitRoomStopsLogsOutAndRemovesTheViews() throws Exception {
        App app = App.started();
        app.call("joinRoom", join(room, "anchor", true, ""));
        // Two bars are shown, so exitRoom has to leave none behind, not only the last.
        for (int i = 0; i < 2; i++) {
            app.call("showLiveInputbar", "[{\"placeholder\":[\"a\",\"b\",\"c\"],\"chat_title\":\"a\",\"house_title\":\"b\",\"site_title\":\"c\"}]");
        }
        Page page = app.call("exitRoom", "[]");
        assertEquals(PluginResult.Status.OK.ordinal(), page.results.get(0).getStatus());
        assertNull(app.find(FUBeautyVideo.class));
        assertNull(app.find(CylaRo.LiveInputBar.class));
        assertNull(App.field(App.engine(), "mRoomID"));
        assertNull(App.field(App.engine(), "mPublishStreamID"));
        assertEquals(false, App.field(App.engine(), "mPreviewing"));
    }

    @Test
    public void liveControlsReachTheEngine() throws Exception {
        App app = App.started();
        Page join = app.call("joinRoom", join(room, "anchor", true, ""));
        // stopVideoLive ends the preview but keeps publishing; startVideoLive turns the preview
        // back on.
        app.call("stopVideoLive", "[]");
        assertEquals(false, App.field(App.engine(), "mPreviewing"));
        assertEquals("live-" + room, App.field(App.engine(), "mPublishStreamID"));
        app.call("startVideoLive", "[]");
        assertEquals(true, App.field(App.engine(), "mPreviewing"));
        assertTrue(join.got("stop_video_live") && join.got("start_video_live"));

        app.call("muteMicphone", "[{\"is_mute\":true}]");
        assertEquals(false, App.field(App.engine(), "mMicEnabled"));
        app.call("muteMicphone", "[{\"is_mute\":false}]");
        assertEquals(true, App.field(App.engine(), "mMicEnabled"));
        // Each switchCamera flips between the two cameras, starting from the front one.
        app.call("switchCamera", "[]");
        assertEquals(false, App.field(App.engine(), "mFrontCam"));
        app.call("switchCamera", "[]");
        assertEquals(true, App.field(App.engine(), "mFrontCam"));

        FUBeautyVideo video = app.find(FUBeautyVideo.class);
        app.call("startPK", "[{\"pkStreamID\":\"pk3\"}]");
        assertEquals(View.VISIBLE, video.findViewById(R.id.pkview).getVisibility());
        assertTrue(playing().containsKey("pk3"));
        app.call("stopPK", "[]");
        assertEquals(View.GONE, video.findViewById(R.id.pkview).getVisibility());
        assertFalse(playing().containsKey("pk3"));
        assertTrue(join.got("start_pk_stream") && join.got("stop_pk_stream"));
    }

    @Test
    public void viewerLinksMicWithTheCameraOff() throws Exception {
        App app = App.started();
        Page join = app.call("joinRoom", join(room, "viewer", false, ""));
        // A viewer linking mic publishes the given stream with the camera off, and stopConnect
        // clears the publish stream. Every result on the join callback is kept, so the page goes
        // on receiving events.
        app.call("startConnect", "[{\"streamId\":\"link-" + room + "\"}]");
        assertEquals(false, App.field(App.engine(), "mCameraEnabled"));
        assertEquals("link-" + room, App.field(App.engine(), "mPublishStreamID"));
        app.call("stopConnect", "[]");
        assertNull(App.field(App.engine(), "mPublishStreamID"));
        assertTrue(join.got("start_connect") && join.got("end_connect"));
        for (PluginResult result : join.results) {
            assertTrue(result.getKeepCallback());
        }
    }

    @Test
    public void getSnapshotSavesTheScreen() throws Exception {
        // Snapshots are written under DCIM/Camera on external storage, which must be mounted
        // first, and each save is followed by a media-scan broadcast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        App app = App.started();
        app.call("joinRoom", join(room, "anchor", true, ""));
        app.call("getSnapshot", "[]");
        assertEquals(1, camera.list().length);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sent.get(sent.size() - 1).getAction());

        app.call("exitRoom", "[]");
        app.call("joinRoom", join(room, "viewer", false, ""));
        app.call("getSnapshot", "[]");
        assertTrue(camera.list().length >= 2);
    }

    @Test
    public void anchorSendsAScreenshotEveryScreenshotTime() throws Exception {
        App app = App.started();
        // With screenshot_time 1, a screenshot event has come after 1.3 s of real time. The looper
        // is idled twice so that work posted by the first run also runs.
        Page join = app.call("joinRoom", join(room, "anchor", true, "").replace("\"screenshot_time\":600", "\"screenshot_time\":1"));
        Thread.sleep(1300);
        App.idle(0);
        App.idle(0);
        assertTrue(join.got("\"event\":\"screenshot\""));
        // After exitRoom the timer is stopped, so another 1.3 s adds no results.
        app.call("exitRoom", "[]");
        int count = join.results.size();
        Thread.sleep(1300);
        App.idle(0);
        assertEquals(count, join.results.size());
    }

    @Test
    public void mediaSideInfoRules() {
        ZGFilterHelper helper = ZGFilterHelper.sharedInstance();
        // intToBytesBig is big-endian: 1001 = 3 × 256 + 233, and 233 is 0xE9.
        assertArrayEquals(new byte[]{0, 0, 3, (byte) 0xE9}, ZGFilterHelper.intToBytesBig(1001));
        assertEquals(1001, helper.getIntFrom(ByteBuffer.wrap(ZGFilterHelper.intToBytesBig(1001)), 4));
        // Fewer than four header bytes give -1. A string is read from after the four-byte header
        // up to the given length, so 6 yields hi and drops the x, and 2 yields empty.
        assertEquals(-1, helper.getIntFrom(ByteBuffer.wrap(new byte[]{0, 0, 3}), 3));
        assertEquals("hi", helper.getStringFrom(ByteBuffer.wrap(new byte[]{0, 0, 3, (byte) 0xE9, 'h', 'i', 'x'}), 6));
        assertEquals("", helper.getStringFrom(ByteBuffer.wrap(new byte[]{0, 0}), 2));

        // mRecvMsgArr lives on the shared helper, so it is cleared of messages left by earlier
        // tests.
        List<?> received = (List<?>) App.field(helper, "mRecvMsgArr");
        received.clear();
        final List<String> delivered = new ArrayList<>();
        helper.setRecvMediaSideInfoCallback(new ZGFilterHelper.RecvMediaSideInfoCallback() {
            public void onRecvMediaSideInfo(String streamID, String info) {
                delivered.add(streamID + " " + info);
            }

            public void onRecvMixStreamUserData(String streamID, String info) {
                delivered.add("mix " + info);
            }
        });
        // Header 1002 goes to the mix callback, header 7 to the per-stream callback with one byte
        // after the header skipped, and a header with no body adds nothing. Each decoded text also
        // lands in mRecvMsgArr.
        helper.onRecvMediaSideInfo("s", ByteBuffer.wrap(new byte[]{0, 0, 3, (byte) 0xEA, 'm', 'x'}), 6);
        helper.onRecvMediaSideInfo("s", ByteBuffer.wrap(new byte[]{0, 0, 0, 7, 9, 'o', 'k'}), 7);
        helper.onRecvMediaSideInfo("s", ByteBuffer.wrap(new byte[]{0, 0, 0, 7}), 4);
        assertEquals(List.of("mx", "ok"), received);
        assertEquals(List.of("mix mx", "s ok"), delivered);
        helper.setRecvMediaSideInfoCallback(null);

        // The Page overrides sendPluginResult, so a null web view is enough; sendEvent with
        // keepCallback set marks the result kept.
        Page page = new Page(null);
        helper.setCallbackContext(page);
        helper.sendEvent(new JSONObject(), true, true);
        assertTrue(page.results.get(0).getKeepCallback());
    }
}
