/*
 * Exercises the input bars the plug-in lays over the page (the live room bar, the chat input and
 * the notice bar) and the soft-keyboard helpers that move them. Each test builds a fresh App and
 * mounts a bar at the bottom of the activity's content frame, either through a plug-in call or
 * directly with a Page that records callbacks. It then simulates taps, editor actions, touches and
 * keyboard height changes through App.keyboard. Checks look both at the JSON messages sent back to
 * the page and at the javascript: urls loaded in the web view. Idle calls advance the main looper
 * so posted layout and keyboard work runs before each check.
 */
package com.talmelio.miyoulive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import CylaRo.ChatInput;
import CylaRo.LiveInputBar;
import CylaRo.NoticeInputBar;
import CylaRo.SoftKeyBoardListener;
import UI.SegmentedControl;

import com.talmelio.miyoulive.App.Page;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import util.SoftKeyBoard;

@RunWith(RobolectricTestRunner.class)
public class InputBarTest {

    /**
     * The bars tell the page about keyboard and back events by loading javascript: urls, so the
     * last loaded url is what these tests compare.
     */
    private static String url(App app) {
        return shadowOf((WebView) app.webView.getView()).getLastLoadedUrl();
    }

    /**
     * Robolectric only records the request to show the soft input, so this is true once some code
     * has asked the input method manager for the keyboard.
     */
    private static boolean keyboardShown(App app) {
        return shadowOf((InputMethodManager) app.activity.getSystemService(InputMethodManager.class)).isSoftInputVisible();
    }

