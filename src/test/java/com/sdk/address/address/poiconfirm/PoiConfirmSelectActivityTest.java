/*
 * Opens the POI confirm page through AddressLauncher.openPoiConfirm on a plain host activity and
 * builds PoiConfirmSelectActivity from the started-for-result intent, checking request code 11140.
 * The page's state lives in the PoiConfirmFragment inside poi_confirm_fragment_container:
 * idleUntilNamed spins the main looper until the server's answer fills its confirmAddress. With a
 * target, confirm returns the looked-up place and leaves with the right-out animation. Without a
 * target, the failure text shows and the button does nothing. Without any param, the page closes
 * during setup.
 */
package com.sdk.address.address.poiconfirm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.core.sug.UserInfoCallback;
import com.sdk.address.AddressLauncher;
import com.sdk.address.R;
import com.sdk.address.address.model.AddressRepositoryTest;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * The POI confirm page as the address launcher opens it: the pin starts on the caller's target
 * place, the POI server names the place under it, and confirming hands that place back; with no
 * place to start from the card says so and confirm stays off; without a param the page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiConfirmSelectActivityTest {

    /**
     * withTarget false leaves targetAddress null, giving the page no position to look up.
     */
    private static AddressParam param(boolean withTarget) {
        AddressParam param = new AddressParam();
        param.getUserInfoCallback = new UserInfoCallback();
        param.addressType = 2;
        param.city_id = 1;
        if (withTarget) {
            RpcPoiBaseInfo target = new RpcPoiBaseInfo();
            target.city_id = 1;
            target.lat = 39.9096;
            target.lng = 116.4598;
            param.targetAddress = target;
        }
        return param;
    }

    private static PoiConfirmSelectActivity open(AddressParam param) throws Exception {
        AppHost.start();
        AddressRepositoryTest.poiServer();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The launcher starts the page for a result on the host; the captured intent carries its
        // param, so the page sees what a real caller would send.
        AddressLauncher.getInstance(host).openPoiConfirm(host, param, 11140, "sug_map_choose_t");
        ShadowActivity.IntentForResult started = Shadows.shadowOf(host).getNextStartedActivityForResult();
        assertEquals(11140, started.requestCode);
        return Robolectric.buildActivity(PoiConfirmSelectActivity.class, started.intent).setup().get();
    }

    private static PoiConfirmFragment fragment(PoiConfirmSelectActivity page) {
        // The fragment is found by container id, so it exists once setup has run.
        return (PoiConfirmFragment) page.getSupportFragmentManager().findFragmentById(R.id.poi_confirm_fragment_container);
    }

    /**
     * Same polling as elsewhere but on confirmAddress: 100 ms of looper time and a 10 ms sleep per
     * round, giving up silently after 10 s.
     */
    private static void idleUntilNamed(PoiConfirmFragment fragment) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (fragment.confirmAddress == null && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    @Test
    public void thePinNamesThePlaceUnderItAndConfirmReturnsIt() throws Exception {
        PoiConfirmSelectActivity page = open(param(true));
        PoiConfirmFragment fragment = fragment(page);
        idleUntilNamed(fragment);

        assertEquals("bj-003", fragment.confirmAddress.getPoi().base_info.poi_id);
        assertEquals("国贸商城", ((android.widget.TextView) page.findViewById(R.id.poi_confirm_display_text)).getText().toString());
        assertTrue(fragment.bottomCard.button.isClickable());

        // The button hands the fragment's confirmAddress back as the
        // poi_confirm_map_select_address extra with RESULT_OK.
        fragment.bottomCard.button.performClick();
        ShadowActivity shadow = Shadows.shadowOf(page);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        RpcPoi returned = (RpcPoi) shadow.getResultIntent().getSerializableExtra("poi_confirm_map_select_address");
        assertEquals("bj-003", returned.base_info.poi_id);
        // A confirmed place leaves to the right.
        assertEquals(R.anim.poi_one_address_right_out_no_alpha, shadow.getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void withNoPlaceToStartFromConfirmStaysOffAndBackCloses() throws Exception {
        PoiConfirmSelectActivity page = open(param(false));
        // A fixed 200 ms idle is used, since no server answer is awaited without a target.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        PoiConfirmFragment fragment = fragment(page);

        assertEquals(page.getString(R.string.poi_one_address_poi_confirm_failed),
                ((android.widget.TextView) page.findViewById(R.id.poi_confirm_display_text)).getText().toString());
        assertFalse(fragment.bottomCard.button.isClickable());
        // performClick runs a click listener whether or not the view is clickable, so this checks
        // that the page itself refuses to finish without a place.
        fragment.bottomCard.button.performClick();
        assertFalse(page.isFinishing());

        // Back still closes the page when nothing was confirmed.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutAParamThePageCloses() throws Exception {
        AppHost.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The intent carries no param extra, and the page finishes during setup.
        Intent intent = new Intent().setClassName(host, PoiConfirmSelectActivity.class.getName());
        PoiConfirmSelectActivity page = Robolectric.buildActivity(PoiConfirmSelectActivity.class, intent).setup().get();
        assertTrue(page.isFinishing());
    }
}
