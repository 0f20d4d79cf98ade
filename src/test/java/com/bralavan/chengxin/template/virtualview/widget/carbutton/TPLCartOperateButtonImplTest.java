/*
 * Robolectric tests of the template cart widgets built straight from the application context, with
 * no activity or data binding. setCount is expected to show add_to_cart when the count is 0 and
 * the operate_count_container with the number otherwise, while click listeners count adds and
 * removes. setSoldOutState brings add_to_cart back disabled, and setCartCount called through the
 * AbsCartAnimationView base reaches each subclass's own count view.
 */
package com.bralavan.chengxin.template.virtualview.widget.carbutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.bralavan.chengxin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The quantity control on a feed card: add to cart, then plus and minus, and the sold-out state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TPLCartOperateButtonImplTest {

    @Test
    public void countSwitchesBetweenAddButtonAndQuantityControl() {
        TPLCartOperateButtonImpl button = new TPLCartOperateButtonImpl(RuntimeEnvironment.getApplication());
        // One-slot arrays so the listener lambdas can count clicks.
        int[] adds = {0};
        int[] removes = {0};
        button.setClickAddGoodsListener(v -> adds[0]++);
        button.setClickDeleteGoodsListener(v -> removes[0]++);

        button.setCount(0);
        View addToCart = button.findViewById(R.id.add_to_cart);
        assertEquals(View.VISIBLE, addToCart.getVisibility());
        assertEquals(View.GONE, button.findViewById(R.id.operate_count_container).getVisibility());
        // With count 0, tapping add_to_cart goes to the add listener.
        addToCart.performClick();

        button.setCount(2);
        assertEquals("2", ((TextView) button.findViewById(R.id.goods_count)).getText().toString());
        assertEquals(View.GONE, addToCart.getVisibility());
        assertEquals(View.VISIBLE, button.findViewById(R.id.operate_count_container).getVisibility());
        button.findViewById(R.id.add_goods).performClick();
        button.findViewById(R.id.minus_goods).performClick();
        // Two adds, one from add_to_cart and one from add_goods; minus_goods gives the only
        // remove.
        assertEquals(2, adds[0]);
        assertEquals(1, removes[0]);
    }

    @Test
    public void soldOutDisablesAddToCart() {
        TPLCartOperateButtonImpl button = new TPLCartOperateButtonImpl(RuntimeEnvironment.getApplication());
        button.setCount(3);
        // Sold out overrides the positive count: add_to_cart is visible again but disabled.
        button.setSoldOutState(true);
        View addToCart = button.findViewById(R.id.add_to_cart);
        assertEquals(View.VISIBLE, addToCart.getVisibility());
        assertFalse(addToCart.isEnabled());
    }

    @Test
    public void theCartCountReachesBothTemplateButtons() {
        // Typed as the shared base, so setCartCount is called through it; TPLAddCartButtonImpl
        // shows it in tv_cart_count and TPLCartOperateButtonImpl in goods_count.
        AbsCartAnimationView badge = new TPLAddCartButtonImpl(RuntimeEnvironment.getApplication());
        badge.setCartCount(3);
        assertEquals("3", ((TextView) badge.findViewById(R.id.tv_cart_count)).getText().toString());
        AbsCartAnimationView stepper = new TPLCartOperateButtonImpl(RuntimeEnvironment.getApplication());
        stepper.setCartCount(2);
        assertEquals("2", ((TextView) stepper.findViewById(R.id.goods_count)).getText().toString());
    }
}
