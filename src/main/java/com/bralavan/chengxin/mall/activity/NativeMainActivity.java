/*
 * Hosts the native home screen. onCreate binds the open-screen view, the bubble, the login bar and
 * the cart badge, adds HomeFragmentTangram to the container only on a fresh start, and keeps the
 * login bar in step with the login state. The public methods let callers reshow the open-screen
 * view and bubble, hide or refresh the login bar, and set the cart count. The view fields are null
 * until onCreate has run, which is why most methods check them.
 */
package com.bralavan.chengxin.mall.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bralavan.chengxin.base.login.LoginStateManager;
import com.bralavan.chengxin.framework.utils.WebOpenHelper;
import com.bralavan.chengxin.mall.R;
import com.bralavan.chengxin.mall.template.view.HomeFragmentTangram;
import com.bralavan.chengxin.utils.AccountUtils;
import com.didi.unifylogin.api.OneLoginFacade;

/**
 * 原生首页：承载 HomeFragmentTangram，底部栏展示购物车数量，未登录时展示登录条
 */
public class NativeMainActivity extends FragmentActivity {

    /**
     * 开屏弹窗，首页隐藏时一并隐藏
     */
    public View openScreenView;
    /**
     * 营业时间气泡
     */
    public BubbleView bubbleView;
    private View loginPanel;
    private TextView shopCartNumView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_main);
        openScreenView = findViewById(R.id.open_screen_view);
        bubbleView = findViewById(R.id.bubble_view);
        loginPanel = findViewById(R.id.login_panel);
        // Tapping the bar starts the login flow with this activity as its host.
        loginPanel.setOnClickListener(v -> OneLoginFacade.getAction().startLogin(this));
        // Each change of the observed login state rereads the account through AccountUtils rather
        // than using the value passed in.
        LoginStateManager.getInstance().getLoginState().observe(this, state -> updateLoginState());
        shopCartNumView = findViewById(R.id.tv_shop_cart_num);
        // After a recreation the fragment manager restores HomeFragmentTangram itself; adding it
        // again here would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.home_container, new HomeFragmentTangram())
                    .commit();
        }
        // Sets the bar once now, before any state change arrives.
        updateLoginState();
    }

    /**
     * 首页可见：WebOpenHelper 暂缓的页面（如通知点击）此时可以打开，同小程序首页
     */
    @Override
    protected void onResume() {
        super.onResume();
        WebOpenHelper.getInstance().setPaused(true);
    }

    /**
     * 首页重新可见时再次展示开屏弹窗和气泡
     */
    public void showOpenScreenDialog(boolean animate, boolean force) {
        if (openScreenView != null) {
            openScreenView.setVisibility(View.VISIBLE);
        }
        if (bubbleView != null) {
            bubbleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 未登录时展示登录条
     */
    public void updateLoginState() {
        if (loginPanel != null) {
            loginPanel.setVisibility(AccountUtils.isLoggedIn() ? View.GONE : View.VISIBLE);
        }
    }

    public void resetLoginState() {
        updateLoginState();
    }

    /**
     * 账号状态变化（如退出登录）后，在首页收起登录条之后再按登录状态展示
     */
    public void onLoginSuccess() {
        loginPanel.post(this::updateLoginState);
    }

    public void dismissLoginPanel() {
        if (loginPanel != null) {
            loginPanel.setVisibility(View.GONE);
        }
    }

    /**
     * 底部栏购物车数量，为 0 时隐藏
     */
    public void setShopCartNum(int num) {
        if (shopCartNumView == null) {
            return;
        }
        shopCartNumView.setText(String.valueOf(num));
        // For example, 3 shows "3"; 0 or a negative count still sets the text but hides the badge.
        shopCartNumView.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
    }

    public void updateShopCartNum(int num) {
        setShopCartNum(num);
    }
}
