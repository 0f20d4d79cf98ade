/*
 * Checks AddressParam's static getParamMap and its addressType lookups under Robolectric. The
 * application context supplies the package name and the string resources.
 */
package com.sdk.poibase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.bralavan.chengxin.core.sug.UserInfoCallback;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * The request parameters the address pages send to the POI server, built from the param the
 * app's search bridge fills.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressParamTest {

    @Test
    public void requestMapFromTheAppsParam() {
        Context context = RuntimeEnvironment.getApplication();
        AddressParam param = new AddressParam();
        param.getUserInfoCallback = new UserInfoCallback();
        param.coordinate_type = "gcj02";
        RpcPoiBaseInfo target = new RpcPoiBaseInfo();
        target.lat = 30.5;
        target.lng = 114.3;
        param.targetAddress = target;

        Map<String, Object> map = AddressParam.getParamMap(context, param);
        // The app hands in no token or phone number, so neither is sent.
        assertFalse(map.containsKey("token"));
        assertFalse(map.containsKey("phone"));
        assertEquals(context.getPackageName(), map.get("app_id"));
        assertEquals("gcj02", map.get("coordinate_type"));
        // assertEquals(Object, Object) autoboxes 30.5 to Double, so the map must hold select_lat
        // as a Double, not as a String or Float.
        assertEquals(30.5, map.get("select_lat"));
        // No current position: no user location keys, not zeros.
        assertFalse(map.containsKey("user_loc_lat"));

        // A global request always sends wgs84.
        param.isGlobalRequest = true;
        // The same param is reused with only isGlobalRequest changed. The coordinate_type of
        // "gcj02" set above is overridden.
        assertEquals("wgs84", AddressParam.getParamMap(context, param).get("coordinate_type"));
    }

    @Test
    public void addressTypeGivesQueryTypeAndTitle() {
        Context context = RuntimeEnvironment.getApplication();
        AddressParam param = new AddressParam();
        // Indexed by type - 1: type 1 gives 0, 2 gives 1, 3 gives 4, and both 4 and 5 give 5.
        int[] queryTypes = {0, 1, 4, 5, 5};
        for (int type = 1; type <= 5; type++) {
            param.addressType = type;
            assertEquals(queryTypes[type - 1], param.getQueryType());
        }
        param.addressType = 3;
        assertEquals(context.getString(R.string.base_one_address_input_home), param.getAddressTypeDescribe(context));
        param.addressType = 5;
        // Type 3 has the home title; type 5 has no title at all.
        assertNull(param.getAddressTypeDescribe(context));
    }
}
