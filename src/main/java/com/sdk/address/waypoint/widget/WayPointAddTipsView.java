/*
 * Shows a tips bubble for the input box's add-waypoint button by inflating its layout into itself
 * and placing itself at its parent's right edge. It is 45dp high, with a negative 12dp top margin
 * so it rises above its slot, and an 8dp right margin. It passes touches on to normal handling
 * only inside a narrow horizontal band near the screen's right edge and swallows all others.
 */
package com.sdk.address.waypoint.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sdk.address.util.RecSugUtil;
import com.sdk.address.R;
import com.sdk.address.util.AddressUtil;

/**
 * 输入框加点按钮提示气泡view
 */
public class WayPointAddTipsView extends RelativeLayout {
    private int screenWidth;
    private int leftInset;
    private int rightInset;
    public ImageView closeView;
    public WayPointAddTipsView(Context context) {
        super(context);
        // Screen width and both insets are read once, in pixels, when the view is built, and
        // onTouchEvent uses them for every event.
        screenWidth = RecSugUtil.getScreenWidth(context);
        rightInset = AddressUtil.dp2px(getContext(), 8f);
        leftInset = AddressUtil.dp2px(getContext(), 25f);
        initView();

    }
    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.way_point_tips_layout_view, this);
        closeView = (ImageView) findViewById(R.id.way_point_address_click_tips_close);
        int viewHeight = AddressUtil.dp2px(getContext(), 45f);
        int margin_top = AddressUtil.dp2px(getContext(), 12f);
        int margin_right = AddressUtil.dp2px(getContext(), 8f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, viewHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.topMargin = -margin_top;
        params.rightMargin = margin_right;
        setLayoutParams(params);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //屏蔽掉弹框以外的触摸事件
        if(event.getRawX() > (screenWidth - leftInset) && event.getRawX() < (screenWidth - rightInset)){
            return super.onTouchEvent(event);
        }
        // Returning true marks the event consumed, so touches outside the band end here.
        return true;
    }
}