    /**
     * Mounts the view bottom-aligned in the content frame, the gravity the plug-in's own live bar
     * gets. It idles once so layout runs and heights are set before the bar's first callback reads
     * them.
     */
    private static <T extends View> T addToBottom(App app, T view) {
        app.content().addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        App.idle(0);
        return view;
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void liveInputBarSendsWithTheChosenSegmentAndFollowsTheKeyboard() throws Exception {
        App app = new App();
        // init must run before joinRoom, and the joinRoom Page is kept because the bar's send
        // event arrives on the room's callback, not on the showLiveInputbar one.
        app.call("init", "[{\"env\":true}]");
        Page room = app.call("joinRoom", "[{\"userID\":\"u\",\"roomID\":\"bar\",\"userName\":\"u\",\"liveRoomStreamID\":\"l\","
                + "\"linkStreamID\":\"\",\"screenshot_time\":600,\"is_actor\":false,\"pkview_top\":0,\"pkview_height\":0,"
                + "\"pkStreamID\":\"\",\"connectStreamIDList\":[],\"onlyAudio\":false}]");
        // placeholder gives one hint per segment in segment order (chat, house, site), text fills
        // the field, and show_global makes the segment control visible.
        app.call("showLiveInputbar", "[{\"placeholder\":[\"say hi\",\"room hint\",\"site hint\"],\"text\":\"hello\","
                + "\"show_global\":true,\"isHidden\":false,\"chat_title\":\"chat\",\"house_title\":\"house\",\"site_title\":\"site\"}]");
        LiveInputBar bar = app.find(LiveInputBar.class);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) bar.getLayoutParams()).gravity);
        EditText edit = bar.findViewById(R.id.ed_room_id);
        assertEquals("say hi", edit.getHint().toString());
        assertEquals("hello", edit.getText().toString());
        SegmentedControl segments = bar.findViewById(R.id.segmentde);
        assertEquals(View.VISIBLE, segments.getVisibility());
        TextView house = (TextView) segments.getChildAt(1);
        assertEquals("house", house.getText().toString());

        // Selecting the second segment swaps in its hint, room hint. Clicking the already selected
        // segment again must leave the hint alone, which the setHint to unchanged detects.
        house.performClick();
        assertTrue(house.isSelected());
        assertFalse(segments.getChildAt(0).isSelected());
        assertEquals(0xFFFFFFFF, house.getCurrentTextColor());
        assertEquals(0xFF424242, ((TextView) segments.getChildAt(0)).getCurrentTextColor());
        assertEquals("room hint", edit.getHint().toString());
        edit.setHint("unchanged");
        house.performClick();
        assertEquals("unchanged", edit.getHint().toString());

        // Sending with house selected reports is_global 1 with the typed text, and the field is
        // emptied afterwards.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(room.got("{\"event\":\"send\",\"text\":\"hello\",\"is_global\":1}"));
        assertEquals("", edit.getText().toString());

        // The keyboard request is only seen after the looper runs ahead, so 100 ms pass before the
        // check.
        App.idle(100);
        assertTrue(keyboardShown(app));
        // A 250 px keyboard reaches the page as Keyboard.fireOnShowing(250). After another 200 ms
        // the inner liveinput panel sits 250 px up by its bottom margin.
        app.keyboard(250);
        assertEquals("javascript:Keyboard.fireOnShowing(250)", url(app));
        App.idle(200);
        assertEquals(250, ((FrameLayout.LayoutParams) bar.findViewById(R.id.liveinput).getLayoutParams()).bottomMargin);
        // Tapping the mask outside the bar tells the page the keyboard hides; once the keyboard is
        // really gone the bar is removed from the content frame.
        bar.findViewById(R.id.mask_view).performClick();
        assertEquals("javascript:Keyboard.fireOnHide()", url(app));
        app.keyboard(0);
        assertNull(app.find(LiveInputBar.class));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void chatInputSendsTextEmojiAndPanelEntriesAndDocksAboveTheKeyboard() throws Exception {
        App app = new App();
        // The Page stands in for the page's callback, so ChatInput is driven directly rather than
        // through a plug-in action.
        Page page = new Page(app.webView);
        ChatInput chat = addToBottom(app, new ChatInput(app.activity, null));
        // emoji fills the emotion grid and buttons lists the more-panel entries by title: 照片
        // (photo) shows rlTakePhoto, while rlGift stays gone without 礼物 (gift). placeholder and
        // text fill the field.
        chat.setCallBack(page, app.activity, app.content(), new JSONObject("{\"emoji\":[\"😀\",\"😂\"],\"placeholder\":\"say\","
                + "\"text\":\"hi\",\"buttons\":[{\"title\":\"照片\"}]}"));
        EditText edit = chat.findViewById(R.id.etContent);
        // The show message reports the field height plus 200, e.g. a 96 px field gives 296, so it
        // is only right after addToBottom has laid the bar out.
        assertTrue(page.got("{\"type\":\"inputbarShow\",\"height\":" + (edit.getHeight() + 200) + "}"));
        assertEquals("say", edit.getHint().toString());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rlTakePhoto).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.rlGift).getVisibility());

        GridView grid = chat.findViewById(R.id.elEmotion);
        assertEquals(2, grid.getAdapter().getCount());
        // Clicking grid position 1 sends the second emoji, 😂, as a send message of its own.
        grid.performItemClick(null, 1, 1);
        assertTrue(page.got("{\"type\":\"send\",\"text\":\"😂\"}"));
        chat.findViewById(R.id.rlTakePhoto).performClick();
        // A panel entry is reported with its title as the type.
        assertTrue(page.got("{\"type\":\"照片\"}"));
        edit.setText("typed");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(page.got("{\"type\":\"send\",\"text\":\"typed\"}"));

        // With the field focused, a 250 px keyboard raises the whole chat bar by its bottom
        // margin.
        edit.performClick();
        app.keyboard(250);
        assertEquals(250, ((FrameLayout.LayoutParams) chat.getLayoutParams()).bottomMargin);
        // The resize message waits on real time rather than on the emulated looper clock, so the
        // test sleeps; its height is the ll_content height.
        Thread.sleep(400);
        assertTrue(page.got("\"type\":\"resize\""));
        assertTrue(page.got("{\"type\":\"resize\",\"height\":" + chat.findViewById(R.id.ll_content).getHeight() + "}"));

        WebView web = (WebView) app.webView.getView();
        // Once the web view is attached, Back on the bar is passed to the page as Cordova's
        // backbutton window event.
        chat.setWebView(web);
        chat.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("javascript:cordova.fireWindowEvent('backbutton');", url(app));
        // Hiding sends a zero-height resize as the very last message.
        chat.hide();
        assertTrue(page.messages().get(page.messages().size() - 1).equals("{\"type\":\"resize\",\"height\":0}"));
    }

    @Test
    public void chatInputButtonsChooseTheIconsAndEntries() throws Exception {
        App app = new App();
        Page page = new Page(app.webView);
        // Without buttons or emoji in the options, both the emoji and the more icons stay gone.
        ChatInput none = addToBottom(app, new ChatInput(app.activity, null));
        none.setCallBack(page, app.activity, app.content(), new JSONObject("{}"));
        assertEquals(View.GONE, none.findViewById(R.id.ivEmo).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.ivMore).getVisibility());

        ChatInput both = addToBottom(app, new ChatInput(app.activity, null));
        // With two entries, the more icon opens the llMore panel and the gift entry sends its
        // title as the type.
        both.setCallBack(page, app.activity, app.content(), new JSONObject("{\"buttons\":[{\"title\":\"照片\"},{\"title\":\"礼物\"}]}"));
        both.findViewById(R.id.ivMore).performClick();
        assertEquals(View.VISIBLE, both.findViewById(R.id.llMore).getVisibility());
        both.findViewById(R.id.rlGift).performClick();
        assertTrue(page.got("{\"type\":\"礼物\"}"));
    }

    @Test
    public void chatInputRecordsVoice() throws Exception {
        App app = new App();
        Page page = new Page(app.webView);
        ChatInput chat = addToBottom(app, new ChatInput(app.activity, null));
        chat.setCallBack(page, app.activity, app.content(), new JSONObject("{}"));
        // The audio icon swaps the field for the hold-to-talk button.
        chat.findViewById(R.id.ivAudio).performClick();
        View button = chat.findViewById(R.id.btnAudio);
        assertEquals(View.VISIBLE, button.getVisibility());

        // Held for 300 ms: the popup tip says 录音时间太短 (recording time too short) and no voice
        // message goes out.
        App.touch(button, MotionEvent.ACTION_DOWN, 5, 5);
        App.idle(300);
        App.touch(button, MotionEvent.ACTION_UP, 5, 5);
        View tip = shadowOf(app.activity.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("录音时间太短", ((TextView) tip.findViewById(R.id.rc_audio_state_text)).getText().toString());
        assertFalse(page.got("voice"));

        // Held 1.5 s but released after dragging 500 px up: the recording is dropped and nothing
        // is sent.
        App.touch(button, MotionEvent.ACTION_DOWN, 5, 5);
        App.idle(1500);
        App.touch(button, MotionEvent.ACTION_MOVE, 5, -500);
        App.touch(button, MotionEvent.ACTION_UP, 5, -500);
        assertFalse(page.got("voice"));

        // Held 2.5 s and released in place: a voice message goes out with duration 2, so the 2.5 s
        // come out as whole seconds.
        App.touch(button, MotionEvent.ACTION_DOWN, 5, 5);
        App.idle(2500);
        App.touch(button, MotionEvent.ACTION_UP, 5, 5);
        assertTrue(page.got("\"type\":\"voice\""));
        assertTrue(page.got("\"duration\":2"));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void noticeInputBarShowsSendsAndHides() throws Exception {
        App app = new App();
        Page page = new Page(app.webView);
        NoticeInputBar bar = addToBottom(app, new NoticeInputBar(app.activity, null));
        // title, placeholder and text fill the tip, the hint and the field.
        bar.setCallBack(page, app.activity, app.content(), new JSONObject("{\"title\":\"Notice\",\"placeholder\":\"write\",\"text\":\"old\"}"));
        assertEquals("Notice", ((TextView) bar.findViewById(R.id.notice_tip)).getText().toString());
        EditText edit = bar.findViewById(R.id.text_notice);
        assertEquals("write", edit.getHint().toString());
        assertTrue(page.got("{\"type\":\"inputbarShow\",\"height\":" + bar.getHeight() + "}"));

        // A shown keyboard makes the bar report its field height as a resize.
        app.keyboard(250);
        assertTrue(page.got("{\"type\":\"resize\",\"height\":" + edit.getHeight() + "}"));
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(page.got("{\"type\":\"send\",\"text\":\"old\"}"));
        assertEquals("", edit.getText().toString());

        // finish drops the draft, and a touch on the bar then hides it as INVISIBLE, not GONE.
        edit.setText("draft");
        bar.finish();
        assertEquals("", edit.getText().toString());
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.INVISIBLE, bar.getVisibility());
    }

    @Test
    public void softKeyBoardMovesTheBarsAboveTheKeyboard() throws Exception {
        App app = new App();
        // Inflated with no parent so that addToBottom gives it bottom-aligned layout params.
        LiveInputBar bar = (LiveInputBar) LayoutInflater.from(app.activity).inflate(R.layout.layout_live_inputbar, null);
        addToBottom(app, bar);
        ChatInput chat = addToBottom(app, new ChatInput(app.activity, null));
        // SoftKeyBoard gets both bars, and the action name passed to the listener decides which
        // one the keyboard moves.
        SoftKeyBoard keyboard = new SoftKeyBoard(bar, chat, app.content());
        keyboard.addOnSoftKeyBoardVisibleListener(app.activity, "showChatBar");
        // Under showChatBar a 300 px keyboard removes the live bar, clears SoftKeyBoard's inputBar
        // and raises the chat bar by 300 px.
        app.keyboard(300);
        assertNull(app.find(LiveInputBar.class));
        assertNull(keyboard.inputBar);
        assertEquals(300, ((FrameLayout.LayoutParams) chat.getLayoutParams()).bottomMargin);

        app.keyboard(0);
        bar = addToBottom(app, (LiveInputBar) LayoutInflater.from(app.activity).inflate(R.layout.layout_live_inputbar, null));
        keyboard = new SoftKeyBoard(bar, chat, app.content());
        keyboard.addOnSoftKeyBoardVisibleListener(app.activity, "showLiveInputbar");
        // Under showLiveInputbar the live bar itself is raised 300 px and stretched to the full
        // screen height.
        app.keyboard(300);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bar.getLayoutParams();
        assertEquals(300, params.bottomMargin);
        assertEquals(util.UIUtils.getSceenHeight(app.activity), params.height);
    }

    @Test
    public void keyboardListenerReportsShowAndHideUntilCleared() throws Exception {
        App app = new App();
        final List<String> seen = new ArrayList<>();
        SoftKeyBoardListener.setListener(app.content(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                seen.add("show " + height);
            }

            @Override
            public void keyBoardHide(int height) {
                seen.add("hide");
            }
        });
        app.keyboard(300);
        app.keyboard(0);
        // After clearListener a third keyboard change is not reported, so only the show with its
        // height and one hide are seen.
        SoftKeyBoardListener.clearListener();
        app.keyboard(300);
        assertEquals(List.of("show 300", "hide"), seen);
    }
}
