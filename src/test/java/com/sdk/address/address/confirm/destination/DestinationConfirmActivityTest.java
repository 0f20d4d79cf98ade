/*
 * Opens the destination confirm page the way a caller does. AddressLauncher.openDestinationConfirm
 * runs on a plain host activity, and the intent it starts is taken from the host's shadow to build
 * DestinationConfirmActivity. The test spins the main looper until the server's reverse lookup
 * sets addressResult. It then checks that the named place keeps the end point's coordinates,
 * clicks confirm, and reads the RpcPoi from the poi_confirm_map_select_address extra.
 */
package com.sdk.address.address.confirm.destination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bralavan.chengxin.AppHost;
import com.sdk.address.AddressLauncher;
import com.sdk.address.R;
import com.sdk.address.address.model.AddressRepositoryTest;
import com.sdk.address.address.view.PoiSelectActivityTest;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.PoiSelectPointPair;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The destination confirm page as a caller opens it through the launcher: the pin lands on the
 * chosen end point, the POI server names the place under it, and the confirm button hands that
 * place back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class DestinationConfirmActivityTest {

    /**
     * Same polling as the departure test: 100 ms of looper time plus a 10 ms sleep per round, for
     * at most 10 s, without failing by itself.
     */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    @Test
    public void thePlaceUnderThePinIsConfirmedBackToTheCaller() throws Exception {
        AppHost.start();
        AddressRepositoryTest.poiServer();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PoiSelectParam param = PoiSelectActivityTest.param();
        RpcPoiBaseInfo end = new RpcPoiBaseInfo();
        end.city_id = 1;
        end.city_name = "北京市";
        end.lat = 39.9100;
        end.lng = 116.4610;
        end.displayname = "国贸附近";
        // The end point carries no poi_id, so the name shown comes from the server's answer for
        // these coordinates.
        param.endPoiAddressPair = new PoiSelectPointPair(new RpcPoi(end));
        // The launcher starts the activity on the host instead of the test building its intent, so
        // getNextStartedActivity yields the launcher's own intent, extras included.
        AddressLauncher.getInstance(host).openDestinationConfirm(host, param, 9, "sug_map_choose_t", null);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(DestinationConfirmActivity.class.getName(), intent.getComponent().getClassName());

        final DestinationConfirmActivity page = Robolectric.buildActivity(DestinationConfirmActivity.class, intent).setup().get();
        idleUntil(() -> page.addressResult != null);
        assertNotNull(page.addressResult);
        RpcPoi place = page.addressResult.getAddress();
        assertEquals("国贸商城", place.base_info.displayname);
        // The returned place takes the server's name but keeps the pin's exact coordinates, within
        // 1e-9.
        assertEquals(39.9100, place.base_info.lat, 1e-9);
        assertEquals(116.4610, place.base_info.lng, 1e-9);
        TextView name = page.findViewById(R.id.destination_confirm_address_name);
        assertEquals("国贸商城", name.getText().toString());

        page.findViewById(R.id.confirm_destination).performClick();
        // The looper is idled after the click so anything the click posted runs before the finish
        // state and result are read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = Shadows.shadowOf(page);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        RpcPoi result = (RpcPoi) shadow.getResultIntent().getSerializableExtra("poi_confirm_map_select_address");
        assertEquals("国贸商城", result.base_info.displayname);
    }
}
