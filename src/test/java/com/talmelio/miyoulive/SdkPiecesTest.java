/*
 * Exercises SDK pieces bundled with the app outside the plugin actions: the reliable-message
 * channel of a Zego room, the floating log view and the generated data-binding classes. The
 * message test records each callback as a string in a list and compares the list after draining
 * the looper, which also pins the order in which callbacks arrive. The floating view test attaches
 * the view to the activity's content and feeds it touches through App.touch. The binding test
 * inflates or binds layouts and compares the binding fields with what findViewById returns.
 */
package com.talmelio.miyoulive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.talmelio.miyoulive.databinding.ActivityFuBeautyBinding;
import com.talmelio.miyoulive.databinding.ActivityFuMainBaseBinding;
import com.talmelio.miyoulive.databinding.LayoutNoticebarBinding;
import com.zego.common.application.ZegoApplication;
import com.zego.common.widgets.log.EnContext;
import com.zego.common.widgets.log.FloatingMagnetView;
import com.zego.common.widgets.log.FloatingView;
import com.zego.common.widgets.log.MagnetViewListener;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.ZegoLiveRoomReliableMessage;
import com.zego.zegoliveroom.callback.IZegoReliableMessageCallback;
import com.zego.zegoliveroom.entity.ZegoReliableMessage;
import com.zego.zegoliveroom.entity.ZegoReliableMessageInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkPiecesTest {

    @Test
    public void reliableMessagesGoThroughTheNativeSideToTheRoom() {
        // Messages need initSDK, a user and a joined room first, and the looper is drained after
        // each step so its callback runs.
        ZegoLiveRoom engine = new ZegoLiveRoom();
        engine.initSDK(0, new byte[0], errorCode -> { });
        App.idle(0);
        ZegoLiveRoom.setUser("u1", "u1");
        engine.loginRoom("messages", 1, (errorCode, streams) -> { });
        App.idle(0);

        final List<String> seen = new ArrayList<>();
        ZegoLiveRoomReliableMessage messages = ZegoLiveRoomReliableMessage.getInstance();
        messages.setReliableMessageCallback(new IZegoReliableMessageCallback() {
            @Override
            public void onRecvReliableMessage(String roomID, ZegoReliableMessage message) {
                seen.add("recv " + roomID + " " + message.type + " " + message.content + " " + message.latestSeq);
            }

            @Override
            public void onUpdateReliableMessageInfo(String roomID, ZegoReliableMessageInfo[] infos) {
                seen.add("info " + infos.length);
            }
        });
        // An empty type is refused: send returns false and its callback, which would call fail(),
        // is never run.
        assertFalse(messages.sendReliableMessage("x", "", 0, (errorCode, roomID, type, latestSeq) -> fail()));
        // A valid send returns true. On draining, the send callback runs first on the main looper
        // with error 0 and a positive time. Then the room echoes the message with latestSeq 1 and
        // reports one info entry.
        assertTrue(messages.sendReliableMessage("hello", "notice", 0, (errorCode, roomID, type, time) -> {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            seen.add("sent " + errorCode + " " + roomID + " " + type + " " + (time > 0));
        }));
        App.idle(0);
        assertEquals(List.of("sent 0 messages notice true", "recv messages notice hello 1", "info 1"), seen);

        seen.clear();
        // A null callback makes the query return false; asking for two types still returns only
        // the one notice message, hello.
        assertFalse(messages.getReliableMessage(new String[]{"notice"}, null));
        assertTrue(messages.getReliableMessage(new String[]{"notice", "other"}, (errorCode, roomID, list) -> {
            seen.add("got " + list.length + " " + list[0].content);
        }));
        App.idle(0);
        assertEquals(List.of("got 1 hello"), seen);

        seen.clear();
        // Logging out before the looper drains means the send callback never shows up, yet the
        // echo with latestSeq 2 and the info update still arrive.
        messages.sendReliableMessage("bye", "notice", 1, (errorCode, roomID, type, time) -> seen.add("sent"));
        engine.logoutRoom();
        App.idle(0);
        assertEquals(List.of("recv messages notice bye 2", "info 1"), seen);

        seen.clear();
        // With the room callback removed and a null send callback, a send after logging in again
        // leaves seen empty.
        messages.setReliableMessageCallback(null);
        engine.loginRoom("messages", 1, (errorCode, streams) -> { });
        messages.sendReliableMessage("quiet", "notice", 2, null);
        App.idle(0);
        assertTrue(seen.isEmpty());
    }

    @Test
    public void floatingLogViewAttachesDragsToAnEdgeAndTellsClicksAndRemoval() {
        App app = new App();
        // EnContext hands out the test application, which is a ZegoApplication.
        assertSame(RuntimeEnvironment.getApplication(), EnContext.get());
        assertTrue(EnContext.get() instanceof ZegoApplication);
        FrameLayout container = (FrameLayout) app.content();
        // FloatingView.get() returns a shared instance; attach takes the activity and add puts its
        // view into content.
        FloatingView floating = FloatingView.get().attach(app.activity).add();
        FloatingMagnetView view = floating.getView();
        assertSame(container, view.getParent());
        final List<String> seen = new ArrayList<>();
        view.setMagnetViewListener(new MagnetViewListener() {
            @Override
            public void onRemove(FloatingMagnetView magnetView) {
                seen.add("remove");
            }

            @Override
            public void onClick(FloatingMagnetView magnetView) {
                seen.add("click");
            }
        });
        // Drains the looper so pending layout and posted work run before any touch.
        App.idle(0);
        // A press and release at the same point count as a click.
        App.touch(view, MotionEvent.ACTION_DOWN, 10, 400);
        App.touch(view, MotionEvent.ACTION_UP, 10, 400);
        assertEquals(List.of("click"), seen);

        // A drag from x 10 to x 250 does not count as a click; after 500 ms the view has settled
        // at the right edge, inset by MARGIN_EDGE, to within 1 px.
        App.touch(view, MotionEvent.ACTION_DOWN, 10, 400);
        App.touch(view, MotionEvent.ACTION_MOVE, 250, 300);
        App.touch(view, MotionEvent.ACTION_UP, 250, 300);
        App.idle(500);
        assertEquals(container.getWidth() - view.getWidth() - FloatingMagnetView.MARGIN_EDGE, view.getX(), 1);
        assertEquals(List.of("click"), seen);

        // layoutParams is applied to the view. detach and attach(container) take it out of content
        // and put it back. remove takes it out, clears getView and calls onRemove.
        floating.layoutParams(new FrameLayout.LayoutParams(80, 80));
        assertEquals(80, view.getLayoutParams().width);
        floating.detach(app.activity);
        assertNull(view.getParent());
        floating.attach(container);
        assertSame(container, view.getParent());
        floating.remove();
        assertNull(view.getParent());
        assertNull(floating.getView());
        assertEquals(List.of("click", "remove"), seen);
    }

    @Test
    public void dataBindingsHoldTheirLayoutsViews() {
        App app = new App();
        LayoutInflater inflater = LayoutInflater.from(app.activity);
        // Each binding field is the same view that findViewById finds under the root, and the
        // fuBaseBottom stub stays uninflated until it is asked to inflate.
        ActivityFuMainBaseBinding main = ActivityFuMainBaseBinding.inflate(inflater);
        assertSame(main.getRoot().findViewById(R.id.preview), main.preview);
        assertSame(main.getRoot().findViewById(R.id.pkview), main.pkview);
        assertSame(main.getRoot().findViewById(R.id.videoWrapper), main.videoWrapper);
        assertFalse(main.fuBaseBottom.isInflated());

        FrameLayout parent = new FrameLayout(app.activity);
        // Inflating with attach set to true makes the root the parent's first child.
        ActivityFuBeautyBinding beauty = ActivityFuBeautyBinding.inflate(inflater, parent, true);
        assertSame(parent.getChildAt(0), beauty.getRoot());
        // The ViewStub needs a layout before inflate; afterwards the proxy reports itself inflated
        // and returns the new view as its root.
        beauty.beautyBottomStub.getViewStub().setLayoutResource(R.layout.layout_fu_beauty);
        View panel = beauty.beautyBottomStub.getViewStub().inflate();
        assertTrue(beauty.beautyBottomStub.isInflated());
        assertSame(panel, beauty.beautyBottomStub.getRoot());

        // A binding can also wrap a view that is already inflated through bind, or inflate with no
        // parent.
        View notice = inflater.inflate(R.layout.layout_noticebar, null);
        LayoutNoticebarBinding bound = LayoutNoticebarBinding.bind(notice);
        assertSame(notice.findViewById(R.id.notice_tip), bound.noticeTip);
        assertSame(notice.findViewById(R.id.text_notice), bound.textNotice);
        assertNotNull(LayoutNoticebarBinding.inflate(inflater, null, false).textNotice);
        // Binding a view from another layout throws IllegalArgumentException.
        try {
            ActivityFuBeautyBinding.bind(notice);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
