/*
 * Opens DebugActivity with its full lifecycle, presses each button in turn and reads the intent it
 * started from the activity's shadow. getNextStartedActivity hands back started intents oldest
 * first and removes each one. So every assertion consumes exactly the intent of the click just
 * before it, and the order of clicks must match the order of checks. The last step builds a second
 * DebugActivity to show that the address typed before opening the web page is stored and restored.
 */
package com.bralavan.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.R;
import com.bralavan.chengxin.hybird.hybird.HybridActivity;
import com.bralavan.chengxin.mall.set.SettingActivity;
import com.didi.universal.pay.onecar.view.act.UniversalDispatchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The debug page, opened from its manifest entry: its buttons open the settings page, the bridge
 * demo and a typed address in the web container, the home link and the cashier; the saved test address comes
 * back the next time.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    @Test
    public void buttonsOpenTheirScreens() throws Exception {
        Application app = AppHost.start();
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();

        debug.findViewById(R.id.button_set).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(debug).getNextStartedActivity().getComponent().getClassName());

        debug.findViewById(R.id.button_bridge_debug).performClick();
        Intent web = shadowOf(debug).getNextStartedActivity();
        assertEquals(HybridActivity.class.getName(), web.getComponent().getClassName());

        ((EditText) debug.findViewById(R.id.url_jumper)).setText("https://h5.example/typed");
        debug.findViewById(R.id.open_web_url).performClick();
        assertEquals("https://h5.example/typed", shadowOf(debug).getNextStartedActivity().getStringExtra("webview_url"));

        debug.findViewById(R.id.btn_out_scheme_home).performClick();
        assertEquals("cxyx://router/home", shadowOf(debug).getNextStartedActivity().getDataString());

        debug.findViewById(R.id.btn_pay).performClick();
        // The cashier is started only once the main looper runs its queued work, so the looper is
        // idled before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent pay = shadowOf(debug).getNextStartedActivity();
        assertEquals(UniversalDispatchActivity.class.getName(), pay.getComponent().getClassName());
        assertNotNull(pay.getSerializableExtra("universal_pay_params"));

        ((EditText) debug.findViewById(R.id.url_et)).setText("https://h5.example/test");
        debug.findViewById(R.id.open_web_btn).performClick();
        // A fresh instance has no view state of its own, so finding the address in url_et shows it
        // was persisted when the page was opened.
        DebugActivity again = Robolectric.buildActivity(DebugActivity.class).setup().get();
        assertEquals("https://h5.example/test", ((EditText) again.findViewById(R.id.url_et)).getText().toString());
    }
}
