package com.sdk.address.address.confirm.departure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.core.sug.UserInfoCallback;
import com.sdk.address.R;
import com.sdk.address.address.AddressResult;
import com.sdk.address.address.model.AddressRepositoryTest;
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

/**
 * The pickup confirm page as a caller opens it (an explicit intent with the "ExtraAddressParam"
 * extra, as the launcher opens its destination twin): the pin goes to the caller's start point,
 * the POI server names the place there, and confirming hands that place back.
 */
@RunWith(RobolectricTestRunner.class)
public class DepartureConfirmActivityTest {

    @Test
    public void thePinNamesThePlaceUnderItAndConfirmReturnsIt() throws Exception {
        AppHost.start();
        AddressRepositoryTest.poiServer();
        PoiSelectParam param = new PoiSelectParam();
        param.getUserInfoCallback = new UserInfoCallback();
        param.city_id = 1;
        RpcPoiBaseInfo start = new RpcPoiBaseInfo();
        start.poi_id = "caller-start";
        start.city_id = 1;
        start.city_name = "北京市";
        start.displayname = "国贸附近";
        start.lat = 39.9096;
        start.lng = 116.4598;
        param.startPoiAddressPair = new PoiSelectPointPair(new RpcPoi(start));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent().setClassName(host, DepartureConfirmActivity.class.getName());
        intent.putExtra("ExtraAddressParam", param);
        final DepartureConfirmActivity page = Robolectric.buildActivity(DepartureConfirmActivity.class, intent).setup().get();
        long end = System.currentTimeMillis() + 10000;
        while (page.departureAddress == null && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }

        assertEquals("bj-003", page.departureAddress.getAddress().base_info.poi_id);
        assertEquals("国贸商城", page.bottomButtonLayout.departureNameView.getText().toString());
        assertEquals(39.9096, page.map.getCameraPosition().target.latitude, 1e-6);

        page.findViewById(R.id.confirm_departure).performClick();
        ShadowActivity shadow = Shadows.shadowOf(page);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        AddressResult result = (AddressResult) shadow.getResultIntent().getSerializableExtra("ExtraAddressResult");
        assertEquals("bj-003", result.address.base_info.poi_id);
    }
}
