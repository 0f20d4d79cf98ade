/*
 * Interface for looking up a host's addresses, with a built-in DEFAULT that resolves through
 * InetAddress.
 */
package com.didi.sdk.push;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Resolves the push host's addresses; DEFAULT asks the system resolver.
 */
public interface LogConfig {
    LogConfig DEFAULT = new LogConfig() {
        @Override
        public List<InetAddress> resolve(String host) throws UnknownHostException {
            // getAllByName throws UnknownHostException when nothing resolves. Copying into an
            // ArrayList gives callers a list they may change, since Arrays.asList is fixed-size.
            return new ArrayList<>(Arrays.asList(InetAddress.getAllByName(host)));
        }
    };

    List<InetAddress> resolve(String host) throws UnknownHostException;
}
