/*
 * Launches a mina with no bundle server and waits for its entry page. It then creates the embed
 * class registered as WebView, binds it to that page with a src, and checks the URL loaded into
 * its web view and the user agent it set.
 */
package com.didi.dimina.container.ui.embed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.didi.dimina.container.DMConfig;
import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.DiminaSdkTest;
import com.didi.dimina.container.monitor.MinaRegistry;
import com.didi.dimina.container.monitor.Navigator;
import com.didi.dimina.container.page.DMPageFragment;
import com.didi.dimina.container.ui.embed.platform.WebEmbedView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** A page embeds a web view of the kind the SDK registers as "WebView", which loads its src. */
@RunWith(RobolectricTestRunner.class)
public class WebEmbedViewTest {

    @Test
    public void embeddedWebViewLoadsSrcAsMiniProgram() throws Exception {
        Application app = DiminaSdkTest.initSdk();
        DMConfig dmConfig = new DMConfig(app);
        dmConfig.engineConfig.setAppInfo("mp-web", "demo", 1);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DMMina mina = MinaRegistry.createMina(activity, dmConfig);
        mina.launch(null, null);
        Navigator navigator = new Navigator(activity.getSupportFragmentManager(), android.R.id.content);
        mina.setNavigator(navigator);
        // No bundle server here: the install fails and the mina opens its (empty) entry page.
        DiminaSdkTest.idleUntil(() -> navigator.getCurrentPageHolder() != null);
        DMPageFragment entry = (DMPageFragment) navigator.getCurrentPageHolder();

        // getType returns the registered class, and newInstance builds it through its no-argument
        // constructor.
        BaseEmbedView view = ViewComponentRegistry.getType("WebView").newInstance();
        // The view id is web-1, and the property map holds only src.
        view.bindView("web-1", entry.getPage(), Collections.singletonMap("src", "https://page.example/a.html"));
        // Idling the main looper runs any posted load before the URL is checked.
        shadowOf(Looper.getMainLooper()).idle();

        WebEmbedView web = (WebEmbedView) view;
        assertEquals("https://page.example/a.html", shadowOf(web.webView).getLastLoadedUrl());
        String agent = web.webView.getSettings().getUserAgentString();
        // The agent is passed as the assertion message, so a failure shows the actual string. It
        // must end with the mini-program suffix, and the next line checks that it lacks the other
        // marker string.
        assertTrue(agent, agent.endsWith("Dimina miniProgram"));
        assertFalse(agent.contains("FusionKit"));
    }
}
