/*
 * Checks ChipView in two settings: inside the live home feed served by ShopGatewayServer, and
 * built on its own from chip lists made with Gson. In the feed, the test polls until the ll_holder
 * row has children, then expects three pure image chips with dividers and a tap that opens the
 * chip link in the web container. Built on its own, the view is checked for how the chip count
 * picks the layout and for updateChips replacing what the holder showed before. Show and hide of
 * the card go through the callback's CardController.
 */
package com.bralavan.chengxin.mall.component.chip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.R;
import com.bralavan.chengxin.base.mode.ResourceResp;
import com.bralavan.chengxin.hybird.hybird.HybridActivity;
import com.bralavan.chengxin.mall.activity.NativeMainActivity;
import com.bralavan.chengxin.mall.component.chip.view.ChipViewV4;
import com.bralavan.chengxin.mall.component.chip.view.ChipViewV5;
import com.bralavan.chengxin.mall.component.chip.view.ChipViewV6;
import com.bralavan.chengxin.net.NetConfig;
import com.bralavan.chengxin.net.ShopGatewayApiTest;
import com.bralavan.chengxin.net.impl.ApiServiceImpl;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import stubserver.shopgw.ShopGatewayServer;

/**
 * The home chips: the chip area of the home feed, filled from the gateway's chip resource position.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeChipsTest {

    /**
     * Depth-first search returning the first ChipView met, the root view included, or null.
     */
    private static ChipView find(View view) {
        if (view instanceof ChipView) {
            return (ChipView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ChipView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void homeFeedShowsTheGatewayChipsAndATapOpensTheChipLink() throws Exception {
        ShopGatewayServer server = ShopGatewayApiTest.gateway();
        AppHost.start();
        if (!server.baseUrl().equals(NetConfig.baseUrl)) {
            NetConfig.baseUrl = server.baseUrl();
            new ApiServiceImpl(RuntimeEnvironment.getApplication());
        }
        NativeMainActivity home = Robolectric.buildActivity(NativeMainActivity.class).setup().visible().get();
        ChipView chips = null;
        LinearLayout holder = null;
        // Polls up to 300 rounds of 20 ms until the holder exists and has children. The chips and
        // holder found in the last round are the ones the asserts below use.
        for (int i = 0; i < 300 && (holder == null || holder.getChildCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            chips = find(home.getWindow().getDecorView());
            holder = chips == null ? null : chips.findViewById(R.id.ll_holder);
        }
        // The gateway's three pure image chips, side by side with a line between two.
        assertEquals(View.VISIBLE, chips.getVisibility());
        // Three chips with a divider between each neighbouring pair give 3 + 2 = 5 children, so
        // index 2 is the middle chip.
        assertEquals(5, holder.getChildCount());
        assertTrue(holder.getChildAt(2).findViewById(R.id.iv_chip_view) instanceof ImageView);

        holder.getChildAt(2).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(HybridActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://h5.shop.example/activity/noon", next.getStringExtra("webview_url"));
    }

    private static List<ResourceResp.Chip> chips(int count) {
        ResourceResp.Chip[] chips = new ResourceResp.Chip[count];
        for (int i = 0; i < count; i++) {
            chips[i] = new Gson().fromJson("{\"title\": \"标签" + i + "\", \"link\": \"https://h5.example/" + i + "\"}",
                    ResourceResp.Chip.class);
        }
        return Arrays.asList(chips);
    }

    @Test
    public void theChipCountPicksTheLayoutAndOutsideThreeToSixNothingIsShown() throws Exception {
        AppHost.start();
        ChipView view = new ChipView(Robolectric.buildActivity(NativeMainActivity.class).get());
        final boolean[] shown = new boolean[1];
        // The callback returns a controller that records the card's latest show or hide in
        // shown[0].
        view.setCallback(() -> new ChipCallback.CardController() {
            @Override
            public void show() {
                shown[0] = true;
            }

            @Override
            public void hide() {
                shown[0] = false;
            }
        });
        LinearLayout holder = view.findViewById(R.id.ll_holder);

        // Each updateChips call rebuilds the holder, so the checks below see only the latest list.
        view.updateChips(chips(3));
        // Three goods cards of equal weight, no layout of its own.
        assertEquals(3, holder.getChildCount());
        view.updateChips(chips(4));
        assertTrue(holder.getChildAt(0) instanceof ChipViewV4);
        view.updateChips(chips(5));
        assertTrue(holder.getChildAt(0) instanceof ChipViewV5);
        // With six chips, a single ChipViewV6 holds them all and is the holder's only child.
        view.updateChips(chips(6));
        assertTrue(holder.getChildAt(0) instanceof ChipViewV6);
        assertEquals(1, holder.getChildCount());

        // Seven falls outside three to six, so the holder is emptied; zero chips also ends with
        // the card hidden.
        view.updateChips(chips(7));
        assertEquals(0, holder.getChildCount());
        view.updateChips(chips(0));
        assertEquals(false, shown[0]);
    }

    @Test
    public void goodsChipsAfterPureImageChipsShowAsGoodsCards() throws Exception {
        AppHost.start();
        ChipView view = new ChipView(Robolectric.buildActivity(NativeMainActivity.class).get());
        view.setCallback(() -> new ChipCallback.CardController() {
            @Override
            public void show() {
            }

            @Override
            public void hide() {
            }
        });
        // Pure image chips go first, so the second update has to switch the holder back to goods
        // cards rather than keep the image layout; three children show that it did.
        List<ResourceResp.Chip> images = chips(3);
        for (ResourceResp.Chip chip : images) {
            chip.setPureImage("https://img.example/chip.png");
        }
        view.updateChips(images);
        view.updateChips(chips(3));
        assertEquals(3, ((LinearLayout) view.findViewById(R.id.ll_holder)).getChildCount());
    }
}
