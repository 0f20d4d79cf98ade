/*
 * HttpDnsConfigBase builds an HttpDnsConfig whose configHost comes from the subclass's
 * getConfigHost and whose white and black lists are set by the base class. The test uses an
 * anonymous subclass under plain JUnit, without Robolectric.
 */
package com.didi.sdk.netintegration.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import didihttpdns.model.HttpDnsConfig;

public class HttpDnsConfigBaseTest {

    /**
     * The HttpDNS client gets the app's white list, the black list and the subclass's settings
     * host.
     */
    @Test
    public void configNamesTheResolvedHosts() {
        HttpDnsConfig config = new HttpDnsConfigBase() {
            @Override
            public String getConfigHost() {
                return "conf.app-one.example";
            }
        }.getHttpDnsConfig();

        assertEquals("conf.app-one.example", config.configHost);
        assertTrue(config.whiteList.contains("api.app-one.example"));
        // A host on the black list is kept off the white list.
        assertFalse(config.whiteList.contains("graph.facebook.com"));
        assertTrue(config.blackList.contains("graph.facebook.com"));
    }
}
