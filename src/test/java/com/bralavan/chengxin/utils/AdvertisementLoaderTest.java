/*
 * Checks that an empty advert answer from the gateway wipes a stored list. The test starts a local
 * shop gateway server, removes the advert position from its data by reflection, and points the
 * cxyx_host_switch toggle at the server through apollo_toggles.json. It then runs the app
 * initializer, seeds a stale list and calls loadAdverts. Finally it idles the main looper in a
 * loop until ADVERT_LIST is empty or ten seconds pass.
 */
package com.bralavan.chengxin.utils;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileWriter;

import stubserver.shopgw.ShopGatewayServer;

/**
 * The advert list as the splash reads it: AdvertisementLoader asks the shop gateway stand-in
 * (named by the cxyx_host_switch toggle) and writes the answer to AdvertStore.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertisementLoaderTest {

    @Test
    public void emptyAdvertPositionClearsTheStoredList() throws Exception {
        ShopGatewayServer server = new ShopGatewayServer(0).start();
        // This gateway has no open-screen advert: its data file's advert position is taken out.
        java.lang.reflect.Field data = ShopGatewayServer.class.getDeclaredField("data");
        data.setAccessible(true);
        ((com.google.gson.JsonObject) data.get(server)).getAsJsonObject("resources").remove("c7f7e1aaabab667f9cbdacf9320c1fd8");
        try {
            // The toggle file is written before the initializer runs and names the server's base
            // URL as cxyxhost.
            File toggles = new File(RuntimeEnvironment.getApplication().getFilesDir(), "apollo_toggles.json");
            try (FileWriter w = new FileWriter(toggles)) {
                w.write("{\"cxyx_host_switch\": {\"allow\": true, \"params\": {\"cxyxhost\": \"" + server.baseUrl() + "\"}}}");
            }
            new com.bralavan.chengxin.fusion.AppInitializer().initialize(RuntimeEnvironment.getApplication());
            // A non-empty stale value is stored first, so the wait loop has something to see
            // cleared.
            AdvertStore.getInstance().put("ADVERT_LIST", "[{\"path\":\"stale\"}]");

            AdvertisementLoader.INSTANCE.loadAdverts();

            long end = System.currentTimeMillis() + 10000;
            while (!AdvertStore.getInstance().getString("ADVERT_LIST").isEmpty() && System.currentTimeMillis() < end) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // If the deadline passes before the value is cleared, the stale list remains and this
            // assertion fails.
            assertEquals("", AdvertStore.getInstance().getString("ADVERT_LIST"));
        } finally {
            server.stop();
        }
    }
}
