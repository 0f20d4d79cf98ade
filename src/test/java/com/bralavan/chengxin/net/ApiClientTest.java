package com.bralavan.chengxin.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralavan.chengxin.base.mode.TangramDataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.shopgw.ShopGatewayServer;

/**
 * The home data as the app asks for it: ApiClient through ApiServiceFactory's BaseApiService, at
 * the host NetConfig takes from the cxyx_host_switch toggle.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Test
    public void homeDataComesFromTheGatewayTheHostSwitchNames() throws Exception {
        ShopGatewayServer server = ShopGatewayApiTest.gateway();
        // The app's own base initializer, as the start's initializers run it (they do not run
        // under the test runner yet).
        new com.bralavan.chengxin.fusion.AppInitializer().initialize(RuntimeEnvironment.getApplication());
        ShopGatewayApiTest.Result<BaseApiService.BaseResult<TangramDataModel>> home = new ShopGatewayApiTest.Result<>();
        ApiClient.getInstance().getAllCardResources("1", "9001", home);
        home.await();
        assertEquals(server.baseUrl(), NetConfig.baseUrl);
        assertEquals("0", home.value.errno);
        assertTrue(home.value.data.groupData.getAsJsonObject().getAsJsonArray("items").size() > 0);
    }
}
