/*
 * Inflates the waypoint add-finished layout into a FrameLayout from any of its three constructors.
 * It returns true for every touch that reaches it, so touches its children leave unhandled stop
 * here instead of reaching views behind it.
 */
package com.sdk.address.waypoint.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sdk.address.R;

/**
 * 途经点添加完成view
 */
public class WayPointBottomPoiAddFinishView extends FrameLayout {
    public WayPointBottomPoiAddFinishView(@NonNull Context context) {
        super(context);
        initView();
    }

    public WayPointBottomPoiAddFinishView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WayPointBottomPoiAddFinishView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Called by each constructor, so the view has the same content however it is created.
     */
    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.way_point_poi_add_finish_view, this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //消费所有触摸事件
        return true;
    }


}
