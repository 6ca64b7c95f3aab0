/*
 * Chat input bar laid over a WebView page. It opens the soft keyboard, slides the input area up
 * with it, and reports sent messages to a Cordova callback as JSON. The two-argument constructor
 * inflates the layout and wires the mask, the editor and the segmented control. setChatsList fills
 * the segments and records the root group. setCallBack stores the callback, the WebView and the
 * activity, then opens the keyboard and registers a keyboard listener. Keyboard changes drive
 * reset, which calls Keyboard.fireOnShowing or Keyboard.fireOnHide in the page's JavaScript, and a
 * hide also removes every LiveInputBar from the root group.
 */
package CylaRo;

import UI.SegmentedControl;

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
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmelio.miyoulive.R;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.UIUtils;

public class LiveInputBar extends FrameLayout {
    private Context mContext;
    private View view ;
    private UI.SegmentedControl segmentde;

    LinearLayout ll;
    private EditText editText;
    /**
     * Index of the last clicked segment. It stays 0 until a segment is clicked and is sent as
     * is_global with each message.
     */
    private int postion;
    private LinearLayout mask_view;
    private FrameLayout liveinput;
    private Activity activity;
    /**
     * Navigation bar height, taken in setCallBack. finish uses it as the resting bottom margin.
     */
    private int naviHeight ;
    private static final String TAG = "liveInputBar";
    private WebView        webView;
    private ValueAnimator mBottomLayoutAnimator;
    private CallbackContext mCallbackContext;
    /**
     * Root group from setChatsList. keyBoardShow uses it without a check, so setChatsList is
     * expected to run before the keyboard first opens.
     */
    private ViewGroup viewGroup;

    public LiveInputBar(Context context) {
        super(context);
    }

