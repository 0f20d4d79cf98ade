/*
 * Checks GrouponView's on-sale, pre-sale and sold-out faces and its countdown. bind() parses a
 * one-item GrouponInfo from JSON, with start and end times in epoch seconds, stock and goodState
 * filled in, binds it to a view hosted in a fresh activity, and idles the main looper so posted UI
 * work has run before assertions. The tests compute times from the current clock and read the
 * countdown as two-digit hour and minute fields. Each test calls AppHost.start first.
 */
package com.bralavan.chengxin.component.groupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.R;
import com.bralavan.chengxin.base.mode.GrouponInfo;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The groupon card's faces and countdown: on sale it counts down to the sale's end, before the
 * sale (pre-sale) to its start; goods without stock show the sold-out face.
 */
@RunWith(RobolectricTestRunner.class)
public class GrouponViewTest {

    /**
     * Each call builds its own activity, and the view is set as its content, so isShown() can be
     * true; a detached view never counts as shown.
     */
    private static GrouponView bind(long start, long end, int stocks, int goodState) {
        GrouponView view = new GrouponView(Robolectric.buildActivity(Activity.class).setup().get());
        ((Activity) view.getContext()).setContentView(view);
        view.bindInfo(new Gson().fromJson("{\"grouponGoods\": [{\"goodsId\": 1004, \"name\": \"西红柿 500g\","
                + " \"activityPrice\": \"2.50\", \"linePrice\": \"3.90\", \"progressBar\": 40, \"stocks\": " + stocks
                + ", \"goodState\": " + goodState + ", \"startTime\": \"" + start + "\", \"endTime\": \"" + end + "\"}]}",
                GrouponInfo.class));
        // Runs work the view posted while binding, such as the first countdown tick, before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the view
     * has no such id.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void countdownAndSaleStates() throws Exception {
        AppHost.start();
        // Seconds, the unit of startTime and endTime in the JSON.
        long now = System.currentTimeMillis() / 1000;

        // On sale, ending in 1 h 2 min 30 s.
        GrouponView onSale = bind(now - 60, now + 3750, 10, 1);
        assertTrue(onSale.findViewById(R.id.grouponOnSaleTextView).isShown());
        assertEquals("01", text(onSale, R.id.tvTimeHour));
        assertEquals("02", text(onSale, R.id.tvTimeMinute));
        assertEquals("马上抢", text(onSale, R.id.btnBuyText));

        // Before the sale: counts down to its start, 2 min 30 s away.
        GrouponView preSale = bind(now + 150, now + 3600, 10, 0);
        assertEquals("00", text(preSale, R.id.tvTimeHour));
        assertEquals("02", text(preSale, R.id.tvTimeMinute));
        assertEquals(preSale.getContext().getString(R.string.groupon_pre_add_shopping_cart), text(preSale, R.id.btnBuyText));
        assertTrue(preSale.findViewById(R.id.tvProgressPreSaleText).isShown());

        // No stock left: the sold-out face.
        GrouponView soldOut = bind(now - 60, now + 3600, 0, 1);
        assertEquals(View.GONE, soldOut.findViewById(R.id.grouponOnSaleTextView).getVisibility());
        assertTrue(soldOut.findViewById(R.id.grouponSoldOutTextView).isShown());
        // The state text is looked up inside the sold-out container, not across the whole card.
        assertEquals("已抢光，下次早点来", text(soldOut.findViewById(R.id.grouponSoldOutTextView), R.id.tvSaleStateText));

        // A sale without goods hides the card.
        onSale.bindInfo(new GrouponInfo());
        assertEquals(View.GONE, onSale.getVisibility());
    }

    @Test
    public void preSaleCountdownGoesOnToTheSaleEndOnceTheSaleStarts() throws Exception {
        AppHost.start();
        long now = System.currentTimeMillis() / 1000;
        // The sale starts in 2 s and ends 30 min 35 s later: past its start the count runs to its end.
        GrouponView preSale = bind(now + 2, now + 1835, 10, 0);
        // Sleeps in real time because the start is 2 s of wall clock away. Idling each pass runs
        // posted ticks; 40 × 100 ms gives about 4 s before the assertion reports the last minute
        // shown.
        for (int i = 0; i < 40 && !"30".equals(text(preSale, R.id.tvTimeMinute)); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("30", text(preSale, R.id.tvTimeMinute));
    }

    @Test
    public void aTapOnTheCardBeforeItsGoodsArriveDoesNothing() throws Exception {
        AppHost.start();
        GrouponView card = new GrouponView(Robolectric.buildActivity(Activity.class).setup().get());
        // performClick returns true only when a click listener ran, so the unbound card has a
        // listener and clicking it before bindInfo does not throw.
        assertTrue(card.performClick());
    }
}
