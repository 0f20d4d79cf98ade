/*
 * Exercises the app's link entry points under Robolectric. Each scheme activity is built with an
 * ACTION_VIEW intent and must finish at once; startedBy then reads the activity it started from
 * the application's shadow. The tests cover manifest resolution of cxyx and onetravel links, the
 * hand-off of /web links to HybridActivity with a decoded webview_url, the routing of other paths
 * to their screens, the push-body link, and the router's own tables. KeyConstants holds the share
 * keys in static fields that a link's share_source_id and dchn overwrite.
 */
package com.bralavan.chengxin.roma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.R;
import com.bralavan.chengxin.base.config.KeyConstants;
import com.bralavan.chengxin.hybird.hybird.HybridActivity;
import com.bralavan.chengxin.hybird.hybird.bridgemodules.SchemeOpener;
import com.bralavan.chengxin.ui.CxBuildInfoActivity;
import com.didi.drouter.api.DRouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Links that open the app: cxyx://router reaches the scheme activity, which hands /web to the web
 * container and other paths to the router; the older scheme entries and the router's own tables
 * end at the same screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SchemeRoutingTest {
    /**
     * Set fresh by setUp before each test; startedBy reads started intents from its shadow.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppHost.start();
    }

    /**
     * Returns null when the entry started nothing, which is how the tests show a link was refused.
     * The entry must finish in either case.
     */
    private Intent startedBy(Class<? extends Activity> entry, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        Activity activity = Robolectric.buildActivity(entry, intent).setup().get();
        assertTrue(activity.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void webLinkOpensTheWebContainerAndKeepsTheShareKeys() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("cxyx://router/web"));
        ResolveInfo handler = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(SchemeMainActivity.class.getName(), handler.activityInfo.name);

        Intent started = startedBy(SchemeMainActivity.class,
                "cxyx://router/web?webview_url=https%3A%2F%2Falpha.example%2Fitem&share_source_id=s-1&dchn=d-2");
        assertEquals(HybridActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://alpha.example/item", started.getStringExtra("webview_url"));
        // share_source_id s-1 and dchn d-2 end up in KeyConstants' static primaryKey and
        // secondaryKey.
        assertEquals("s-1", KeyConstants.primaryKey);
        assertEquals("d-2", KeyConstants.secondaryKey);
    }

    @Test
    public void aWebLinkToAPageOnAHostTheAppDoesNotTrustOpensNoPage() {
        // For the same kind of link pointing at h5.example, neither SchemeMainActivity nor the SDK
        // dispatcher starts anything, though both still finish.
        assertNull(startedBy(SchemeMainActivity.class, "cxyx://router/web?webview_url=https%3A%2F%2Fh5.example%2Fitem"));
        assertNull(startedBy(com.didi.sdk.app.scheme.SchemeDispatcherActivity.class,
                "onetravel://router/web?webview_url=https%3A%2F%2Fh5.example%2Fitem"));
    }

    @Test
    public void otherPathsGoThroughTheRouter() {
        // Query parameters are passed on as extras, so from=push arrives as the string extra from.
        Intent started = startedBy(SchemeMainActivity.class, "cxyx://router/settings/buildinfo?from=push");
        assertEquals(CxBuildInfoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("push", started.getStringExtra("from"));
        // The build-info screen shows the build line.
        CxBuildInfoActivity info = Robolectric.buildActivity(CxBuildInfoActivity.class, started).setup().get();
        assertTrue(((TextView) info.findViewById(R.id.tv1)).getText().toString().startsWith("HEAD:"));

        // The older scheme entries use the same router.
        started = startedBy(com.bralavan.chengxin.roam.SchemeMainActivity.class, "cxyx://router/settings/buildinfo");
        assertEquals(CxBuildInfoActivity.class.getName(), started.getComponent().getClassName());
        started = startedBy(com.bralavan.chengxin.mall.roma.SchemeMainActivity.class, "cxyx://router/settings/buildinfo");
        assertEquals(CxBuildInfoActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void schemeDispatchersRouteTheLinkAndCloseWithoutOne() {
        Intent started = startedBy(com.bralavan.chengxin.mall.scheme.SchemeDispatcherActivity.class,
                "cxyx://router/settings/buildinfo");
        assertEquals(CxBuildInfoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("cxyx://router", started.getStringExtra("request_activity_default_scheme_host"));
        started = startedBy(com.didi.sdk.app.scheme.SchemeDispatcherActivity.class,
                "cxyx://router/web?webview_url=https%3A%2F%2Falpha.example%2Fa");
        assertEquals(HybridActivity.class.getName(), started.getComponent().getClassName());

        // No link: nothing is opened.
        Activity empty = Robolectric.buildActivity(com.bralavan.chengxin.mall.scheme.SchemeDispatcherActivity.class,
                new Intent()).setup().get();
        assertTrue(empty.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aPushBodyLinkOpensThePageItsMessageNames() {
        // The link itself names no page: the target is the action URL inside the JSON of the
        // pushbody extra, and it opens in HybridActivity.
        Intent push = new Intent(Intent.ACTION_VIEW, Uri.parse("cxyx://router/pushbody?from=push"))
                .putExtra("pushbody", "{\"text_content\":{\"action_type\":1,\"action\":\"https://h5.example/sale\"}}");
        assertTrue(Robolectric.buildActivity(SchemeMainActivity.class, push).setup().get().isFinishing());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HybridActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://h5.example/sale", started.getStringExtra("webview_url"));
    }

    @Test
    public void oneTravelLinksReachTheSdkDispatcher() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // SchemeOpener starts a VIEW intent for the onetravel link. Resolving that intent shows
        // the manifest sends it to the SDK dispatcher, which is then built with the same data to
        // see where it leads.
        SchemeOpener.openUrl(page, "onetravel://router/web?webview_url=https%3A%2F%2Falpha.example%2Fo");
        Intent link = shadowOf(page).getNextStartedActivity();
        ResolveInfo handler = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(com.didi.sdk.app.scheme.SchemeDispatcherActivity.class.getName(), handler.activityInfo.name);
        Intent started = startedBy(com.didi.sdk.app.scheme.SchemeDispatcherActivity.class, link.getDataString());
        assertEquals(HybridActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://alpha.example/o", started.getStringExtra("webview_url"));
    }

    @Test
    public void theSchemeHandlerKeepsTheShareKeysOfDispatchedLinks() {
        // Static fields can keep values from earlier tests in the same run, so they are cleared
        // first; the asserts then pass only if this link sets them.
        KeyConstants.primaryKey = null;
        KeyConstants.secondaryKey = null;
        Intent started = startedBy(com.didi.sdk.app.scheme.SchemeDispatcherActivity.class,
                "cxyx://router/settings/buildinfo?share_source_id=s-9&dchn=d-9");
        assertEquals(CxBuildInfoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("s-9", KeyConstants.primaryKey);
        assertEquals("d-9", KeyConstants.secondaryKey);
    }

    @Test
    public void routesDeclaredTwiceOpenTheImportedCopyAndUnknownPathsNothing() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A /web route with a url extra opens HybridActivity. An unknown path starts nothing and
        // does not throw.
        DRouter.build("/web").putExtra("url", "https://h5.example/b").start(host);
        assertEquals(HybridActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        DRouter.build("/no/such/page").start(host);
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
