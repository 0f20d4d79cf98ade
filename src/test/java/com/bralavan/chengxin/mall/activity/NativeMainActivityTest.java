package com.bralavan.chengxin.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.R;
import com.bralavan.chengxin.net.NetConfig;
import com.bralavan.chengxin.net.ShopGatewayApiTest;
import com.bralavan.chengxin.net.impl.ApiServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.shopgw.ShopGatewayServer;

/**
 * The home screen as the guide opens it: the home template, the category tabs and the first feed
 * page come from the shop gateway stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeMainActivityTest {

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void homeShowsTheFeedFromTheShopGateway() throws Exception {
        ShopGatewayServer server = ShopGatewayApiTest.gateway();
        AppHost.start();
        if (!server.baseUrl().equals(NetConfig.baseUrl)) {
            // The host switch is read once a process: an earlier test in this one fixed it.
            NetConfig.baseUrl = server.baseUrl();
            new ApiServiceImpl(RuntimeEnvironment.getApplication());
        }
        NativeMainActivity home = Robolectric.buildActivity(NativeMainActivity.class).setup().get();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shown.clear();
            texts(home.getWindow().getDecorView(), shown);
            if (shown.contains(home.getString(R.string.home_no_more))) {
                break;
            }
            Thread.sleep(20);
        }
        // The category tabs, then the first feed page (all six goods: the last page).
        assertEquals(Arrays.asList("推荐", "水果", "蔬菜", "红富士苹果 1kg ¥9.90", "香蕉 500g ¥4.50",
                "砂糖橘 1kg ¥7.80", "西红柿 500g ¥3.20", "土豆 1kg ¥2.90", "黄瓜 500g ¥2.60",
                home.getString(R.string.home_no_more)), shown.subList(0, 10));
        assertEquals(View.GONE, home.findViewById(R.id.error_view).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.cx_home_tangram_loading).getVisibility());
    }
}
