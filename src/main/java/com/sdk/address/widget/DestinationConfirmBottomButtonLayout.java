package com.sdk.address.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.sdk.address.R;

/**
 * Bottom bar that swallows all touches so they do not fall through to views beneath it.
 */
public class DestinationConfirmBottomButtonLayout extends RelativeLayout {
    public DestinationConfirmBottomButtonLayout(Context context) {
        super(context);
        initView();
    }

    public DestinationConfirmBottomButtonLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.poi_one_address_destination_bottom_layout, this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
