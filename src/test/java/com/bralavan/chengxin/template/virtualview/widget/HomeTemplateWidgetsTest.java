/*
 * Robolectric tests of the VirtualView template widgets on the home screen, plus the layout of the
 * page indicator dots. SeckillHomeTest.homeCard is given a one-slot array and a widget class with
 * a view id; the tests then use home[0] as the home activity and the returned progress widget as a
 * handle on a goods card. findAll walks a view tree collecting widgets of a class, and waitFor
 * drains the main looper and sleeps until a text view shows the expected text. The first two tests
 * check a card's progress, name, countdown and cart button, including a sold-out goods; the last
 * lays out dots built before any layout.
 */
package com.bralavan.chengxin.template.virtualview.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralavan.chengxin.R;
import com.bralavan.chengxin.mall.activity.NativeMainActivity;
import com.bralavan.chengxin.mall.component.seckill.SeckillHomeTest;
import com.bralavan.chengxin.template.virtualview.widget.carbutton.TPLCartOperateButtonImpl;
import com.bralavan.chengxin.template.virtualview.widget.page.TPLPageIndicatorView;
import com.bralavan.chengxin.template.virtualview.widget.progress.TPLProgressViewImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The home's VirtualView goods card: the gateway serves its template (built from the template
 * widgets) with the card, the home loads it and shows each goods with its sold progress and cart
 * button; adding puts the goods in the gateway cart; sold-out goods can't be added.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTemplateWidgetsTest {

    /**
     * Depth first; a matching view is added without looking inside it, so a matching widget nested
     * in another is not collected.
     */
    private static <T extends View> void findAll(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findAll(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /**
     * Up to 300 rounds of draining the main looper and sleeping 20 ms, about 6 seconds; it returns
     * the text only if the view is shown, otherwise an empty string, so a hidden view fails the
     * caller's check even when its text matches.
     */
    private static String waitFor(TextView view, String text) throws InterruptedException {
        for (int i = 0; i < 300 && !(view.isShown() && text.contentEquals(view.getText())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return view.isShown() ? view.getText().toString() : "";
    }

    @Test
    public void homeShowsTheTemplateGoodsCardAndAddsItsGoodsToTheCart() throws Exception {
        NativeMainActivity[] home = new NativeMainActivity[1];
        // The returned widget is found through rlProgressbarBg and home[0] is filled with the home
        // activity.
        TPLProgressViewImpl progress = SeckillHomeTest.homeCard(home, TPLProgressViewImpl.class, R.id.rlProgressbarBg);
        assertNotNull(progress);
        // The gateway's 37.9 percent sold, cut to whole percent; the goods' name from the gateway.
        assertEquals(37, ((ProgressBar) progress.findViewById(R.id.rlProgressbarBg)).getProgress());
        assertEquals("37%", ((TextView) progress.findViewById(R.id.tvProgressNum)).getText().toString());
        // The progress widget's parent is taken as the card, and the name, countdown and cart
        // button are searched within it.
        ViewGroup card = (ViewGroup) progress.getParent();
        List<TextView> texts = new ArrayList<>();
        findAll(card, TextView.class, texts);
        assertTrue(texts.stream().anyMatch(t -> "黄瓜 500g".contentEquals(t.getText())));

        // The countdown to the gateway's end time (an hour after its server time) runs.
        TextView hour = card.findViewById(R.id.tvTimeHour);
        TextView minute = card.findViewById(R.id.tvTimeMinute);
        TextView second = card.findViewById(R.id.tvTimeSeconds);
        // Waits up to 100 rounds of 20 ms for the countdown to fill the seconds field.
        for (int i = 0; i < 100 && second.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // For example 00:59:58 gives 0*3600 + 59*60 + 58 = 3598, inside (3500, 3600]; the lower
        // bound leaves up to 100 seconds for loading and polling.
        int left = Integer.parseInt(hour.getText().toString()) * 3600
                + Integer.parseInt(minute.getText().toString()) * 60 + Integer.parseInt(second.getText().toString());
        assertTrue("left " + left, left > 3500 && left <= 3600);

        List<TPLCartOperateButtonImpl> buttons = new ArrayList<>();
        findAll(card, TPLCartOperateButtonImpl.class, buttons);
        // Exactly one cart button under this card.
        assertEquals(1, buttons.size());
        TPLCartOperateButtonImpl button = buttons.get(0);
        assertTrue(button.findViewById(R.id.add_to_cart).isEnabled());
        // After the click the count shows 1 and add_to_cart is hidden, so the button has switched
        // to its quantity control.
        button.findViewById(R.id.add_to_cart).performClick();
        assertEquals("1", waitFor(button.findViewById(R.id.goods_count), "1"));
        assertFalse(button.findViewById(R.id.add_to_cart).isShown());
        // The home screen's cart badge shows the same single added goods.
        assertEquals("1", waitFor(home[0].findViewById(R.id.tv_shop_cart_num), "1"));
    }

    @Test
    public void soldOutGoodsOnTheTemplateCardCantBeAdded() throws Exception {
        NativeMainActivity[] home = new NativeMainActivity[1];
        assertNotNull(SeckillHomeTest.homeCard(home, TPLProgressViewImpl.class, R.id.rlProgressbarBg));
        RecyclerView list = home[0].findViewById(R.id.rv_home);
        TPLCartOperateButtonImpl soldOut = null;
        // Scrolls the home list 50 px a round, for up to 100 rounds, re-searching the bound cards
        // each time for a cart button whose parent shows the sold-out goods' name.
        for (int i = 0; i < 100 && soldOut == null; i++) {
            List<TPLCartOperateButtonImpl> buttons = new ArrayList<>();
            findAll(list, TPLCartOperateButtonImpl.class, buttons);
            for (TPLCartOperateButtonImpl button : buttons) {
                List<TextView> texts = new ArrayList<>();
                findAll((View) button.getParent(), TextView.class, texts);
                if (texts.stream().anyMatch(t -> "砂糖橘 1kg".contentEquals(t.getText()))) {
                    soldOut = button;
                }
            }
            list.scrollBy(0, 50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(soldOut);
        // The sold-out goods shows 100% sold, and its add button stays visible but disabled.
        assertEquals("100%", ((TextView) ((View) soldOut.getParent()).findViewById(R.id.tvProgressNum)).getText().toString());
        assertTrue(soldOut.findViewById(R.id.add_to_cart).isShown());
        assertFalse(soldOut.findViewById(R.id.add_to_cart).isEnabled());
    }

    @Test
    public void pageDotsBuiltBeforeLayoutAreCentered() {
        TPLPageIndicatorView dots = new TPLPageIndicatorView(org.robolectric.RuntimeEnvironment.getApplication());
        // Three dots with the first selected, built before the view has ever been measured.
        dots.updateDots(0, 3);
        dots.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
        dots.layout(0, 0, 200, 20);
        // A positive left offset equal to the gap after the third dot means the three dots sit
        // centred in the 200 px width.
        assertTrue(dots.getChildAt(0).getLeft() > 0);
        assertEquals(dots.getChildAt(0).getLeft(), 200 - dots.getChildAt(2).getRight());
    }
}

