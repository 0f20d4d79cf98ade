/*
 * Abstract LinearLayout base for a login view. It keeps the host activity and an event listener
 * for subclasses to use, and leaves showing the phone number to them. The listener interface
 * declares no callbacks.
 */
package com.didi.thirdpartylogin.base.cmcc;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * sdk与业务解偶，view的交互
 */
public abstract class CMCCLoginViewBase extends LinearLayout {

    protected Activity activity;
    protected CMCCLoginListener listener;

    public CMCCLoginViewBase(Context context) {
        super(context);
    }

    public CMCCLoginViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMCCLoginViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置activity
     */
    public void setActtivity(Activity act) {
        activity = act;
    }

    /**
     * sdk特定的listener，具体事件回调
     */
    public void setListenerHandler(CMCCLoginListener listener) {
        // Subclasses read both protected fields directly, so set them before the view needs them.
        this.listener = listener;
    }


    /**
     * 设置显示的手机号码
     */
    public abstract void setPhone(String phone);

    /**
     * sdk界面回调事件
     */
    public interface CMCCLoginListener {
    }

}
