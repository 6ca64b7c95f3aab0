/*
 * A chat input bar view for a Cordova page, made of a text field, an emoji grid, a "more" panel
 * with photo and gift tiles, and a hold-to-talk voice button. Each user action becomes a small
 * JSON object with a "type" key, which sendEvent delivers through one kept Cordova callback. The
 * page therefore receives a stream of "send", "voice", "照片", "礼物", "resize" and "inputbarShow"
 * results. The two-argument constructor inflates the layout, while setCallBack supplies the
 * callback every event needs and wires the listeners, emoji adapter and recorder. The isSofe flag,
 * shared by the click, focus and keyboard listeners, decides whether an opening soft keyboard
 * lifts the bar or is dismissed again.
 */
package CylaRo;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lqr.audio.AudioRecordManager;
import com.lqr.audio.IAudioRecordListener;
import com.talmelio.miyoulive.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.FileUtils;
import util.UIUtils;

/**
 * 自定义评论控件
 */
public class ChatInput extends FrameLayout implements AdapterView.OnItemClickListener{

    private static final String TAG = "ChatInput";
    private SimpleAdapter sim_adapter;
    /**
     * Entries from the "emoji" key of the setCallBack info; grid cell positions map one to one
     * onto its indices, which onItemClick relies on.
     */
    private JSONArray emojiList;

    private View view;
    private EditText mEtContent;//评论
    private RelativeLayout mLLContent;//评论界面
    private GridView mElEmotion;//评论界面的gridview
    private FrameLayout mFlEmotionView;//评论界面的gridview
    private ImageView mIvEmo, mIvAudio;//表情按钮
    private ImageView mIvMore;//更多按钮
    private LinearLayout mLlMore;//更多布局
    private Button mBtnAudio;
    private Button mBtnSend;//发送按钮
    private Context mContext;
    private LinearLayout mMainLayout;

    /**
     * Directory paths resolved through FileUtils at construction; the audio one becomes the
     * recorder's save location.
     */
    public String AUDIO_SAVE_DIR;
    public String VIDEO_SAVE_DIR;
    public String PHOTO_SAVE_DIR;
    public String HEADER_SAVE_DIR;

    private RelativeLayout mRlTakePhoto;
    private RelativeLayout mRlGift;
    private WebView webView;

    public void setWebView(WebView sendWeb) {
        webView = sendWeb;
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only the key-down of Back is consumed here, so the page is told once per press; the
        // key-up and all other keys follow normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.i("chatondiskey", ""+event.getKeyCode());
            fireOnBackButton();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }
    /**
     * Needs setWebView to have been called first, because webView is only assigned there. The
     * press reaches the page as a Cordova "backbutton" window event rather than closing the
     * activity.
     */
    public void fireOnBackButton() {
        // Loading a javascript: URL needs JavaScript enabled on the WebView, so it is switched on
        // before each call.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("javascript:cordova.fireWindowEvent('backbutton');" );
    }

    public ChatInput(Context context) {
        super(context);
    }

    /**
     * Inflation and all child-view lookups happen in this constructor, the one the framework calls
     * when the view is inflated from XML.
     */
    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Inflating with this as root attaches the layout as a child and returns this control
        // itself, so view and this are the same object.
        view = inflate(mContext, R.layout.activity_chat, this);
        mEtContent = view.findViewById(R.id.etContent);
        mLLContent = view.findViewById(R.id.ll_content);
        mElEmotion = view.findViewById(R.id.elEmotion);
        mFlEmotionView = view.findViewById(R.id.flEmotionView);
        mIvEmo = view.findViewById(R.id.ivEmo);
        mIvMore = view.findViewById(R.id.ivMore);
        mLlMore = view.findViewById(R.id.llMore);
        mBtnAudio = view.findViewById(R.id.btnAudio);
        mIvAudio = view.findViewById(R.id.ivAudio);
        mBtnSend = view.findViewById(R.id.btnSend);
        mMainLayout = view.findViewById(R.id.mainLayout);
        mRlTakePhoto = view.findViewById(R.id.rlTakePhoto);
        mRlGift = view.findViewById(R.id.rlGift);


