/*
 * A TitleBar subclass with both view constructors. onUrlChanged sets dark status bar text when the
 * bar sits directly in an Activity. addRightView hands the view to the parent's right slot.
 */
package com.bralavan.chengxin.hybird.hybird.titlebar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bralavan.chengxin.core.hybird.titlebar.TitleBar;
import com.bralavan.chengxin.core.utils.StatusBarUtil;

/**
 * The web page's title bar: the title, a back slot and a right slot for the page's entries; the
 * status bar follows it as pages change.
 */
public class WebTitleBar extends TitleBar {

    public WebTitleBar(Context context) {
        super(context);
    }

    public WebTitleBar(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * 页面变化时设置状态栏颜色：深色文字配标题栏
     */
    public void onUrlChanged(String url) {
        // When the context is not an Activity itself, for example a wrapped context, the status
        // bar is left unchanged.
        if (getContext() instanceof Activity) {
            StatusBarUtil.applyStatusBarDarkText((Activity) getContext());
        }
    }

    public void addRightView(View view) {
        // Delegates to TitleBar.setRightView.
        setRightView(view);
    }
}
