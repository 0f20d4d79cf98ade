/*
 * Robolectric test that finds the groupon card on the native home through SeckillHomeTest.homeCard
 * and checks the text views of its on-sale face against the gateway's groupon goods. It then
 * clicks the card and checks that the next started activity is HybridActivity, with the goods page
 * address in its webview_url extra.
 */
package com.bralavan.chengxin.mall.component.groupon.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.bralavan.chengxin.R;
import com.bralavan.chengxin.hybird.hybird.HybridActivity;
import com.bralavan.chengxin.mall.activity.NativeMainActivity;
import com.bralavan.chengxin.mall.component.seckill.SeckillHomeTest;
import com.bralavan.chengxin.net.NetConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home's groupon card: the gateway's groupon goods at its group price; a tap opens its goods
 * page in the web container.
 */
@RunWith(RobolectricTestRunner.class)
public class GrouponHomeTest {

    @Test
    public void homeShowsTheGrouponGoodsAndATapOpensItsPage() throws Exception {
        // One-slot array so homeCard can hand back the activity it builds; the slot is null here,
        // so homeCard starts the app and gateway and signs in with its default ticket.
        NativeMainActivity[] home = new NativeMainActivity[1];
        // homeCard returns null unless both the card and its grouponOnSaleTextView are shown
        // within about six seconds, so a missing card fails at the assertNotNull below.
        MacaroonGrouponView groupon = SeckillHomeTest.homeCard(home, MacaroonGrouponView.class, R.id.grouponOnSaleTextView);
        assertNotNull(groupon);
        assertEquals("7.8折 西红柿 500g", text(groupon, R.id.tvGoodsTitle));
        assertEquals("2.50", text(groupon, R.id.tvGoodsPrice));
        assertEquals("3.90", text(groupon, R.id.tvGoodsOriginalPrice));
        // 85% sold, over the 80% mark.
        assertEquals("85%", text(groupon, R.id.tvProgressNum));
        assertEquals("即将售罄", text(groupon, R.id.tvSaleState));
        assertEquals("36人正在围观", text(groupon, R.id.tvGpOnLineNumber));

        // performClick runs the card's listener synchronously, so the start is recorded before it
        // is read.
        groupon.performClick();
        Intent next = shadowOf(home[0]).getNextStartedActivity();
        // The start can be recorded on the activity or on the application, depending on which
        // context launched it, so both shadows are tried; if neither has one, the next line
        // throws.
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(HybridActivity.class.getName(), next.getComponent().getClassName());
        // The expected url is NetConfig.h5BaseUrl followed by the goods page's hash route, with
        // goodsId 1004 for the groupon goods.
        assertEquals(NetConfig.h5BaseUrl + "/#/pages/goodsItem/goods/goods?goodsId=1004", next.getStringExtra("webview_url"));
    }

    /**
     * Casts the found view, so every id passed in must name a TextView inside the card.
     */
    private static String text(MacaroonGrouponView groupon, int id) {
        // The on-sale face comes before the sold-out one.
        return ((TextView) groupon.findViewById(id)).getText().toString();
    }
}
