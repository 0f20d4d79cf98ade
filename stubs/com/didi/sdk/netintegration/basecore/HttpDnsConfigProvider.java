package com.didi.sdk.netintegration.basecore;

import didihttpdns.model.HttpDnsConfig;

/**
 * Stand-in for the network SDK's HttpDNS settings source (not served): the HttpDNS client asks
 * it for its configuration.
 */
public interface HttpDnsConfigProvider {
    HttpDnsConfig getHttpDnsConfig();

    boolean useMemoryStorage();
}
