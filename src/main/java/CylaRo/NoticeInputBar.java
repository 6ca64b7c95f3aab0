/*
 * Single-line notice editor shown above the soft keyboard. Send actions and size changes go to a
 * Cordova callback as JSON objects with a type field. setCallBack stores the callback and the nav
 * bar height, fills the title, text and placeholder from the args, focuses the editor after 90 ms,
 * registers a keyboard listener and reports the bar's current height. On each keyboard change the
 * listener reports a resize. On show it slides the bar's bottom margin up to the keyboard height;
 * on hide it drops the margin to the nav bar height and hides the bar. A touch that reaches this
 * view hides both the keyboard and the bar.
 */
package CylaRo;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talmelio.miyoulive.R;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

import util.UIUtils;

public class NoticeInputBar extends FrameLayout {
    private ValueAnimator mBottomLayoutAnimator;
    private Context mContext;
    private View view ;
    private EditText editText;
    private TextView noticeTip;
    private Activity activity;
    /**
     * Stays 0 until setCallBack. Every margin reset uses it as the resting bottom gap.
     */
    private int naviHeight = 0;
    private static final String TAG = "liveInputBar";
    private CallbackContext mCallbackContext;
    private ViewGroup rootGroup;
    public NoticeInputBar(Context context) {
        super(context);
    }
    private boolean mIsSoftKeyboardShowing;
    private int rootViewVisibleHeight;
    private boolean isOpen = false ;

    private boolean isinit = true;

