/*
 * Exercises the settings screen reached two ways, through the /Settings route and through the web
 * mine page's bridge call. It checks the screen's links, the hidden build-info entry, logout and
 * account write-off, and also cache clearing on the older SettingActivity. Each test runs against
 * a fresh PassportStandIn started in setUp and stopped in tearDown; its host is handed to
 * LoginServiceImpl through a system property before the login service is initialised. Links are
 * checked by draining the main looper and reading the next activity the application started, which
 * must be the web container with the URL in its webview_url extra.
 */
package com.bralavan.chengxin.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.LoginServiceImpl;
import com.bralavan.chengxin.R;
import com.bralavan.chengxin.base.login.LoginManager;
import com.bralavan.chengxin.base.login.LoginServiceLocator;
import com.bralavan.chengxin.base.mode.UserInfo;
import com.bralavan.chengxin.core.hybird.titlebar.TitleBar;
import com.bralavan.chengxin.hybird.hybird.HybridActivity;
import com.bralavan.chengxin.hybird.hybird.HybridFragment;
import com.bralavan.chengxin.hybird.web.WebLauncher;
import com.bralavan.chengxin.mall.set.SettingActivity;
import com.bralavan.chengxin.net.NetConfig;
import com.bralavan.chengxin.ui.CxBuildInfoActivity;
import com.didi.drouter.api.DRouter;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.session.LoginSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.List;

import passport.PassportStandIn;