        UIUtils.setContext(mContext);
        AUDIO_SAVE_DIR = FileUtils.getDir("audio");
        VIDEO_SAVE_DIR = FileUtils.getDir("video");
        PHOTO_SAVE_DIR = FileUtils.getDir("photo");
        HEADER_SAVE_DIR = FileUtils.getDir("header");

    }

    public ChatInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Backing list of the emoji grid adapter, created in initEmotionKeyboard.
     */
    private List<Map<String,Object>> data_list;
    private int[] icon;
    private String[] iconName = {"通讯录", "日历", "照相机", "时钟",
            "游戏", "短信", "铃声", "设置","语音","天气","浏览器","视频"};

    /**
     * Appends one map per emoji entry to data_list, keyed "text" for the adapter, and returns the
     * list; with no emoji list the list is returned unchanged. data_list must already exist, which
     * initEmotionKeyboard ensures by creating it just before calling here. Each call appends again
     * rather than replacing.
     */
    public List<Map<String, Object>> getData() throws JSONException {
        if (emojiList == null) {
            return data_list;
        }
        for (int i=0;i<emojiList.length();i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("text", emojiList.get(i));
            data_list.add(map);
        }
        return data_list;
    }

    private int naviHeight;
    /**
     *  改变输入框等的位置
     */
    private void listenKeyboardVisible() {
        SoftKeyBoardListener.setListener(view, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {

            @Override
            public void keyBoardShow(int height) {
                // When the text field is the intended input, the bar is pinned to the bottom with
                // a bottom margin equal to the keyboard height in px, so it sits right above the
                // keyboard; a 900 px keyboard gives a 900 px margin. If a panel or voice mode was
                // chosen instead, the keyboard is closed again.
                if (isSofe) {
                    // The cast expects this control to be laid out inside a FrameLayout, since
                    // view is this control itself.
                    FrameLayout.LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
                    layoutParams.gravity = Gravity.BOTTOM;
                    layoutParams.bottomMargin = height;
                    layoutParams.setMargins(0,0,0,height);
                    view.setLayoutParams(layoutParams);
                    reset();
                } else {
                    hideKeyBoardLayout();
                }
            }

            @Override
            public void keyBoardHide(int height) {
                // Acts only while the bar is shown. Clearing isSofe and focus means a later
                // keyboard opening is dismissed unless the field is tapped or focused again first.
                if (view.isShown()) {
                    isSofe = false;
                    mEtContent.clearFocus();
                    FrameLayout.LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
                    // Dropping the margin lets the bar fall back to the bottom edge; the gravity
                    // set on show is kept.
                    layoutParams.bottomMargin = 0;
                    view.setLayoutParams(layoutParams);
                    reset();
                }
            }
        });
    }

    /**
     * 表情键盘
     */

    private void initEmotionKeyboard() {
        mElEmotion.setOnItemClickListener(this);
        // Created here because getData appends into it and the adapter below binds to this same
        // list instance.
        data_list = new ArrayList<Map<String, Object>>();
        try {
            this.getData();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String[] from = {"text"};
        int[] to = {R.id.text};
        // The adapter copies each map's "text" value into the R.id.text view of one
        // chat_emoji_item cell.
        sim_adapter = new SimpleAdapter(mContext, data_list,
                R.layout.chat_emoji_item, from, to);
        mElEmotion.setAdapter(sim_adapter);


        // The shared container is shown, then the keyboard is closed and isSofe is cleared, so a
        // late keyboard-show callback dismisses the keyboard rather than lifting the bar. Hiding
        // the more panel and the voice button leaves only the emoji grid visible, and reset then
        // reports the new height.
        mIvEmo.setOnClickListener(v -> {
            mFlEmotionView.setVisibility(VISIBLE);
            hideKeyBoardLayout();
            isSofe = false;
            mEtContent.clearFocus();
            showEmotionLayout();
            hideMoreLayout();
            hideAudioButton();
            reset();
        });

        //添加布局的监听
        mIvMore.setOnClickListener(v -> {
            // Same sequence as the emoji button, with the more panel shown and the emoji grid
            // hidden instead.
            mFlEmotionView.setVisibility(VISIBLE);
            hideKeyBoardLayout();
            isSofe = false;
            mEtContent.clearFocus();
            showMoreLayout();
            hideEmotionLayout();
            hideAudioButton();
            reset();
        });
    }

    /**
     * 录音
     */
    public int DEFAULT_MAX_AUDIO_RECORD_TIME_SECOND = 120;

    private void initAudioRecordManager() {
        // The recorder is fetched through getInstance on each use; the limit, save path and
        // listener set here apply to recordings started from the voice button.
        AudioRecordManager.getInstance(mContext).setMaxVoiceDuration(DEFAULT_MAX_AUDIO_RECORD_TIME_SECOND);
        File audioDir = new File(AUDIO_SAVE_DIR);
        if (!audioDir.exists()) {
            audioDir.mkdirs();
        }
        AudioRecordManager.getInstance(mContext).setAudioSavePath(audioDir.getAbsolutePath()); // 录音文件保存的路径
        AudioRecordManager.getInstance(mContext).setAudioRecordListener(new IAudioRecordListener() {

            // These views belong to the popup built in initTipView and are nulled in
            // destroyTipView; the mRecordWindow null check in each tip method skips updates when
            // no popup exists.
            private TextView mStateTV;
            private ImageView mStateIV;
            private TextView mTimerTV;
            private PopupWindow mRecordWindow;

            @Override
            public void initTipView() {
                View newview = View.inflate(mContext, R.layout.popup_audio_wi_vo, null);
                mStateIV = newview.findViewById(R.id.rc_audio_state_image);
                mStateTV = newview.findViewById(R.id.rc_audio_state_text);
                mTimerTV = newview.findViewById(R.id.rc_audio_timer);
                mRecordWindow = new PopupWindow(newview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                //采取居中的显示方式
                mRecordWindow.showAtLocation(newview,
                        Gravity.CENTER, 0, 0);
                mRecordWindow.setFocusable(true);
                mRecordWindow.setOutsideTouchable(false);
                mRecordWindow.setTouchable(false);
            }

            @Override
            public void setTimeoutTipView(int counter) {
                // Replaces the volume image with the counter value shown as text.
                if (mRecordWindow != null) {
                    mStateIV.setVisibility(View.GONE);
                    mStateTV.setVisibility(View.VISIBLE);
                    mStateTV.setText(R.string.voice_rec);
                    mStateTV.setBackgroundResource(R.drawable.bg_voice_popup);
                    mTimerTV.setText(String.format("%s", counter));
                    mTimerTV.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void setRecordingTipView() {
                if (mRecordWindow != null) {
                    mStateIV.setVisibility(View.VISIBLE);
                    mStateIV.setImageResource(R.mipmap.ic_volume_1);
                    mStateTV.setVisibility(View.VISIBLE);
                    mStateTV.setText(R.string.voice_rec);
                    mStateTV.setBackgroundResource(R.drawable.bg_voice_popup);
                    mTimerTV.setVisibility(View.GONE);
                }
            }

            @Override
            public void setAudioShortTipView() {
                // Only the image and text change; visibility and background stay as the previous
                // tip state left them.
                if (mRecordWindow != null) {
                    mStateIV.setImageResource(R.mipmap.ic_volume_wraning);
                    mStateTV.setText(R.string.voice_short);
                }
            }

            @Override
            public void setCancelTipView() {
                if (mRecordWindow != null) {
                    mTimerTV.setVisibility(View.GONE);
                    mStateIV.setVisibility(View.VISIBLE);
                    mStateIV.setImageResource(R.mipmap.ic_volume_cancel);
                    mStateTV.setVisibility(View.VISIBLE);
                    mStateTV.setText(R.string.voice_cancel);
                    mStateTV.setBackgroundResource(R.drawable.corner_voice_style);
                }
            }

            @Override
            public void destroyTipView() {
                // After clearing, every later tip call is skipped until initTipView builds a new
                // popup.
                if (mRecordWindow != null) {
                    mRecordWindow.dismiss();
                    mRecordWindow = null;
                    mStateIV = null;
                    mStateTV = null;
                    mTimerTV = null;
                }
            }

            @Override
            public void onStartRecord() {

            }

            @Override
            public void onFinish(Uri audioPath, int duration) {
                // An event is sent only when the recorded file exists on disk; otherwise the
                // result is dropped without notice.
                File file = new File(audioPath.getPath());

                if (file.exists()) {
                    JSONObject res = new JSONObject();
                    try {
                        // Payload carries type "voice", the file path and the duration as the
                        // recorder reports it.
                        res.put("type","voice");
                        res.put("path",audioPath.getPath());
                        res.put("duration",duration);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mEtContent.setText("");
                    sendEvent(res, true, true);
                }
            }

            @Override
            public void onAudioDBChanged(int db) {
                // Maps the level in steps of five onto eight images: 0–4 gives ic_volume_1, 5–9
                // gives ic_volume_2, and so on up to 30–34 for ic_volume_7, while 35 or more gives
                // ic_volume_8. For db 17, 17 / 5 = 3, so ic_volume_4 is shown. Integer division
                // truncates toward zero, so -3 also lands on case 0, while -5 or lower falls to
                // default.
                switch (db / 5) {
                    case 0:
                        mStateIV.setImageResource(R.mipmap.ic_volume_1);
                        break;
                    case 1:
                        mStateIV.setImageResource(R.mipmap.ic_volume_2);
                        break;
                    case 2:
                        mStateIV.setImageResource(R.mipmap.ic_volume_3);
                        break;
                    case 3:
                        mStateIV.setImageResource(R.mipmap.ic_volume_4);
                        break;
                    case 4:
                        mStateIV.setImageResource(R.mipmap.ic_volume_5);
                        break;
                    case 5:
                        mStateIV.setImageResource(R.mipmap.ic_volume_6);
                        break;
                    case 6:
                        mStateIV.setImageResource(R.mipmap.ic_volume_7);
                        break;
                    default:
                        mStateIV.setImageResource(R.mipmap.ic_volume_8);
                        break;
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches the bar itself, not consumed by a child, collapses the container
        // and both panels; returning false leaves the event unconsumed.
        mFlEmotionView.setVisibility(GONE);
        hideEmotionLayout();
        hideMoreLayout();
        return false;
    }

    public void initListener() {

        // Toggles between the hold-to-talk button and the text field. Switching to voice also
        // closes the keyboard and both panels and clears isSofe, and in both directions reset
        // reports the new height.
        mIvAudio.setOnClickListener(v -> {
            if (mBtnAudio.isShown()) {
                hideAudioButton();
            } else {
                mFlEmotionView.setVisibility(GONE);
                showAudioButton();
                hideKeyBoardLayout();
                isSofe = false;
                hideEmotionLayout();
                hideMoreLayout();
            }
            reset();
        });

        mEtContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the IME send action is handled; returning false for other actions lets the
                // field apply its default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEND) {//发送指令
                    JSONObject res = new JSONObject();
                    try {
                        res.put("type","send");
                        res.put("text", mEtContent.getText());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The field is cleared only after its content has been put into the payload.
                    mEtContent.setText("");
                    sendEvent(res, true, true);
                    return true;
                }
                return false;
            }
        });

        // A tap marks the field as the intended input, so the keyboard that follows lifts the bar.
        mEtContent.setOnClickListener(v -> {
            if (!isSofe) {
                isSofe = true;
            }
        });

        // Gaining focus has the same effect and also closes the container and both panels; losing
        // focus changes nothing here.
        mEtContent.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                isSofe = true;
                mFlEmotionView.setVisibility(GONE);
                hideEmotionLayout();
                hideMoreLayout();
            }
        });

        // Pressing starts recording and releasing stops it; a cancelled gesture drops it. While
        // the finger moves, the recorder is switched between "release to cancel" and normal state
        // on each move event.
        mBtnAudio.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    AudioRecordManager.getInstance(mContext).startRecord();
                    break;
                case MotionEvent.ACTION_UP:
                    AudioRecordManager.getInstance(mContext).stopRecord();
                    AudioRecordManager.getInstance(mContext).destroyRecord();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    AudioRecordManager.getInstance(mContext).destroyRecord();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // This check runs on every move, so sliding back into range returns the
                    // recorder to its normal state.
                    if (isCancelled(v, event)) {
                        AudioRecordManager.getInstance(mContext).willCancelRecord();
                    } else {
                        AudioRecordManager.getInstance(mContext).continueRecord();
                    }
                    break;
                default:
                    break;

            }
            return false;
        });

        mRlTakePhoto.setOnClickListener(v->{
            // 点击"照片"
            JSONObject res = new JSONObject();
            try {
                // The payload carries only the tile's type string.
                res.put("type","照片");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendEvent(res, true, true);
        });

        mRlGift.setOnClickListener(v->{
            // 点击"礼物"
            JSONObject res = new JSONObject();
            try {
                // The payload carries only the tile's type string.
                res.put("type","礼物");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendEvent(res, true, true);
        });
    }

    /**
     * Check if the touch action on the view
     */
    private boolean isCancelled(View view, MotionEvent event) {

        // Screen coordinates of the view's top-left corner, compared below with the event's raw
        // screen position.
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        // Cancelled when the finger is left or right of the button, or more than 40 px above its
        // top; moving below it never cancels. For a button at x 100, width 200, top 1000: rawX 350
        // cancels, rawY 950 cancels since 950 < 960, and rawY 970 does not.
        if (event.getRawX() < location[0] || event.getRawX() > location[0] + view.getWidth() || event.getRawY() < location[1] - 40) {
            return true;
        }

        return false;
    }

    /**
     * 显示表情布局
     */
    private void showEmotionLayout() {
        mElEmotion.setVisibility(VISIBLE);
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyBoardLayout() {
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The bar's window token tells the input method which window's keyboard to close.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 隐藏表情布局
     */
    private void hideEmotionLayout() {
        mElEmotion.setVisibility(GONE);
    }

    /**
     * 显示添加布局
     */
    private void showMoreLayout() {
        mLlMore.setVisibility(VISIBLE);
    }

    /**
     * 隐藏添加布局
     */
    private void hideMoreLayout() {
        mLlMore.setVisibility(GONE);
    }

    /**
     * 关闭底部边栏和软件盘
     */
    private void closeBottomAndKeyboard() {
        // Collapses everything below the field at once: the keyboard, the container and both
        // panels.
        hideKeyBoardLayout();
        mFlEmotionView.setVisibility(GONE);
        mElEmotion.setVisibility(GONE);
        mLlMore.setVisibility(GONE);
    }

    private void showAudioButton() {
        mBtnAudio.setVisibility(VISIBLE);
        mEtContent.setVisibility(GONE);
        // The icon swaps so the same button leads back to the keyboard on the next tap.
        mIvAudio.setImageResource(R.mipmap.ic_cheat_keyboard);
    }

    /**
     * Set by setCallBack; every sendEvent call goes through this callback.
     */
    private CallbackContext mCallbackContext;
    private Activity mActivity;
    private JSONObject mInfo;
    private ViewGroup rootGroup;
    /**
     * True means the text field is the chosen input. Its click and focus listeners set it, and it
     * is cleared when a panel or voice mode opens or the keyboard hides.
     */
    private boolean isSofe = false;

    public void setCallBack(CallbackContext callBack, Activity eactivity, ViewGroup erootGroup, JSONObject info) throws JSONException {
        mCallbackContext = callBack;
        mActivity = eactivity;
        mInfo = info;
        rootGroup = erootGroup;
        // All keys are optional; a missing key leaves the default of no emoji list, an empty
        // placeholder and empty text. A present key of the wrong type throws JSONException to the
        // caller.
        if(info.has("emoji")){
            emojiList = info.getJSONArray("emoji");
        }
        String placeholder = "";
        if(info.has("placeholder")){
            placeholder = info.getString("placeholder");
        }
        String text = "";
        if(info.has("text")){
            text = info.getString("text");
        }

        JSONArray buttons = new JSONArray();
        if(info.has("buttons")){
            buttons = info.getJSONArray("buttons");
        }

        mEtContent.setText(text);
        mEtContent.setHint(placeholder);

        // With no buttons, both the emoji and more icons are hidden. With exactly one, both icons
        // show and its "title" picks the photo tile for "照片" or the gift tile for "礼物"; any other
        // title leaves the tiles as the layout set them. Two or more show everything, and a single
        // entry without "title" throws JSONException.
        if(buttons.length() == 0){
            mIvEmo.setVisibility(GONE);
            mIvMore.setVisibility(GONE);
        }else if(buttons.length() == 1){
            mIvEmo.setVisibility(VISIBLE);
            mIvMore.setVisibility(VISIBLE);

            JSONObject obj = (JSONObject) buttons.get(0);
            if(obj.getString("title").equals("照片")){
                mRlTakePhoto.setVisibility(VISIBLE);
                mRlGift.setVisibility(GONE);
            }else if(obj.getString("title").equals("礼物")){
                mRlTakePhoto.setVisibility(GONE);
                mRlGift.setVisibility(VISIBLE);
            }
        }else{
            mIvEmo.setVisibility(VISIBLE);
            mIvMore.setVisibility(VISIBLE);
            mRlTakePhoto.setVisibility(VISIBLE);
            mRlGift.setVisibility(VISIBLE);
        }

        naviHeight = UIUtils.getNavBarHeight(mContext, mActivity);
        // Order matters: emoji setup reads the emojiList assigned above, and every listener is
        // attached only after the buttons have been configured.
        initEmotionKeyboard();
        initAudioRecordManager();
        initListener();
        listenKeyboardVisible();

        JSONObject res = new JSONObject();
        // 100 dp, converted to px, is added to the field height in px. Before the first layout
        // getHeight() can be 0, in which case the reported height comes from the 100 dp alone.
        int px = mEtContent.getHeight() + UIUtils.dip2Pxnew(100, mContext);
        try {
            res.put("type", "inputbarShow");
            res.put("height", px);
            Log.e(TAG, "height:" + px);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Tells the page the bar is ready once all setup above is complete.
        sendEvent(res, true, true);
    }

    private void hideAudioButton() {
        mBtnAudio.setVisibility(GONE);
        mEtContent.setVisibility(VISIBLE);
        mIvAudio.setImageResource(R.mipmap.ic_cheat_voice);
    }

    /**
     * Clears the text, returns from voice mode, hides both panels and detaches the keyboard
     * listener; no event is sent to the page.
     */
    public void finish() {
        mEtContent.setText("");
        hideAudioButton();
        hideEmotionLayout();
        hideMoreLayout();
        unbindKeyboardListen();
    }
    /**
     * The height is reported after a 200 ms delay so that visibility and margin changes have been
     * laid out first. Each call starts a new Timer, and the event is sent from that timer's
     * thread, which then ends.
     */
    public void reset() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                JSONObject res = new JSONObject();
                int px = mLLContent.getHeight();
                try {
                    res.put("type","resize");
                    res.put("height",px);
                    Log.e(TAG, "height:" + px);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendEvent(res, true, true);
                timer.cancel();
            }
        }, 200);
    }

    /**
     * Reports a height of 0 to the page without changing anything in the view.
     */
    public void hide() {
        JSONObject res = new JSONObject();
        try {
            res.put("type","resize");
            res.put("height",0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent(res, true, true);
    }

    private void unbindKeyboardListen() {
        SoftKeyBoardListener.clearListener();
    }

    public void sendEvent(JSONObject res,boolean alive,boolean status) {
        PluginResult result;
        // status chooses between OK and ERROR; either way the payload is the given object.
        if (status){
            result = new PluginResult(PluginResult.Status.OK, res);
        } else {
            result = new PluginResult(PluginResult.Status.ERROR, res);
        }
        // Keeping the callback stops Cordova from releasing the JS callback after the first
        // result, so later events still reach the page.
        result.setKeepCallback(true);
        mCallbackContext.sendPluginResult(result);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.e(TAG, "postion:"+position);
        Object emojiStr = null;
        try {
            // position indexes emojiList directly, which matches because data_list was built from
            // it in the same order.
            emojiStr = emojiList.get(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject res = new JSONObject();
        try {
            res.put("type","send");
            // The tapped emoji is sent at once as a "send" event rather than inserted into the
            // field, and the field is then cleared.
            res.put("text",emojiStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mEtContent.setText("");
        sendEvent(res, true, true);
        reset();
    }
}