    public LiveInputBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext  = context;
        Log.e(TAG, "execute: ---------------- liveInputBar  2 ----- ");
        view = inflate(mContext, R.layout.layout_inputbar, this);
        mask_view = view.findViewById(R.id.mask_view);
        editText = view.findViewById(R.id.ed_room_id);
        liveinput = view.findViewById(R.id.liveinput);
        ll      = view.findViewById(R.id.ll);
        // Setting a listener makes ll clickable, so clicks on it are consumed by ll itself.
        ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Only move events are consumed, so a drag on the mask does nothing. Down and up events
        // return false, which lets the click listener below still fire.
        mask_view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() != android.view.MotionEvent.ACTION_MOVE) {
                    return false;
                }
                Log.i("liveinput_mask_view","action_move");
                return true;
            }
        });

        // A tap on the mask tells the page the keyboard is hidden through reset(0), then closes
        // the soft keyboard.
        mask_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("liveinput_mask_view","onClick");
                reset(0);
                hideKeyBoardLayout();
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                 // Only the send action is handled. The text is captured before the field is
                 // cleared. Any other action returns false, so the editor's default handling
                 // applies.
                 if(actionId ==EditorInfo.IME_ACTION_SEND) {
                     JSONObject res = new JSONObject();
                     try {
                         res.put("event", "send");
                         res.put("text",editText.getText());
                         res.put("is_global",postion);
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
        // Looked up through this view, which is the same object as view here.
        segmentde =    findViewById(R.id.segmentde);
        segmentde.setOnSegmentViewClickListener(new SegmentedControl.onSegmentViewClickListener() {
            @Override
            public void onSegmentViewClick(View v, int position,String msg) {
                 // Stores the clicked index, and the segment's msg becomes the editor hint.
                 LiveInputBar.this.postion = position;
                Log.d("LiveInoutBar","postion:"+ LiveInputBar.this.postion + ",i:" + position);
                 editText.setHint(msg);
            }
        });
    }
    /**
     * items and default_index go straight to the segmented control. erootGroup is kept for the
     * keyboard listener.
     */
    public void setChatsList(List<String> items,JSONArray default_index,ViewGroup erootGroup){
         segmentde.setList(items,default_index);
         viewGroup = erootGroup;
    }
    public LiveInputBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public void setHint(String text) {
           editText.setHint(text);
    }
    /**
     * Clears the text, sets the bottom margin back to naviHeight and drops the keyboard listener.
     * It needs setCallBack first for naviHeight, and a FrameLayout parent for the params cast.
     */
    public void finish() {
        editText.setText("");
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.setMargins(0,0,0,naviHeight);
        view.setLayoutParams(params);
        unbindKeyboardListen();

    }
    /**
     * A positive height reports the keyboard as shown with that height; zero or a negative value
     * reports it as hidden. For example, reset(0) from the mask tap calls fireOnHide.
     */
    public void reset(int height){
        Log.i("fireOnHide",height+"");
        if(height > 0){
            fireOnShowing(height);
        }else{
            fireOnHide();
        }

    }
    /**
     * Hands the keyboard height, already in px, to the page, and needs webView from setCallBack.
     * JavaScript is enabled so the javascript: URL runs.
     */
    public void fireOnShowing(int height){
        webView.getSettings().setJavaScriptEnabled(true);
        Log.e(TAG, "fireOnShowing height:" + height );
        webView.loadUrl("javascript:Keyboard.fireOnShowing(" + height + ")");
    }
    /**
     * Like fireOnShowing, it needs webView from setCallBack.
     */
    public void fireOnHide(){
        Log.i("fireOnHide","fireOnHide");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("javascript:Keyboard.fireOnHide()");
    }
    private  void unbindKeyboardListen(){
        SoftKeyBoardListener.clearListener();

    }
    private void hideKeyBoardLayout() {

        // Hides the keyboard only when the input method manager reports itself active, using the
        // editor's window token.
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(),0);
        }

    }
    private void showKeyBoardLayout() {
        // Runs 100 ms later on the editor's queue. It makes the editor focusable, focuses it, asks
        // for the keyboard and makes the bar visible.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.setFocusable(true);
                editText.requestFocus();
                InputMethodManager manager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.showSoftInput(editText,0);
                view.setVisibility(View.VISIBLE);
                JSONObject res = new JSONObject();
                int px = 800;
                try {
                    res.put("type", "inputbarShow");
                    res.put("height", px);
                    Log.e(TAG, "height:" + px );
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },100);
    }
    /**
     * The callback and webView are stored before showKeyBoardLayout and the listener, because
     * their handlers use them. Only the first hint entry is used, and a bad entry is logged and
     * ignored. A null hint or text leaves the editor unchanged.
     */
    public  void setCallBack(CallbackContext callBack,  WebView ewebView,Activity eactivity, JSONArray hint,String text) {
        this.mCallbackContext    = callBack;
        this.activity            = eactivity;
        this.webView             = ewebView;
        naviHeight = UIUtils.getNavBarHeight (mContext,activity);
        if(hint != null) {
                try {
                    editText.setHint(hint.getString(0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

        }
        if(text != null){
            editText.setText(text);
        }
        showKeyBoardLayout();
         listenKeyboardVisible();
    }

    /**
     * 监听软键盘开启
     */
    private void listenKeyboardVisible() {

        // Registered on view. On show, the page gets the height, any touch on the root group
        // closes the keyboard, and liveinput's bottom margin slides up to the keyboard height.
        SoftKeyBoardListener.setListener(view, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(final int height) {
                  viewGroup.setOnTouchListener(new OnTouchListener() {
                      @Override
                      public boolean onTouch(View v, MotionEvent event) {
                           hideKeyBoardLayout();
                          return true;
                      }
                  });
                  reset(height);
                  // Only the fourth argument's layout params change, so liveinput moves. For
                  // example, with a 900 px keyboard its bottom margin goes from 0 to 900 over 150
                  // ms.
                  changeBottomLayoutAnimator(0,height,view,liveinput);
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void keyBoardHide(int height) {
                  // Only reacts while this bar is on screen. It removes every LiveInputBar child
                  // from viewGroup, including this one, and the touch listener set on show;
                  // viewGroup must be set or the removal is skipped.
                  if(view.isShown()){
                        reset(0);
                        if(viewGroup != null){
                             // Runs backwards so removing a child does not shift the indexes still
                             // to be visited.
                             for (int i = viewGroup.getChildCount() - 1 ; i >= 0; i--) {
                                  if (viewGroup.getChildAt(i) instanceof LiveInputBar) {
                                        viewGroup.getChildAt(i).setVisibility(View.GONE);
                                        viewGroup.removeViewAt(i);
                                  }
                             }
                             viewGroup.setOnTouchListener(null);
                         }
                      view.setVisibility(View.INVISIBLE);
                  }
            }
         });

    }
    /**
     * 底部安全区域输入框位置，动画显示
     */
    private void changeBottomLayoutAnimator(int startHeight, int endHeight, final View liveinput,final View hidesoftView) {
        // Ends a slide that is still running, which jumps it to its end value, before the new one
        // starts.
        if (mBottomLayoutAnimator != null && mBottomLayoutAnimator.isRunning()) {
            mBottomLayoutAnimator.end();
        }
        Log.i("LiveInputBar","执行Animation");
        mBottomLayoutAnimator = ValueAnimator.ofInt(startHeight, endHeight).setDuration(150);
        mBottomLayoutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame sets the bottom margin to the current value. setMargins also zeroes
                // the other three margins, and hidesoftView must have FrameLayout params.
                int height = (Integer) animation.getAnimatedValue();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) hidesoftView.getLayoutParams();
                params.bottomMargin = height;
                params.setMargins(0,0,0,height);
                hidesoftView.setLayoutParams(params);
            }
        });
        mBottomLayoutAnimator.start();
    }
    /**
     * true maps to OK and false to ERROR. Keep-callback is always set, so the same callback can
     * receive later events. It needs mCallbackContext from setCallBack.
     */
    public void sendEvent(JSONObject obj, boolean keepCallback,boolean status){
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