/**
 * The settings screen as the web mine page and the router open it (/Settings): links into the web container, the hidden
 * build-info entry, log out through the login SDK, and account write-off.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;
    private PassportStandIn passport;

    @Before
    public void setUp() throws Exception {
        passport = new PassportStandIn(0);
        passport.start();
        app = AppHost.start();
        // Set before init on the next line, so the passport host is already in place when the
        // login service is initialised.
        System.setProperty(LoginServiceImpl.PASSPORT_HOST_PROPERTY, passport.getHost());
        LoginServiceLocator.getService().init(app);
    }

    @After
    public void tearDown() {
        passport.stop();
    }

    /**
     * Starts the /Settings route on the application and confirms it resolved to SettingsActivity.
     * It then builds that activity from the very intent the router produced, so the intent's
     * extras are kept.
     */
    private SettingsActivity open() {
        DRouter.build("/Settings").start(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
    }

    /** The way a user gets there: the web "mine" page asks the bridge's settings module. */
    private SettingsActivity openFromTheMinePage() {
        WebLauncher.open(app, "https://alpha.example/mine.html", false);
        HybridActivity container = Robolectric.buildActivity(HybridActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Idling lets the container attach its HybridFragment; the newest fragment in the manager
        // is taken as the page that holds the web view.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> pages = container.getSupportFragmentManager().getFragments();
        WebView webView = ((HybridFragment) pages.get(pages.size() - 1)).getWebView();
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "fusion://invoke?module=SettingsModule&method=open&callback_id=c1&args=" + Uri.encode("[{}]")));
        Intent started = shadowOf(container).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
    }

    /**
     * Drains the main looper so any posted start takes place, then requires the next app-started
     * activity to be the web container and returns its URL. Each call consumes one started intent,
     * so calls must match clicks one to one.
     */
    private String openedUrl() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HybridActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("webview_url");
    }

    @Test
    public void showsTitleAndVersionAndOpensTheLegalPages() throws Exception {
        SettingsActivity settings = openFromTheMinePage();
        assertEquals("设置", ((TitleBar) settings.findViewById(R.id.title_bar)).getTitle());
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertEquals("当前版本 " + version, ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());

        settings.findViewById(R.id.fly_user_agreement).performClick();
        assertEquals("https://short.example/agreement", openedUrl());
        settings.findViewById(R.id.fly_privacy).performClick();
        assertEquals("https://short.example/privacy", openedUrl());
        settings.findViewById(R.id.fly_platform_qualification).performClick();
        // This page's address is built from NetConfig.h5BaseUrl, unlike the two fixed agreement
        // addresses above.
        assertEquals(NetConfig.h5BaseUrl + "/mine/about/license/index", openedUrl());
    }

    @Test
    public void buildInfoOpensOnTheNinthLogoTapWithinThreeSeconds() {
        SettingsActivity settings = open();
        // Eight taps are one short of the nine needed, so nothing may open yet.
        for (int i = 0; i < 8; i++) {
            settings.findViewById(R.id.iv_logo).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        // The window closes three seconds after the first tap: the count starts again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settings.findViewById(R.id.iv_logo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // Together with the single tap above, these eight make nine taps inside one window, so the
        // build-info screen starts.
        for (int i = 0; i < 8; i++) {
            settings.findViewById(R.id.iv_logo).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CxBuildInfoActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Signs in on both sides: the passport ticket goes to LoginSession and the shop user goes
     * through the login service. Both then have to report logged in, because the logout test
     * checks that each side is cleared.
     */
    private void signIn() {
        LoginSession.getInstance().saveTicket("ticket-1");
        UserInfo info = new UserInfo();
        info.userId = "1001";
        info.jwt = "jwt-1";
        LoginServiceLocator.getService().saveUserInfo(info);
        assertTrue(LoginManager.getInstance().isLogin());
        assertTrue(OneLoginFacade.getStore().isLoggedIn());
    }

    @Test
    public void logoutAsksThenSignsOutOfShopAndPassport() {
        signIn();
        SettingsActivity settings = open();

        settings.findViewById(R.id.tv_logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LogoutDialog);
        // The negative button must leave both the login state and the screen untouched.
        dialog.findViewById(R.id.dialog_btn_negative).performClick();
        assertTrue(LoginManager.getInstance().isLogin());
        assertFalse(settings.isFinishing());

        settings.findViewById(R.id.tv_logout).performClick();
        // Confirming must sign out of both the shop login and the one-login store, and finish the
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
        assertFalse(LoginManager.getInstance().isLogin());
        assertFalse(OneLoginFacade.getStore().isLoggedIn());
        assertTrue(settings.isFinishing());
    }

    /**
     * Writes apollo_toggles.json in the app's files folder, with the mall_setting_resign toggle
     * allowed and its route parameter set to the given value. The file's modified time is pushed
     * one second ahead, so that two writes within the same second still leave a later timestamp.
     */
    private void setResignRoute(String route) throws Exception {
        File toggles = new File(app.getFilesDir(), "apollo_toggles.json");
        try (FileWriter w = new FileWriter(toggles)) {
            w.write("{\"mall_setting_resign\":{\"allow\":true,\"params\":{\"mall_setting_resign_route\":\"" + route + "\"}}}");
        }
        toggles.setLastModified(toggles.lastModified() + 1000);
    }

    @Test
    public void writeOffOpensTheConfiguredWebPageElseSaysItCannot() throws Exception {
        SettingsActivity settings = open();
        // With no toggle file written yet, the tap shows ResignFailDialog and starts nothing.
        settings.findViewById(R.id.writeoff_account).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ResignFailDialog);
        assertNull(shadowOf(app).getNextStartedActivity());

        // Only a web address counts as a write-off page.
        setResignRoute("cxyx://router/resign");
        // Dismissed so that the isShowing check below can pass only if this tap shows a dialog
        // again.
        ShadowDialog.getLatestDialog().dismiss();
        settings.findViewById(R.id.writeoff_account).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());

        setResignRoute("https://h5.example/resign");
        // With an https route, the same tap opens the web container at that address.
        settings.findViewById(R.id.writeoff_account).performClick();
        assertEquals("https://h5.example/resign", openedUrl());
    }

    @Test
    public void clearCacheOnTheOlderSettingsScreenEmptiesTheCacheFolders() throws Exception {
        // The file sits in a subfolder of the cache directory, so the test covers removal of
        // nested folders and not only of top-level files.
        File cached = new File(new File(app.getCacheDir(), "img"), "a.bin");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        RecyclerView list = setting.findViewById(R.id.content_rv);
        // The list is measured and laid out by hand into a 1080 by 1920 area so that its adapter
        // binds rows; the first row must be the clear-cache entry.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView row = (TextView) list.getChildAt(0);
        assertEquals("清除缓存", row.getText().toString());
        row.performClick();
        // Drains the looper repeatedly for up to five wall-clock seconds until the done toast
        // appears; the folder checks below rely on that toast marking the end of the clearing.
        long end = System.currentTimeMillis() + 5000;
        while (!"缓存已清除".equals(String.valueOf(ShadowToast.getTextOfLatestToast())) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
        assertEquals(0, app.getCacheDir().list().length);
    }
}
