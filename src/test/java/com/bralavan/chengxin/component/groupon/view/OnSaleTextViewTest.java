/*
 * Checks OnSaleTextView's sale-state line, progress bar and pre-sale text across successive
 * setData calls on one view. The goods() helper always sets a purchase limit of 2; only the state
 * and the progress percent vary, and the second test turns the limit off to check that a reused
 * view shows the threshold warning instead of keeping its earlier face.
 */
package com.bralavan.chengxin.component.groupon.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.R;
import com.bralavan.chengxin.base.mode.GrouponGoods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The groupon goods view's sale states: on sale near the stock threshold, and pre-sale with a
 * purchase limit.
 */
@RunWith(RobolectricTestRunner.class)
public class OnSaleTextViewTest {

    /**
     * goodState 1 is on sale and 0 is pre-sale in these tests; isLimit 1 with limitNumber 2 feeds
     * the pre-sale limit text.
     */
    private static GrouponGoods goods(int state, int progress) {
        GrouponGoods goods = new GrouponGoods();
        goods.setName("Apple");
        goods.setActivityPrice("9.9");
        goods.setLinePrice("19.9");
        goods.setGoodState(state);
        goods.setProgressBar(progress);
        goods.setIsLimit(1);
        goods.setLimitNumber(2);
        return goods;
    }

    @Test
    public void onSaleAtThresholdWarnsAndPreSaleShowsLimit() throws Exception {
        AppHost.start();
        OnSaleTextView view = new OnSaleTextView(RuntimeEnvironment.getApplication());
        TextView state = view.findViewById(R.id.tvSaleState);

        // On sale at 85 percent, the percent is printed as "85%" and the about-to-sell-out warning
        // takes the state line, even though a limit is set.
        view.setData(goods(1, 85));
        assertEquals("85%", ((TextView) view.findViewById(R.id.tvProgressNum)).getText().toString());
        assertEquals(view.getContext().getString(R.string.groupon_about_to_saleout), state.getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.rlProgressbarContainer).getVisibility());

        view.setData(goods(0, 10));
        // The limit number reaches the format string as the string "2".
        assertEquals(view.getContext().getString(R.string.groupon_limit_buy_text, "2"), state.getText().toString());
        // Pre-sale swaps the progress bar container for the pre-sale text.
        assertEquals(View.GONE, view.findViewById(R.id.rlProgressbarContainer).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.tvProgressPreSaleText).getVisibility());
    }

    @Test
    public void aReusedViewWithoutALimitShowsTheWarningAtTheThreshold() throws Exception {
        AppHost.start();
        OnSaleTextView view = new OnSaleTextView(RuntimeEnvironment.getApplication());
        GrouponGoods unlimited = goods(1, 10);
        unlimited.setIsLimit(0);
        // The first bind, with no limit and progress 10, leaves the view in a state the next bind
        // must undo.
        view.setData(unlimited);

        view.setData(goods(1, 85));
        // If visibility from the earlier bind were kept, the warning would stay hidden at 85
        // percent.
        assertEquals(View.VISIBLE, view.findViewById(R.id.tvSaleState).getVisibility());
    }
}
