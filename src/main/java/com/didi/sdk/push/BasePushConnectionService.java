/*
 * Resolves hosts exactly as LogConfig.DEFAULT does, through the system resolver. A subclass can
 * override resolve to map hosts another way.
 */
package com.didi.sdk.push;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/**
 * Base of the registered push connection service, the LogConfig that resolves push hosts.
 */
public class BasePushConnectionService implements LogConfig {

    @Override
    public List<InetAddress> resolve(String host) throws UnknownHostException {
        return LogConfig.DEFAULT.resolve(host);
    }
}
