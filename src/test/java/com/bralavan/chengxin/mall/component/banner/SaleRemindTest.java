/*
 * Checks BannerView's closing countdown, using Slot to record the show and hide calls that arrive
 * through the banner callback. info builds a SaleServiceInfo from JSON holding the current time
 * and the closure window's begin and end, and showSaleRemind reports whether the countdown is
 * shown. The test waits in wall-clock time, idling the looper between 20 ms sleeps, and calls
 * stopSaleRemind at the end.
 */
package com.bralavan.chengxin.mall.component.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bralavan.chengxin.base.mode.SaleServiceInfo;
import com.bralavan.chengxin.mall.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The closing countdown in the banner's place: shown only inside the shop's closing window, it
 * counts down each second and hides the banner's slot when it ends.
 */
@RunWith(RobolectricTestRunner.class)
public class SaleRemindTest {

    /**
     * The test treats all three values as seconds, so info(1197, 1100, 1200) means three seconds
     * are left before the window closes.
     */
    private static SaleServiceInfo info(long now, long begin, long end) {
        return new Gson().fromJson("{\"currentTime\":" + now + ",\"closureConfig\":{\"beginTime\":" + begin
                + ",\"endTime\":" + end + "}}", SaleServiceInfo.class);
    }

    /**
     * Acts as both the callback and its own component, so show and hide land on the two flags.
     */
    private static class Slot implements BannerCallback, BannerCallback.Component {
        boolean shown;
        boolean hidden;

        @Override
        public Component getComponent() {
            return this;
        }

        @Override
        public void onBannerClick(int position) {
        }

        @Override
        public void onBannerSelected(int position) {
        }

        @Override
        public void show() {
            shown = true;
        }

        @Override
        public void hide() {
            hidden = true;
        }
    }

    @Test
    public void countdownShowsOnlyInsideTheClosingWindowAndHidesTheSlotWhenItEnds() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerView view = new BannerView(activity);
        activity.setContentView(view);
        Slot slot = new Slot();
        view.setCallback(slot);

        // Before the window opens and once it is over: no countdown.
        assertFalse(view.showSaleRemind(info(1000, 1100, 1200)));
        // A current time equal to the end already counts as over, so the window does not include
        // its end value.
        assertFalse(view.showSaleRemind(info(1200, 1100, 1200)));
        assertEquals(0, view.getChildCount());
        assertFalse(slot.shown);

        // Three seconds before the end: the countdown shows, then counts 2 seconds left, then ends.
        assertTrue(view.showSaleRemind(info(1197, 1100, 1200)));
        assertTrue(slot.shown);
        TextView seconds = view.findViewById(R.id.tvTimeSeconds);
        // Waits up to 200 rounds of 20 ms, about four seconds, for the seconds field to reach 02.
        for (int i = 0; i < 200 && !"02".contentEquals(seconds.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("02", seconds.getText().toString());
        assertEquals("00", ((TextView) view.findViewById(R.id.tvTimeMinute)).getText().toString());
        // When the countdown runs out it calls hide on the slot; this loop allows up to about four
        // more seconds for that.
        for (int i = 0; i < 200 && !slot.hidden; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(slot.hidden);
        view.stopSaleRemind();
    }
}
