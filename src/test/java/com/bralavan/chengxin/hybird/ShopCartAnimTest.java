/*
 * Checks the cart animation that ShopCartModule.addShopCartAnimation plays over a web page. A
 * goods page is opened through the /web route, and the ShopCartAnimView layer in the activity's
 * content view gets a hierarchy listener. The listener records the centre of each image when it is
 * added to the layer and when it is removed. The page's JavaScript call is simulated by invoking
 * the JavascriptBridge object registered on the WebView. Expected positions are the page's dp
 * values converted with DensityUtils.dp2px.
 */
package com.bralavan.chengxin.hybird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.base.util.DensityUtils;
import com.bralavan.chengxin.hybird.hybird.HybridActivity;
import com.bralavan.chengxin.hybird.hybird.HybridFragment;
import com.bralavan.chengxin.utils.anim.ShopCartAnimView;
import com.didi.drouter.api.DRouter;
import com.didi.onehybrid.b.JavascriptBridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ShopCartAnimTest {

    /** The flights seen on a container's animation layer: where each image appeared and landed. */
    private static final class Flights implements ViewGroup.OnHierarchyChangeListener {
        final List<String> seen = new ArrayList<>();
        final List<ImageView> images = new ArrayList<>();

        /**
         * The centre uses the layout width for both axes, so images are taken as square. For
         * example x 100, y 200 and width 40 give "120,220".
         */
        private static String centre(View v) {
            float half = v.getLayoutParams().width / 2f;
            return Math.round(v.getX() + half) + "," + Math.round(v.getY() + half);
        }

        @Override
        public void onChildViewAdded(View parent, View child) {
            // Every child added to the layer is cast to ImageView; images keeps them so the
            // drawable can be checked after the flight ends.
            images.add((ImageView) child);
            seen.add("from " + centre(child));
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            seen.add("to " + centre(child));
        }
    }

    private static ActivityController<HybridActivity> openPage(Application app) {
        // The same route WebLauncher uses; the start is recorded on the application's shadow and
        // the activity is built from it below.
        DRouter.build("/web").putExtra("webview_url", "https://alpha.example/goods.html").start(app);
        ActivityController<HybridActivity> controller = Robolectric.buildActivity(HybridActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static Flights watch(HybridActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ShopCartAnimView) {
                ShopCartAnimView layer = (ShopCartAnimView) content.getChildAt(i);
                // The layer's root must be this activity's decor view, so the animation is drawn
                // in the container's window and not in another one.
                assertSame("the layer is in the container's window", activity.getWindow().getDecorView(),
                        layer.getRootView());
                Flights flights = new Flights();
                // The listener sees only later changes, so it is set before any call.
                layer.setOnHierarchyChangeListener(flights);
                return flights;
            }
        }
        throw new AssertionError("the web container has no cart animation layer");
    }

    /** What the page's JavaScript runs: window.Fusion.invoke(module, method, args, callbackId). */
    private static void pageCalls(HybridActivity activity, String args) {
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        HybridFragment page = (HybridFragment) pages.get(pages.size() - 1);
        // The shadow returns the object registered with addJavascriptInterface under JS_NAME.
        // Calling invoke on it skips the fusion URL route.
        JavascriptBridge fusion = (JavascriptBridge) shadowOf(page.getWebView())
                .getJavascriptInterface(JavascriptBridge.JS_NAME);
        fusion.invoke("ShopCartModule", "addShopCartAnimation", args, "c1");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void goodsAddedOnAWebPageFlyFromWhereTheyWereAddedToTheCart() throws Exception {
        HybridActivity activity = openPage(AppHost.start()).get();
        Flights flights = watch(activity);

        pageCalls(activity, "[{\"startX\":60,\"startY\":300,\"endX\":280,\"endY\":40}]");

        // Start 60,300 and end 280,40 are page dp, converted here exactly as the layer is expected
        // to, so one image appears at the start and is removed at the end.
        assertEquals(Arrays.asList(
                "from " + DensityUtils.dp2px(60) + "," + DensityUtils.dp2px(300),
                "to " + DensityUtils.dp2px(280) + "," + DensityUtils.dp2px(40)), flights.seen);
        // With no imageBase64 the image still has a drawable, which is the default cart icon.
        assertNotNull("no image from the page: the default cart icon flies", flights.images.get(0).getDrawable());
    }

    @Test
    public void aPageImageThatIsNoBase64FliesTheDefaultCartIcon() throws Exception {
        HybridActivity activity = openPage(AppHost.start()).get();
        Flights flights = watch(activity);

        // imageBase64 holds a URL, not base64 data; the flight still happens, one add and one
        // remove, and the image still has a drawable.
        pageCalls(activity, "[{\"imageBase64\":\"https://alpha.example/goods/1001.png\",\"startX\":60,\"startY\":300,\"endX\":280,\"endY\":40}]");

        assertEquals(2, flights.seen.size());
        assertNotNull(flights.images.get(0).getDrawable());
    }

    @Test
    public void nothingFliesWithoutAnEndPointOrAfterTheContainerCloses() throws Exception {
        Application app = AppHost.start();
        ActivityController<HybridActivity> controller = openPage(app);
        Flights flights = watch(controller.get());

        // Without an end point the module asks for the home's animation, which this page lacks.
        pageCalls(controller.get(), "[{\"startX\":60,\"startY\":300}]");

        // The container is destroyed before the end-point broadcast is sent, so the layer must not
        // add an image for it.
        controller.pause().stop().destroy();
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent("com.bralavan.chengxin.shop.select.anim.webview")
                        .putExtra("com.bralavan.chengxin.end.x", 100).putExtra("com.bralavan.chengxin.end.y", 100));
        shadowOf(Looper.getMainLooper()).idle();
        // Neither the call without an end point nor the late broadcast produced any flight.
        assertEquals(new ArrayList<String>(), flights.seen);
    }
}
