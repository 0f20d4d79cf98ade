/*
 * Drives the self-pickup screen under Robolectric: a location fix is fed through
 * LocationTestDevice, the activity is built from a plain intent, and then the map camera and the
 * intents started by the search button are checked. The location has to be settled before the
 * activity is built, because the camera is expected to match the last located position. The city
 * preference written between the two clicks is what moves the search button from the city page to
 * the address page, so the two clicks must stay in this order.
 */
package com.bralavan.chengxin.mall.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.core.views.DMapView;
import com.bralavan.chengxin.location.LocateManager;
import com.bralavan.chengxin.location.LocationManager;
import com.bralavan.chengxin.mall.R;
import com.didi.map.outer.model.LatLng;
import com.didichuxing.bigdata.dp.locsdk.LocationTestDevice;
import com.sdk.address.address.view.AddressActivity;
import com.sdk.address.city.view.CityActivity;
import com.sdk.poibase.AddressParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The self-pickup screen as the home screen opens it (new Intent(.., SelfPickUpSiteActivity)):
 * the map centres on the user's located position, and its search button opens the address SDK's
 * search page through SugSearchLauncher with request code 151 (the city page first while no city
 * is stored).
 */
@RunWith(RobolectricTestRunner.class)
public class SelfPickUpSiteActivityTest {

    @Test
    public void opensAtTheUsersPositionAndSearchOpensTheAddressPage() throws Exception {
        Application app = AppHost.start();
        android.location.LocationManager lm = LocationTestDevice.switchOn(app);
        LocationManager.getInstance().startLocation();
        // Clearing the last location first means the wait below can only end on the fix injected
        // next, not on one left over from an earlier start.
        LocateManager.getInstance().lastLocation = null;
        LocationTestDevice.fix(lm, 39.9087, 116.3975);
        // Polls up to 50 times with 100 ms sleeps, so for at most about five seconds, until the
        // locate manager records the injected fix.
        for (int i = 0; i < 50 && LocateManager.getInstance().lastLocation == null; i++) {
            Thread.sleep(100);
        }
        LatLng user = LocationManager.getInstance().getLastLatLng();

        SelfPickUpSiteActivity page = Robolectric.buildActivity(SelfPickUpSiteActivity.class,
                new Intent(app, SelfPickUpSiteActivity.class)).setup().get();
        // Runs the work that setup posted to the main looper, so the camera values read below are
        // final.
        ShadowLooper.idleMainLooper();

        DMapView map = page.findViewById(R.id.map_view);
        assertEquals(user.latitude, map.getMap().getCameraPosition().target.latitude, 1e-6);
        assertEquals(user.longitude, map.getMap().getCameraPosition().target.longitude, 1e-6);
        // The zoom is compared with a delta of 0, so the screen must set exactly 13.
        assertEquals(13f, map.getMap().getCameraPosition().zoom, 0f);

        // no chosen city stored yet: the SDK asks for the city first
        page.findViewById(R.id.button3).performClick();
        assertEquals(CityActivity.class.getName(),
                Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // with the city stored in the app's preferences the search page opens
        app.getSharedPreferences("cx_app_prefs", Context.MODE_PRIVATE).edit()
                .putString("city_id", "1").putString("city_name", "北京市").commit();
        page.findViewById(R.id.button3).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started =
                Shadows.shadowOf(page).getNextStartedActivityForResult();
        assertEquals(AddressActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(151, started.requestCode);
        // The address page gets its settings as a serialized AddressParam under the
        // ExtraAddressParam key. Its city id of 1 comes from the preference written above, and its
        // current address comes from the located position.
        AddressParam param = (AddressParam) started.intent.getSerializableExtra("ExtraAddressParam");
        assertEquals("您想去哪？", param.searchHint);
        assertEquals(1, param.city_id);
        assertEquals(user.latitude, param.currentAddress.lat, 1e-6);
    }
}
