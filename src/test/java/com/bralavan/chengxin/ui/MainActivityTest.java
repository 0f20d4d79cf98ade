/*
 * Starts MainActivity the way the app does: /openTab is routed through DRouter and the activity is
 * built from the intent that route fires. Before each test a local mini-program bundle server is
 * started and its address set in the mait.server system property. Tests follow the open-screen
 * advert countdown and the mini program reached through MainActivity.Companion.getDmMina(),
 * together with its top page and lifecycle events. They also cover the back key, the upgrade
 * check, the advert click, the self-pickup result and the IM entry. Static state such as the login
 * session, MiniAppConfig.loginRequired and NetConfig outlives a test, so tests that change it
 * restore it in finally blocks.
 */
package com.bralavan.chengxin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.R;
import com.bralavan.chengxin.base.mode.SelfPickupInfo;
import com.bralavan.chengxin.ui.miniapp.MacaroonDiminaBridgeModule;
import com.bralavan.chengxin.tinyapp.MiniAppConfig;
import com.bralavan.chengxin.framework.utils.WebOpenHelper;
import com.bralavan.chengxin.net.NetConfig;
import com.bralavan.chengxin.net.ShopGatewayApiTest;
import com.bralavan.chengxin.net.impl.ApiServiceImpl;
import com.bralavan.chengxin.utils.AdvertStore;
import com.bralavan.chengxin.utils.AdvertisementLoader;
import com.bralavan.chengxin.messagecenter.MessageDispatcher;
import com.bralavan.chengxin.messagecenter.model.MessageInfo;
import com.bralavan.chengxin.ui.miniapp.ZDMLaunchView;
import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.DiminaSdk;
import com.didi.dimina.container.DiminaSdkTest;
import com.didi.dimina.container.monitor.EventBus2;
import com.didi.dimina.container.monitor.MinaRegistry;
import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.container.page.DMPageFragment;
import com.didi.dimina.webview.callback.JsCallback;
import com.didi.drouter.api.DRouter;
import com.didi.unifylogin.session.LoginSession;
import com.didi.mait.server.MaitBundleServer;
import com.didichuxing.upgrade.net.UpgradeRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import stubserver.upgrade.UpgradeServer;