    public NoticeInputBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext  = context;
        Log.e(TAG, "execute: ---------------- liveInputBar  2 ----- ");
        view = inflate(mContext, R.layout.layout_noticebar, this);
        editText = view.findViewById(R.id.text_notice);
        // Forces the send action so the listener below receives IME_ACTION_SEND.
        editText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        noticeTip = view.findViewById(R.id.notice_tip);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The text is captured before the field is cleared. Any other action returns
                // false, so the editor's default handling applies.
                if(actionId ==EditorInfo.IME_ACTION_SEND) {
                    JSONObject res = new JSONObject();
                    try {
                        res.put("type", "send");
                        res.put("text",editText.getText());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    editText.setText("");
                    sendEvent(res,true,true);
                    return true;
                }
                return false;
            }
        });
    }

    public NoticeInputBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The bottom margin becomes the nav bar height plus the keyboard height; for example, 48 + 700
     * gives 748 px. setMargins zeroes the other three margins.
     */
    public void keyBoardShow(int height) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.setMargins(0,0,0,naviHeight + height);
        view.setLayoutParams(params);
    }
    /**
     * Moves the bar back only while it is on screen.
     */
    public void keyBoardHide(int height) {
        if(view.isShown()) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            params.setMargins(0, 0, 0, naviHeight);
            view.setLayoutParams(params);
        }
    }
    /**
     * A missing title, placeholder or text defaults to empty. A present key that cannot be read
     * throws JSONException to the caller before any view changes.
     */
    public void setCallBack(final CallbackContext callBack, final Activity eactivity,final ViewGroup erootGroup, JSONObject argsNotice) throws JSONException {
        this.mCallbackContext    = callBack;
        this.activity            = eactivity;
        this.rootGroup            = erootGroup;
        naviHeight = UIUtils.getNavBarHeight (mContext,activity);
        String title      = "";
        String placeholder   = "";
        String text = "";
        if (argsNotice.has("title")) {
            title = argsNotice.getString("title");
        }
        if (argsNotice.has("placeholder")) {
            placeholder = argsNotice.getString("placeholder");
        }
        if (argsNotice.has("text")){
            text = argsNotice.getString("text");
        }
        noticeTip.setText(title);
        editText.setText(text);
        editText.setHint(placeholder);
        showKeyBoardLayout();
        listenKeyboardVisible();
        JSONObject res = new JSONObject();
        // view.getHeight() is already in pixels and is sent as it is.
        int px = view.getHeight();
        try {
            res.put("type", "inputbarShow");
            res.put("height", px);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent(res,true,true);
    }

    /**
     * 监听软键盘开启
     */
    private void listenKeyboardVisible() {
        // params.bottomMargin is set to height only to serve as the animation's end value. The
        // first frame writes 0, and the bar then slides up to height over 80 ms.
        SoftKeyBoardListener.setListener(view, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(final int height) {
                reset();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                params.bottomMargin = height;
                changeBottomLayoutAnimator(0,params.bottomMargin,view);
            }

            @Override
            public void keyBoardHide(int height) {
                // Only while the bar is on screen: it reports a resize, resets the margin to
                // naviHeight and makes the bar invisible, which keeps its layout space.
                if(view.isShown()) {
                    reset();
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                    params.bottomMargin = naviHeight;
                    view.setLayoutParams(params);
                    view.setVisibility(INVISIBLE);
                }
            }
        });

    }
    /**
     * 底部安全区域输入框位置，动画显示
     */
    private void changeBottomLayoutAnimator(int startHeight, int endHeight, final View hidesoftView) {
        // A running slide is ended, jumping it to its end value, before a new one replaces it.
        if (mBottomLayoutAnimator != null && mBottomLayoutAnimator.isRunning()) {
            mBottomLayoutAnimator.end();
        }
        mBottomLayoutAnimator = ValueAnimator.ofInt(startHeight, endHeight).setDuration(80);
        mBottomLayoutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (Integer) animation.getAnimatedValue();
                Log.e(TAG, "height:" + height);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) hidesoftView.getLayoutParams();
                // Only bottomMargin changes here, so the other margins keep their values, unlike
                // the setMargins calls elsewhere.
                params.bottomMargin = height;
                hidesoftView.setLayoutParams(params);
            }
        });
        mBottomLayoutAnimator.start();
    }
    /**
     * Sends the edit field's height in pixels as a resize event.
     */
    public void reset() {
        JSONObject res = new JSONObject();
        // Sent on both keyboard show and hide. The height is 0 if the editor has not been laid
        // out.
        int px = editText.getHeight();
        try {
            res.put("type", "resize");
            res.put("height", px);
            Log.e(TAG, "height:" + px );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent(res,true,true);
    }


    /**
     * Receives only touches that no child consumed. It always consumes them, closes the keyboard,
     * resets the margin and makes the bar invisible.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hideKeyBoardLayout();
        view.setVisibility(INVISIBLE);
                Log.e(TAG, " ---------------- onTouchEvent ----- ");
        return true;
    }
    /**
     * Besides closing the keyboard, it resets the bottom margin to naviHeight with setMargins,
     * which zeroes the other margins.
     */
    private void hideKeyBoardLayout() {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(),0);
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.setMargins(0,0,0,naviHeight);
        view.setLayoutParams(params);
    }
    private void showKeyBoardLayout() {
        // Runs 90 ms later. It shows the bar and puts the cursor after any prefilled text before
        // focusing and asking for the keyboard.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(VISIBLE);
                editText.setFocusable(true);
                editText.setSelection(editText.length());
                editText.requestFocus();
                InputMethodManager manager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.showSoftInput(editText,0);

            }
        },90);
    }

    /**
     * Clears the text and focus, puts the bar back at naviHeight and closes the keyboard. The
     * keyboard listener from setCallBack stays registered.
     */
    public void finish() {
        editText.setText("");
        editText.clearFocus();
        view.clearFocus();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.bottomMargin = naviHeight;
        view.setLayoutParams(params);
        hideKeyBoardLayout();
    }

    private  void unbindKeyboardListen(){
        Log.e(TAG, "notice 软键盘监听解除");
        SoftKeyBoardListener.clearListener();

    }



    /**
     * true maps to OK and false to ERROR. Keep-callback is always set, so the callback can receive
     * later events. It needs mCallbackContext from setCallBack.
     */
    public void sendEvent(JSONObject obj,boolean keepCallback,boolean status){
        PluginResult result;
        if(status) {
             result = new PluginResult(PluginResult.Status.OK, obj);
        }else{
             result = new PluginResult(PluginResult.Status.ERROR, obj);
        }
        result.setKeepCallback(true);
        this.mCallbackContext.sendPluginResult(result);
    }






}
