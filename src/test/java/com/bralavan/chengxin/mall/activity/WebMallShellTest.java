/*
 * Builds the web-mall MainActivity and checks two things: that its web view loaded the mall
 * address, and that its second button starts the self-pickup screen, possibly after other started
 * activities.
 */
package com.bralavan.chengxin.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.R;
import com.bralavan.chengxin.hybird.hybird.CxFusionWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The older web-mall shell (registered in the manifest; nothing in the app opens it): the mall
 * page in the web container, and its button to the self-pickup screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WebMallShellTest {

    @Test
    public void showsTheMallPageAndOpensTheSelfPickupScreen() throws Exception {
        AppHost.start();
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CxFusionWebView web = shell.findViewById(R.id.web_view);
        assertNotNull(web);
        assertEquals("https://static.example/mall/index", shadowOf(web).getLastLoadedUrl());

        shell.findViewById(R.id.button2).performClick();
        Intent started;
        // The click may start other activities ahead of the self-pickup screen, so started intents
        // are drained until one names SelfPickUpSiteActivity. A null means the queue ran out
        // without it, and the assertion below fails.
        do {
            started = shadowOf(shell).getNextStartedActivity();
        } while (started != null && !SelfPickUpSiteActivity.class.getName().equals(started.getComponent().getClassName()));
        assertNotNull(started);
    }
}
