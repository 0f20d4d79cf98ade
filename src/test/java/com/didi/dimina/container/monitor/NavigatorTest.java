/*
 * Starts a MaitBundleServer that serves stubs/mait-bundle, and points the mait.server system
 * property at it. It registers a listener that records first-page and page-show events, then
 * launches a mina in a plain FragmentActivity. A Navigator is attached after launch, and the test
 * waits until the entry page holder exists. The checks then cover the app config's page list and
 * the installed entry page file, followed by a navigateTo and going back through the whole stack.
 */
package com.didi.dimina.container.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import com.didi.dimina.container.DMConfig;
import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.DiminaSdk;
import com.didi.dimina.container.DiminaSdkTest;
import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.container.page.DMPageFragment;
import com.didi.mait.server.MaitBundleServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A mina launched into the host's container installs its bundle from the bundle server, opens its
 * entry page, then others, and goes back.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigatorTest {

    @Test
    public void entryPageThenNavigateAndBack() throws Exception {
        Application app = DiminaSdkTest.initSdk();
        // Port 0; start returns the bound port, which goes into the server URL.
        MaitBundleServer server = new MaitBundleServer(0, new File("stubs/mait-bundle"), "1.0.0");
        System.setProperty("mait.server", "http://127.0.0.1:" + server.start());
        List<String> shown = new ArrayList<>();
        // Only the two show callbacks record anything, tagged "first" or "show" with the page URL,
        // so the list shows both order and kind.
        DiminaSdk.registerEventListener(new EventBus2.EventListener() {
            public void onFirstPageShow(DMMina m, DMPage p) { shown.add("first " + p.getUrl()); }
            public void onPageShow(DMMina m, DMPage p) { shown.add("show " + p.getUrl()); }
            public void onAppConfigLoaded(DMMina m) { }
            public void onMinaResume(DMMina m) { }
            public void onMinaPause(DMMina m) { }
            public void onMinaDestroy(DMMina m) { }
            public void onMinaCreate(DMMina m) { }
        });

        DMConfig dmConfig = new DMConfig(app);
        dmConfig.engineConfig.setAppInfo("mp-nav", "demo", 1);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DMMina mina = MinaRegistry.createMina(activity, dmConfig);
        mina.launch(null, null);
        // The host sets its navigator after launch; the entry page opens once the main thread is free.
        Navigator navigator = new Navigator(activity.getSupportFragmentManager(), android.R.id.content);
        mina.setNavigator(navigator);
        // The bundle is installed from the bundle server; its app config names the entry page.
        try {
            DiminaSdkTest.idleUntil(() -> navigator.getCurrentPageHolder() != null);
        } finally {
            server.stop();
            System.clearProperty("mait.server");
        }
        // The page order comes from the bundle's app config, and the first entry is the one opened
        // as the entry page.
        assertEquals(List.of("pages/homepage/index", "pages/index/index", "shopping/webview/index"), mina.appConfig.pages);

        DMPageFragment entry = (DMPageFragment) navigator.getCurrentPageHolder();
        assertEquals("pages/homepage/index", entry.getPagePath());
        String url = entry.getPage().getUrl();
        // The page URL resolves to a local path that must be an existing file, which shows the
        // bundle was installed on disk.
        assertTrue(new File(entry.getPage().getWebViewContainer().bundleResolver.getLocalPath(url)).isFile());
        // The page view itself is the first child of the content container.
        assertSame(entry.getPage(), ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));

        mina.navigateTo("/pages/index/index?id=3", null, navigator.stackId);
        assertEquals(2, navigator.getPageHolders().size());
        // The entry page is reported only through onFirstPageShow, and the next page through
        // onPageShow.
        assertEquals(List.of("first difile://app/pages/homepage/index.html", "show difile://app/pages/index/index.html?id=3"), shown);

        // Going back closes at most the pages there are.
        assertTrue(navigator.navigateBack(5, 2, 0));
        assertTrue(navigator.getPageHolders().isEmpty());
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
        // With an empty stack, navigateBack returns false.
        assertFalse(navigator.navigateBack(1, 0, 0));
    }
}
