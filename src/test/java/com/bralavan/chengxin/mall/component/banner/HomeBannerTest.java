/*
 * Runs the native home screen against ShopGatewayServer and checks the banner card. The card must
 * become visible, loop the gateway's two banners, request the fruit banner image and open that
 * banner's web page on tap. find walks the decor view tree for the BannerView, and shownPage picks
 * the pager child that sits at the current scroll offset. The test polls both until Glide holds a
 * request for the shown page.
 */
package com.bralavan.chengxin.mall.component.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.hybird.hybird.HybridActivity;
import com.bralavan.chengxin.mall.activity.NativeMainActivity;
import com.bralavan.chengxin.net.NetConfig;
import com.bralavan.chengxin.net.ShopGatewayApiTest;
import com.bralavan.chengxin.net.impl.ApiServiceImpl;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.shopgw.ShopGatewayServer;

/**
 * The banner card of the home feed: the carousel of the gateway's banner resource position, and a
 * tapped banner opening its page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeBannerTest {

    /**
     * Depth-first search that returns the first BannerView met, the root view included, or null
     * when the tree has none.
     */
    private static BannerView find(View view) {
        if (view instanceof BannerView) {
            return (BannerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BannerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page the carousel shows now. */
    private static ImageView shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return (ImageView) pager.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void homeFeedShowsTheGatewayBannersAndATapOpensTheBannerPage() throws Exception {
        ShopGatewayServer server = ShopGatewayApiTest.gateway();
        AppHost.start();
        // Points the network layer at the gateway. ApiServiceImpl is rebuilt only when the base
        // URL differs, which leaves the service as it was when an earlier test already set the
        // same address.
        if (!server.baseUrl().equals(NetConfig.baseUrl)) {
            NetConfig.baseUrl = server.baseUrl();
            new ApiServiceImpl(RuntimeEnvironment.getApplication());
        }
        NativeMainActivity home = Robolectric.buildActivity(NativeMainActivity.class).setup().get();
        BannerView bannerView = null;
        ImageView page = null;
        Request request = null;
        // Polls up to 300 rounds of 20 ms, about six seconds, idling the main looper each round,
        // until the shown page has a Glide request. The new DrawableImageViewTarget is used only
        // to read the request that Glide keeps on the view.
        for (int i = 0; i < 300 && request == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            bannerView = find(home.getWindow().getDecorView());
            if (bannerView != null && bannerView.getBanner() != null) {
                page = shownPage((ViewPager) bannerView.getBanner().getChildAt(0));
                request = page == null ? null : new DrawableImageViewTarget(page).getRequest();
            }
        }
        assertNotNull(request);
        assertEquals(View.VISIBLE, bannerView.getVisibility());
        ViewPager pager = (ViewPager) bannerView.getBanner().getChildAt(0);
        // The gateway's two banners, looping: a copy of each stands beside the other.
        assertEquals(4, pager.getAdapter().getCount());
        // The request's text is both the failure message and the thing checked: it must name the
        // fruit banner image.
        assertTrue(request.toString(), request.toString().contains("https://img.shop.example/banner/fruit.png"));

        page.performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(HybridActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://h5.shop.example/activity/fruit?activity_name=fruit", web.getStringExtra("webview_url"));
    }
}
