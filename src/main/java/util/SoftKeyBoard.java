/*
 * Moves a live input bar or a chat input view above the soft keyboard when the keyboard appears.
 * SoftKeyBoardListener reports keyboard changes for the activity. On a positive height, the work
 * runs on the UI thread and branches on the action string. With "showChatBar", the input bar is
 * torn down and the chat input is pinned to the bottom with a margin equal to the keyboard height.
 * With "showLiveInputbar", the input bar gets a screen-height layout and the same margin.
 */
package util;

import CylaRo.ChatInput;
import CylaRo.LiveInputBar;
import CylaRo.SoftKeyBoardListener;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SoftKeyBoard {
    /**
     * Becomes null once a showChatBar event has removed it.
     */
    public LiveInputBar inputBar;
    public ChatInput chatInputView;
    private ViewGroup rootGroup;

   public SoftKeyBoard(LiveInputBar inputBar,ChatInput chatInputView,ViewGroup rootGroup){
        this.inputBar = inputBar;
        this.chatInputView = chatInputView;
        this.rootGroup = rootGroup;
    }

    //当用户点击屏幕某个地方弹出键盘时键盘会遮挡输入框，输入框滑动到键盘上面。收起键盘输入框还在键盘上面
    public void addOnSoftKeyBoardVisibleListener(final Activity activity, final String action ) {
        SoftKeyBoardListener.setListener(activity, new OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                Log.e("Ionicsoufkeyboard", "键盘弹出 高度:" + height);
                // A zero or negative height is ignored.
                if (height > 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // action must be non-null, since equals is called on it here.
                            if (action.equals("showChatBar")) {
                                if (inputBar != null) {
                                    // The bar is finished, hidden and detached, then its reference
                                    // is dropped, so later events skip it and showLiveInputbar no
                                    // longer has a bar to move.
                                    inputBar.finish();
                                    inputBar.setVisibility(View.GONE);
                                    rootGroup.removeView(inputBar);
                                    inputBar = null;
                                }
                                if (chatInputView != null) {
                                    // The cast requires FrameLayout params, meaning a FrameLayout
                                    // parent; any other parent throws ClassCastException.
                                    FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) chatInputView.getLayoutParams();
                                    param.gravity = Gravity.BOTTOM;
                                    // For a keyboard 800 px high, the bottom margin of 800 lifts
                                    // the view's lower edge to the keyboard's top.
                                    param.setMargins(0, 0, 0, height);
                                    chatInputView.setLayoutParams(param);
                                    chatInputView.setBackgroundColor(Color.TRANSPARENT);

                                }
                            } else if ("showLiveInputbar".equals(action)) {
                                if (inputBar != null) {
                                    FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) inputBar.getLayoutParams();
                                    param.gravity = Gravity.BOTTOM;
                                    // The bar is sized to the height from UIUtils.getSceenHeight
                                    // instead of keeping its own height.
                                    param.height = UIUtils.getSceenHeight(activity);
                                    param.setMargins(0, 0, 0, height);
                                    inputBar.setLayoutParams(param);
                                    inputBar.setBackgroundColor(Color.TRANSPARENT);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void keyBoardHide() {
                // Nothing is restored on hide, so the views keep their raised layout.
                Log.e("Ionicsoufkeyboard", "键盘收起");
            }
        });
    }
}
