/*
 * A three-segment horizontal tab bar. setList supplies the labels and a parallel JSONArray of
 * strings, then builds three equal-width TextViews inside this LinearLayout. Selection lives in
 * each TextView's selected flag and text color, which setSelected(boolean, boolean, boolean) keeps
 * in step. Tapping an unselected segment selects it and reports its index and the JSONArray string
 * at that index to the listener. setList must run before setSelected, because the three views are
 * null until then.
 */
package UI;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmelio.miyoulive.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SegmentedControl extends LinearLayout {

    /** 用于Segment被点击的回调监听器 */
    private onSegmentViewClickListener segmentListener;

    /**
     * Must hold at least three entries, since indices 0 to 2 give the labels; a null entry falls
     * back to a built-in default label.
     */
    private List<String> list;
    /**
     * The strings at indices 0 to 2 go to the listener for the matching segment. They are read at
     * click time, so the array must still hold three entries then.
     */
    JSONArray jsonArray;
    private TextView chatwTextView;
    private TextView fullstackTextView;
    private TextView roomTextView;
    /**
     * Applied to the selected segment's text, while on goes to the unselected ones. Both are
     * resolved once per instance during construction.
     */
    ColorStateList off=getResources().getColorStateList(R.color.chatselect);
    ColorStateList on=getResources().getColorStateList(R.color.onchatselect);

    public SegmentedControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SegmentedControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SegmentedControl(Context context) {
        super(context);
    }

    /**
     * 设置List，并且一创建就会访问initView()
     * @param list
     */
    public void setList(List<String> list, JSONArray jsonArray) {
        this.list = list;
        this.jsonArray=jsonArray;
        // Calling setList again rebuilds the three segments from scratch and resets the selection
        // to the first one.
        initView();
    }



    private void initView() {
        chatwTextView = new TextView(getContext());
        roomTextView = new TextView(getContext());
        fullstackTextView = new TextView(getContext());

        // Zero width with weight 1 splits the control's width into equal thirds; for example, 300
        // px gives about 100 px each before margins.
        chatwTextView.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        roomTextView.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        fullstackTextView.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        chatwTextView.setText(list.get(0) != null ? list.get(0) : "聊天");
        roomTextView.setText(list.get(1) != null ? list.get(1) : "房间");
        fullstackTextView.setText(list.get(2) != null ? list.get(2) : "全站");
        chatwTextView.setGravity(Gravity.CENTER);
        roomTextView.setGravity(Gravity.CENTER);
        fullstackTextView.setGravity(Gravity.CENTER);

        // Clears the earlier segments so that repeated setList calls never leave more than three
        // children.
        removeAllViews();
        addView(chatwTextView);
        addView(roomTextView);
        addView(fullstackTextView);
        invalidate();

        // Padding and margins are raw pixel values. Only the first two segments get an 8 px right
        // margin, which leaves a gap between neighbours but none after the last one.
        chatwTextView.setPadding(7,5,7,5);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) chatwTextView.getLayoutParams();
        lp.setMargins(0,0,8,0);
        chatwTextView.setLayoutParams(lp);
        roomTextView.setPadding(7,5,7,5);
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) roomTextView.getLayoutParams();
        lp1.setMargins(0,0,8,0);
        roomTextView.setLayoutParams(lp1);
        fullstackTextView.setPadding(7,5,7,5);
        setSegmentTextSize(12);
        chatwTextView.setBackgroundResource(R.drawable.chatitemselect);
        roomTextView.setBackgroundResource(R.drawable.chatitemselect);
        fullstackTextView.setBackgroundResource(R.drawable.chatitemselect);
        // Starts with the first segment selected. The other two keep the TextView default text
        // color until setSelected(...) is first called.
        chatwTextView.setSelected(true);
        chatwTextView.setTextColor(off);


        chatwTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the segment that is already selected returns early, so the listener
                // fires only when the selection changes.
                if (chatwTextView.isSelected())
                    return;
                setSelected(true, false,false);
                if (segmentListener != null) {
                    try {
                        // A JSONException from getString is caught and printed. The listener then
                        // gets no call, although the selection has already changed.
                        segmentListener.onSegmentViewClick(chatwTextView, 0,jsonArray.getString(0)!= null ? jsonArray.getString(0) : "输入聊天内容");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        roomTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (roomTextView.isSelected())
                    return;
                setSelected(false, true,false);
                if (segmentListener != null) {
                    try {
                        segmentListener.onSegmentViewClick(roomTextView, 1,jsonArray.getString(1)!= null ? jsonArray.getString(1) : "需要房间卡或2万金币");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        fullstackTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (fullstackTextView.isSelected())
                    return;
                setSelected(false, false,true);
                if (segmentListener != null) {
                    try {
                        segmentListener.onSegmentViewClick(fullstackTextView, 2,jsonArray.getString(2)!= null ? jsonArray.getString(2) : "需要全站卡或10万金币");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * 设置对应位置的Segment为选定状态
     * @param toLeft
     * @param toRight
     * @param toMV
     */
    public void setSelected(boolean toLeft, boolean toRight,boolean toMV) {
         chatwTextView.setSelected(toLeft);
         roomTextView.setSelected(toRight);
         fullstackTextView.setSelected(toMV);
        // The flags are checked in order, so when more than one is true the last true one decides
        // the colors. When all are false, all three segments lose selection while their colors
        // stay as they were.
        if (toLeft){chatwTextView.setTextColor(off);
            roomTextView.setTextColor(on);
            fullstackTextView.setTextColor(on);}
        if (toRight){chatwTextView.setTextColor(on);
            roomTextView.setTextColor(off);
            fullstackTextView.setTextColor(on);}
        if (toMV){
            chatwTextView.setTextColor(on);
            roomTextView.setTextColor(on);
            fullstackTextView.setTextColor(off);}

    }

    /**
     * 设置Segment的字体文字大小
     * @param sizeSp
     */
    private void setSegmentTextSize(int sizeSp) {
        chatwTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeSp);
        fullstackTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeSp);
        roomTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeSp);
    }

    /**
     * 设置监听器
     * @param listener
     */
    public void setOnSegmentViewClickListener(onSegmentViewClickListener listener) {
        this.segmentListener = listener;
    }

    /** 点击回调事件 */
    public static interface onSegmentViewClickListener {
        /**
         * position is 0, 1 or 2 for the left, middle and right segment, and name is the JSONArray
         * string at that index.
         */
        public void onSegmentViewClick(View v, int position,String name);
    }
}
