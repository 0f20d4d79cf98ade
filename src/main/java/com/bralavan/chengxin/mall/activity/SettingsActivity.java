/*
 * Shows the settings screen: a version label, entries that open the qualification, agreement and
 * privacy web pages, logout behind a confirmation dialog, account write-off, and a hidden logo-tap
 * gesture. onCreate builds the views in a fixed order. Each logo tap is posted to a main-thread
 * handler, which counts taps and zeroes the count when a 3000 ms timer message arrives. More than
 * eight taps inside one window opens the build info route. Every entry click also reports a click
 * event.
 */
package com.bralavan.chengxin.mall.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.didi.drouter.annotation.Router;
import com.didi.drouter.api.DRouter;
import com.bralavan.chengxin.base.login.LoginManager;
import com.bralavan.chengxin.hybird.BaseRawActivity;
import com.bralavan.chengxin.hybird.router.WebRouter;
import com.bralavan.chengxin.hybird.web.WebLauncher;
import com.bralavan.chengxin.mall.R;
import com.bralavan.chengxin.utils.ApolloConfigs;
import com.bralavan.chengxin.utils.EventTracker;

@Router(path =  "/Settings")
public class SettingsActivity extends BaseRawActivity {
    /**
     * Taps seen in the current window. It is only touched inside handleMessage, so all reads and
     * writes happen on the main thread.
     */
    private int clickCount;
    /**
     * Message 1 closes a tap window and message 2 is one logo tap. Both arrive through the same
     * main-looper queue, so a reset and a tap never interleave.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Timer, reset count
                    clickCount = 0;
                    break;

                case 2:
                    // Click logo
                    clickCount++;
                    // The ninth tap opens build info: the count runs 1..9, and 9 > 8. Removing
                    // every pending message drops the old reset timer, so the next tap finds no
                    // message 1 and starts a fresh 3 s window.
                    if(clickCount > 8) {
                        clickCount = 0;
                        removeCallbacksAndMessages(null);
                        openBuildInfo();
                    }
                    break;
                    default:
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set ahead of setContentView. initBaseViews runs before setupTitleBar, which reads
        // titleBar and returns early when it is null.
        useRawLayout = true;
        setContentView(R.layout.activity_settings);
        initBaseViews();
        setupTitleBar();
        setupViews();
        setupLogoClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending reset or tap messages so none are handled after the screen is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    private void openBuildInfo() {
        DRouter.build("/settings/buildinfo").start(this);
    }

    private void setupLogoClick() {
        findViewById(R.id.iv_logo).setOnClickListener(this::onLogoClick);
    }

    private void onLogoClick(View v) {
        // Only the first tap of a window schedules the reset, and later taps do not push it back.
        // All nine taps must therefore land within 3 s of the first one.
        if (!handler.hasMessages(1)) {
            handler.sendEmptyMessageDelayed(1, 3000);
        }
        // The tap is counted through the handler, not directly, so it shares one ordered queue
        // with the reset message.
        handler.sendEmptyMessage(2);
    }

    private void setupTitleBar() {
        if(titleBar == null) {
            return;
        }
        titleBar.setLeftVisible(true);
        titleBar.setTitleResAndBack(R.string.caption_mine_settings_title, this::onBackClick);
        titleBar.setRightView(null);
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * The version label fills the format resource with getVersionName(), which gives an empty name
     * when the package lookup fails.
     */
    private void setupViews() {
        ((TextView) findViewById(R.id.tv_version)).setText(String.format(
                getString(R.string.caption_mine_settings_version_no), getVersionName()));
        findViewById(R.id.fly_platform_qualification).setOnClickListener(this::onPlatformQualificationClick);
        findViewById(R.id.fly_user_agreement).setOnClickListener(this::onUserAgreementClick);
        findViewById(R.id.fly_privacy).setOnClickListener(this::onPrivacyClick);
        findViewById(R.id.tv_logout).setOnClickListener(this::onLogoutClick);
        findViewById(R.id.writeoff_account).setOnClickListener(this::onWriteOffClick);
    }

    private void onPlatformQualificationClick(View v) {
        // Jump to url
        WebLauncher.open(this, WebRouter.getBaseUrl()+"mine/about/license/index", false);
        // track
        EventTracker.trackClick("平台资质");
    }

    private void onUserAgreementClick(View v) {
        WebLauncher.open(this, "https://short.example/agreement", false);
        // track
        EventTracker.trackClick("用户服务协议");
    }

    private void onPrivacyClick(View v) {
        WebLauncher.open(this, "https://short.example/privacy", false);
        // track
        EventTracker.trackClick("隐私政策");
    }

    private void onLogoutClick(View v) {
        // track
        EventTracker.trackClick("退出登录");
        LogoutDialog dialog = new LogoutDialog(this, new LogoutDialog.OnLogoutListener() {
            @Override
            public void onConfirm() {
                // Logs out of the local login manager first, then signs out of the login SDK with
                // the application context, and only then closes the screen.
                LoginManager.getInstance().logout();
                com.didi.unifylogin.api.OneLoginFacade.getAction().signOut(getApplicationContext());
                finish();
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    private void onWriteOffClick(View v) {
        // The write-off target comes from remote config with an empty default. Only a value
        // starting with "http" is opened as a web page; anything else shows the failure dialog.
        // The click is tracked on both paths.
        String url = ApolloConfigs.getString("mall_setting_resign", "mall_setting_resign_route", "");
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            new ResignFailDialog(this).show();
        } else {
            // Jump to web
            WebRouter.open(this, url, false);
        }
        // track
        EventTracker.trackClick("注销账号");
    }

    /**
     * Looks up this app's own package with flags 0 and returns its versionName. If
     * NameNotFoundException is thrown, it falls back to "".
     */
    private String getVersionName() {
        String versionName = "";
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
