/*
 * Checks two things after app start. The router's service lookup for NamedInitializer must include
 * an ApiServiceInitializer. The first ApiServiceFactory.getApiService call must return a client
 * without logging a "[ApiServiceFactory] 404" line under the "CxInitializer" tag.
 */
package com.didi.drouter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.foundation.toolkit.initializer.NamedInitializer;
import com.bralavan.chengxin.net.ApiServiceFactory;
import com.bralavan.chengxin.net.ApiServiceInitializer;
import com.didi.drouter.api.DRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Services found through the router's generated tables reach their implementations: the gateway
 * client's initializer is found by its tag when the app first asks for the client.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterServicesTest {

    @Test
    public void theGatewayInitializerIsFoundByItsTagOnFirstUse() throws Exception {
        AppHost.start();
        assertTrue(DRouter.build(NamedInitializer.class).getAllService().stream()
                .anyMatch(s -> s instanceof ApiServiceInitializer));

        // Clearing the log here means only messages written during getApiService are checked, not
        // those from app start.
        ShadowLog.clear();
        // The first request for the client is what triggers the tagged initializer lookup checked
        // below.
        assertNotNull(ApiServiceFactory.getApiService());
        assertFalse(ShadowLog.getLogsForTag("CxInitializer").stream()
                .anyMatch(l -> l.msg.contains("[ApiServiceFactory] 404")));
    }
}
