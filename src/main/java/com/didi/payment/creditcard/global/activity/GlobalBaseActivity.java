/*
 * Gives the credit-card screens a shared base. Before the activity is created it applies a fixed
 * theme and a white status bar, it plays slide transitions on entry and on finish, and it blocks
 * screen capture when payments disallow it. It also implements the common BaseContract view
 * callbacks, sending toasts to ToastHelper and loading indicators to LoadingViews. Subclasses get
 * all of this by calling super.onCreate before their own setup.
 */
package com.didi.payment.creditcard.global.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.didi.commoninterfacelib.statusbar.StatusBarUtil;
import com.didi.global.loading.LoadingParams;
import com.didi.payment.base.utils.PayUtils;
import com.didi.payment.base.view.LoadingViews;
import com.didi.payment.creditcard.R;
import com.didi.payment.creditcard.global.contract.BaseContract;
import com.didi.sdk.util.ToastHelper;

public abstract class GlobalBaseActivity extends FragmentActivity implements BaseContract.BaseView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme runs before super.onCreate so the theme is in effect when the window and its
        // views are set up.
        applyTheme();
        super.onCreate(savedInstanceState);
        // 切换动画
        overridePendingTransition(R.anim.one_payment_creditcard_in_from_right, R.anim.one_payment_creditcard_out_to_left);
        // 不允许截屏时禁止截屏和录屏
        if (!PayUtils.isScreenshotAllowed()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    private void applyTheme() {
        setTheme(R.style.GlobalActivityTheme);
        StatusBarUtil.setStatusBarColor(this, true, getResources().getColor(R.color.white));
    }

    @Override
    public void finish() {
        // 切换动画
        overridePendingTransition(R.anim.one_payment_creditcard_in_from_left, R.anim.one_payment_creditcard_out_to_right);
        super.finish();
    }

    @Override
    public void showToast(String msg) {
        if (msg == null) {
            msg = "";
        }
        // Messages longer than 30 characters go through ToastHelper.showLongToast and shorter ones
        // through ToastHelper.showToast. A null message is shown as an empty string.
        if (msg.length() > 30) {
            ToastHelper.showLongToast(this, msg);
        } else {
            ToastHelper.showToast(this, msg);
        }
    }

    @Override
    public void hideTitleBarLoading(String msg) {
        // The msg argument is ignored; only the loading view attached to the title bar layout is
        // removed.
        LoadingViews.hide(this, R.id.layout_title_bar);
    }

    @Override
    public void showTitleBarLoading(String msg) {
        LoadingParams params = LoadingParams.newBuilder()
                .setCancelable(true)
                .setMaskColor(0x99FFFFFF)
                .build();
        // The loading view is attached to the layout_title_bar view, is built as cancelable, and
        // uses a translucent white mask.
        LoadingViews.show(this, R.id.layout_title_bar, params);
    }

    @Override
    public void hideLoading() {
        // Calls hideAll rather than the per-view hide that hideTitleBarLoading uses.
        LoadingViews.hideAll();
    }

    @Override
    public Context getContext() {
        // Returns the activity itself, so presenters can use it wherever a Context is needed.
        return this;
    }

}