/**
 * The /openTab route opens the mini-program host: the open-screen advert with its countdown and
 * skip, and the mini program started in content_docker from the bundle it installs from the bundle
 * server stand-in, living with its host.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Created and started in setUp, stopped in tearDown.
     */
    private MaitBundleServer bundles;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets start() pick a free port, and the port it returns goes into the property.
        bundles = new MaitBundleServer(0, new File("stubs/mait-bundle"), "1.0.0");
        System.setProperty("mait.server", "http://127.0.0.1:" + bundles.start());
    }

    @After
    public void tearDown() {
        bundles.stop();
        // Cleared so later tests in the process don't read this server's address.
        System.clearProperty("mait.server");
    }

    /** The mini program's page on top, once the bundle is installed and its entry page shows. */
    private static DMPage topPage() throws Exception {
        // Idles until the current navigator has a page holder, which happens once the bundle is
        // installed and the entry page is on the stack.
        DiminaSdkTest.idleUntil(() -> MainActivity.Companion.getDmMina().curNavigator.getCurrentPageHolder() != null);
        return MainActivity.Companion.getDmMina().curNavigator.getCurrentPageHolder().getPage();
    }

    private MainActivity open() throws Exception {
        Application app = AppHost.start();
        // MMKV's native library does not load on this host; its root directory is set as an
        // earlier initialisation in the process leaves it, so the launcher does not retry it.
        java.lang.reflect.Field rootDir = com.tencent.mmkv.MMKV.class.getDeclaredField("rootDir");
        rootDir.setAccessible(true);
        // Setting with a null target writes the static field, pointing it at a folder under the
        // app's files directory.
        rootDir.set(null, app.getFilesDir().getAbsolutePath() + "/mmkv");
        // The route only records a started intent on the shadow application, so the activity is
        // built from that intent after its component is checked.
        DRouter.build("/openTab").start(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void theMiniProgramInstallsItsBundleAndShowsItsHomePageBehindTheLaunchView() throws Exception {
        open();
        DMPage home = topPage();
        // The entry page is addressed with the difile scheme, and the bundle resolver maps it to a
        // file on disk.
        assertEquals("difile://app/pages/homepage/index.html", home.getUrl());
        // The page file is the installed bundle's, under the module SDK's folder of the app.
        String file = home.getWebViewContainer().bundleResolver.getLocalPath(home.getUrl());
        assertTrue(file, file.contains("/mait/YOUR_MINI_PROGRAM_ID/") && new File(file).isFile());
        // The host's launch view covers the first page until it has loaded.
        assertTrue(home.getChildAt(1) instanceof ZDMLaunchView);
        // The shadow WebView does not finish loading pages by itself, so onPageFinished is called
        // through its client; the launch view then leaves, and one child remains.
        android.webkit.WebView webView = home.getWebViewContainer().getWebView();
        shadowOf(webView).getWebViewClient().onPageFinished(webView, home.getUrl());
        assertEquals(1, home.getChildCount());
    }

    @Test
    public void aClickedNotificationOpensItsPageInTheMiniProgramOnceTheHomePageShows() throws Exception {
        // Reset because it is static and another test may have left it set.
        WebOpenHelper.sPaused = false;
        // The notification is dispatched before the host opens; its web route URL carries a hash
        // route, which should arrive as the mini program's page path "pages/index/index?id=3".
        MessageDispatcher.getInstance().dispatch(AppHost.start(), new MessageInfo(new JSONObject(
                "{\"linkType\":1,\"linkContent\":{\"url\":\"cxyx://router/web?url=https://h5.example/#/pages/index/index?id=3\"}}")));
        open();
        topPage();
        // The page waits for the home page, then opens on the next retry.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        DMPageFragment top = (DMPageFragment) MainActivity.Companion.getDmMina().curNavigator.getCurrentPageHolder();
        assertEquals("pages/index/index?id=3", top.getPagePath());
    }

    /** Records the minas' resume, pause and destroy events from now on. */
    public static List<String> minaEvents() {
        // Only resume, pause and destroy are recorded, as plain strings in the order they arrive.
        List<String> events = new ArrayList<>();
        DiminaSdk.registerEventListener(new EventBus2.EventListener() {
            public void onFirstPageShow(DMMina m, DMPage p) { }
            public void onPageShow(DMMina m, DMPage p) { }
            public void onAppConfigLoaded(DMMina m) { }
            public void onMinaResume(DMMina m) { events.add("resume"); }
            public void onMinaPause(DMMina m) { events.add("pause"); }
            public void onMinaDestroy(DMMina m) { events.add("destroy"); }
            public void onMinaCreate(DMMina m) { }
        });
        return events;
    }

    @Test
    public void theMinaPausesResumesAndGoesWithItsHost() throws Exception {
        List<String> events = minaEvents();
        // The check is relative to the count before, since minas from earlier tests may still be
        // registered.
        int before = MinaRegistry.getMinaCount();
        Application app = AppHost.start();
        DRouter.build("/openTab").start(app);
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        assertEquals(before + 1, MinaRegistry.getMinaCount());
        // Setup already resumed once, so pause/stop, restart/resume, then pause/stop/destroy give
        // resume, pause, resume, pause, destroy.
        host.pause().stop();
        host.restart().resume();
        host.pause().stop().destroy();
        // Idles so any posted event reaches the list before it is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("resume", "pause", "resume", "pause", "destroy"), events);
        // Destroying the host removes its mina from the registry.
        assertEquals(before, MinaRegistry.getMinaCount());
    }

    @Test
    public void countdownThenSkipShowsTheMiniProgram() throws Exception {
        MainActivity activity = open();
        TextView count = activity.findViewById(R.id.count_down_tv);
        // With no stored advert the countdown starts at 3, and one second of looper time takes it
        // to 2.
        assertEquals("3 跳过", count.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("2 跳过", count.getText().toString());

        // The mini program starts at once (no login needed) and its entry page fills content_docker.
        topPage();
        ViewGroup docker = activity.findViewById(R.id.content_docker);
        assertTrue(docker.getChildAt(0) instanceof DMPage);
        assertNotNull(MainActivity.Companion.getDmMina());
        assertSame(MainActivity.Companion.getDmMina(), WebOpenHelper.getInstance().miniApp);

        // Clicking the countdown skips the advert: the countdown view is removed and the
        // mini-program holder is released.
        count.performClick();
        assertNull(activity.findViewById(R.id.count_down_tv));
        assertNull(activity.getMiniProgramHolder());
    }

    @Test
    public void storedAdvertSetsTheCountdownAndEndsWithIt() throws Exception {
        // The advert's window runs from an hour before now to an hour after, so it is current; its
        // showSec of 2 sets where the countdown starts.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        long now = System.currentTimeMillis();
        String advert = "[{\"type\":\"1\",\"picUrl\":\"http://127.0.0.1:1/a.png\",\"path\":\"\",\"showSec\":2,"
                + "\"requestId\":\"r1\",\"startTime\":\"" + format.format(new Date(now - 3_600_000)) + "\","
                + "\"endTime\":\"" + format.format(new Date(now + 3_600_000)) + "\"}]";
        AppHost.start();
        // Stored before open so that the launch reads it.
        AdvertStore.getInstance().put("ADVERT_LIST", advert);
        MainActivity activity = open();
        assertEquals("r1", activity.getAdvertModel().requestId);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_all_view).getVisibility());
        assertEquals("2 跳过", ((TextView) activity.findViewById(R.id.count_down_tv)).getText().toString());
        // The second second of looper time takes the countdown to its end, after which the
        // full-screen advert view is removed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("1 跳过", ((TextView) activity.findViewById(R.id.count_down_tv)).getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The countdown ran out: the advert is gone and the mini program stays.
        assertNull(activity.findViewById(R.id.iv_all_view));
        topPage();
        assertTrue(((ViewGroup) activity.findViewById(R.id.content_docker)).getChildAt(0) instanceof DMPage);
    }

    @Test
    public void whenLoginIsRequiredTheMiniProgramWaitsForTheLoginOrTheAdvert() throws Exception {
        // A static flag, restored in finally so later tests see the default again.
        MiniAppConfig.loginRequired = true;
        try {
            // Logged out: the advert shows alone, and the mini program starts once it is skipped.
            MainActivity activity = open();
            ViewGroup docker = activity.findViewById(R.id.content_docker);
            assertEquals(0, docker.getChildCount());
            activity.findViewById(R.id.count_down_tv).performClick();
            topPage();
            assertTrue(docker.getChildAt(0) instanceof DMPage);

            // Logged in: the mini program starts at once, behind the advert.
            LoginSession.getInstance().saveTicket("ticket-1");
            MainActivity loggedIn = open();
            // The advert is still showing while the mini program starts behind it.
            assertNotNull(loggedIn.findViewById(R.id.count_down_tv));
            topPage();
            assertTrue(((ViewGroup) loggedIn.findViewById(R.id.content_docker)).getChildAt(0) instanceof DMPage);
        } finally {
            MiniAppConfig.loginRequired = false;
        }
    }

    @Test
    public void theFirstBackOnlyWarnsAndIsConsumed() throws Exception {
        MainActivity activity = open();
        // A true result means the key was consumed; the toast warns, a start time is recorded and
        // the activity keeps running.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出示例商城！", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getStartTime() > 0);
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void theHostChecksForAnUpgradeAndOffersANewerVersion() throws Exception {
        UpgradeServer server = new UpgradeServer();
        // start(0) picks a free port, and the returned value is read by the upgrade request
        // through HOST_SETTING.
        System.setProperty(UpgradeRequest.HOST_SETTING, server.start(0));
        try {
            // Integer.MAX_VALUE as the version code is newer than any installed version; the
            // payload is 1 KB and the upgrade is not forced.
            server.publish(Integer.MAX_VALUE, "9.9.9", new byte[1024], false);
            // A check that an earlier test in this process left in flight would still hold the guard.
            com.didichuxing.upgrade.core.UpgradeController.getInstance().initializing = false;
            open();
            AlertDialog dialog = null;
            // Waits up to 20 seconds of wall time, stepping the looper 100 ms at a time, because
            // the check answers from another thread.
            long end = System.currentTimeMillis() + 20000;
            while (dialog == null && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
                dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            }
            assertNotNull(dialog);
            assertEquals("新版本 9.9.9", shadowOf(dialog).getTitle().toString());
        } finally {
            server.stop();
            System.clearProperty(UpgradeRequest.HOST_SETTING);
        }
    }

    @Test
    public void clickingAnAdvertOfTheGatewayOpensItsPageInTheMiniProgramsWebView() throws Exception {
        String gateway = ShopGatewayApiTest.gateway().baseUrl();
        Application app = AppHost.start();
        // The same base URL switch as in the other gateway tests: the service is rebuilt only when
        // the URL changes.
        if (!gateway.equals(NetConfig.baseUrl)) {
            NetConfig.baseUrl = gateway;
            new ApiServiceImpl(app);
        }
        // A launch stores the gateway's adverts (the stand-in's data) for the next one.
        AdvertisementLoader.INSTANCE.loadAdverts();
        // The host is opened only once ADVERT_LIST in AdvertStore is non-empty, so the launch
        // reads the fetched adverts.
        DiminaSdkTest.idleUntil(() -> !AdvertStore.getInstance().getString("ADVERT_LIST").isEmpty());
        MainActivity activity = open();
        // The request id "401" comes from the gateway's advert.
        assertEquals("401", activity.getAdvertModel().requestId);
        // The mini program shows its homepage, so the advert page can open on top of it.
        DMMina mina = MainActivity.Companion.getDmMina();
        topPage();

        // Clicking the holder's root view counts as clicking the advert.
        activity.getMiniProgramHolder().getRootView().performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The splash is closed and the advert's web address opens as the mini program's web page
        // (WebViewUrlHelper wraps it), in the same page stack: no other activity is started.
        assertNull(activity.findViewById(R.id.count_down_tv));
        DMPageFragment top = (DMPageFragment) mina.curNavigator.getCurrentPageHolder();
        // The advert's address is URL-encoded into the pageUrl parameter of the mini program's
        // webview page, e.g. ':' becomes %3A, '/' %2F, '?' %3F and '=' %3D.
        assertEquals("shopping/webview/index?pageUrl=https%3A%2F%2Fh5.shop.example%2Factivity%2Ffruit%3Factivity_name%3Dfruit",
                top.getPagePath());
        // At least two children: the entry page plus the web page pushed on top of it.
        assertTrue(((ViewGroup) activity.findViewById(R.id.content_docker)).getChildCount() >= 2);
    }

    @Test
    public void theSelfPickupResultReachesTheMiniProgramsPickupCallback() throws Exception {
        MainActivity activity = open();
        DMMina mina = MainActivity.Companion.getDmMina();
        MacaroonDiminaBridgeModule module = (MacaroonDiminaBridgeModule)
                mina.getModuleEntry("MacaroonDiminaBridgeModule").getInstance(mina);
        final Object[] received = new Object[1];
        // The callback registered under openPickupSiteMapPage is where the pickup result should
        // arrive.
        module.registerJsSingleCallBack("openPickupSiteMapPage", new JsCallback() {
            @Override
            public void onResult(Object result) {
                received[0] = result;
            }
        });
        SelfPickupInfo site = new SelfPickupInfo();
        site.setUid("site-9");
        site.setAreaName("North Gate");
        site.setCityId(12);
        site.setLat(30.5);
        site.setLng(114.25);
        Intent data = new Intent().putExtra("key_selfpickup_result", site);

        // Another request code is not the self-pickup screen's: nothing reaches the mini program.
        activity.onActivityResult(200, android.app.Activity.RESULT_OK, data);
        assertNull(received[0]);

        // Request code 201 maps the site: uid to uid, area name to name, and city id and
        // coordinates to strings, e.g. 30.5 becomes "30.5" under leaderLat.
        activity.onActivityResult(201, android.app.Activity.RESULT_OK, data);
        JSONObject sent = (JSONObject) received[0];
        assertNotNull(sent);
        assertEquals("site-9", sent.getString("uid"));
        assertEquals("North Gate", sent.getString("name"));
        assertEquals("12", sent.getString("cityId"));
        assertEquals("30.5", sent.getString("leaderLat"));
        assertEquals("114.25", sent.getString("leaderLng"));
    }

    @Test
    public void theMiniProgramsMessageButtonOpensTheImMessageCenterOnlyWhenLoggedIn() throws Exception {
        // Cleared both before and after, so login state from other tests neither leaks in nor out.
        LoginSession.getInstance().clear();
        try {
            MainActivity activity = open();
            DMMina mina = MainActivity.Companion.getDmMina();
            MacaroonDiminaBridgeModule module = (MacaroonDiminaBridgeModule)
                    mina.getModuleEntry("MacaroonDiminaBridgeModule").getInstance(mina);
            // The host's IM entry view counts how many times it has opened.
            com.didi.beatles.im.access.exportUI.IMMessageEnterView entry = activity.findViewById(R.id.imEnterView);
            // The result passed to this callback is not checked.
            JsCallback ignored = new JsCallback() {
                @Override
                public void onResult(Object result) {
                }
            };

            // goNativeMsg reaches the host's IM entry view, which asks LoginChecker: logged out, it stays shut.
            module.goNativeMsg(null, ignored);
            assertEquals(0, entry.getOpenCount());

            // Once a ticket is saved, the same call opens the entry exactly once.
            LoginSession.getInstance().saveTicket("ticket-2");
            module.goNativeMsg(null, ignored);
            assertEquals(1, entry.getOpenCount());
        } finally {
            LoginSession.getInstance().clear();
        }
    }
}
