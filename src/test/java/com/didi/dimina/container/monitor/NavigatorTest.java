package com.didi.dimina.container.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.didi.dimina.container.DMConfig;
import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.DiminaSdk;
import com.didi.dimina.container.DiminaSdkTest;
import com.didi.dimina.container.bundle.config.BundleFileOps;
import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.container.page.DMPageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** A mina launched into the host's container opens its bundle's entry page, then others, and goes back. */
@RunWith(RobolectricTestRunner.class)
public class NavigatorTest {

    @Test
    public void entryPageThenNavigateAndBack() throws Exception {
        Application app = DiminaSdkTest.initSdk();
        File config = new File(BundleFileOps.getBaseDir(app, "mp-nav"), "app/app-config.json");
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), ("{\"entryPagePath\":\"pages/home/index\","
                + "\"pages\":[\"pages/home/index\",\"pages/detail/index\"]}").getBytes(StandardCharsets.UTF_8));
        List<String> shown = new ArrayList<>();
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
        assertEquals(List.of("pages/home/index", "pages/detail/index"), mina.appConfig.pages);
        shadowOf(Looper.getMainLooper()).idle();

        DMPageFragment entry = (DMPageFragment) navigator.getCurrentPageHolder();
        assertEquals("pages/home/index", entry.getPagePath());
        assertSame(entry.getPage(), ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));

        mina.navigateTo("/pages/detail/index", null, navigator.stackId);
        assertEquals(2, navigator.getPageHolders().size());
        assertEquals(List.of("first difile://app/pages/home/index.html", "show difile://app/pages/detail/index.html"), shown);

        // Going back closes at most the pages there are.
        assertTrue(navigator.navigateBack(5, 2, 0));
        assertTrue(navigator.getPageHolders().isEmpty());
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
        assertFalse(navigator.navigateBack(1, 0, 0));
    }
}
