/*
 * Abstract LinearLayout base for a one-key login screen. It stores the host activity, the protocol
 * name and URL, and a listener through which subclasses report three actions: authorise, choose
 * another way, and go back. Subclasses supply how the operator and phone number are shown.
 */
package com.didi.thirdpartylogin.base.onekey;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * sdk与业务解偶，view的交互
 */
public abstract class OneKeyLoginViewBase extends LinearLayout {

    protected Activity activity;
    /**
     * Plain holders for subclasses; the setters do no checks, and a subclass may override them to
     * write straight into its views instead.
     */
    protected String protocolName;
    protected String protocolUrl;
    protected OneKeyLoginListener listener;


    public OneKeyLoginViewBase(Context context) {
        super(context);
    }

    public OneKeyLoginViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OneKeyLoginViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoginViewListener(OneKeyLoginListener loginLintener) {
        this.listener = loginLintener;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setProtocolUrl(String protocolUrl) {
        this.protocolUrl = protocolUrl;
    }


    public void setProtocolName(String protocolName) {
        this.protocolName = protocolName;
    }

    /**
     * view界面显示
     */
    public abstract void setOperator(String operator);

    public abstract void setPhone(String phone);


    public interface OneKeyLoginListener {

        /**
         * 登录按钮回调到UI业务层
         */
        void onAuthorize();

        /**
         * 其它登录方式
         */
        void onOtherWay();

        /**
         * onekey -》 login
         */
        void onBack();

    }
}
