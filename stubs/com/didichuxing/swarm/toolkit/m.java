package com.didichuxing.swarm.toolkit;

import java.util.List;

/**
 * Stand-in for the plug-in host's push service (swarm toolkit, obfuscated name m; not served).
 */
public interface m {
    List<a_2> a();

    interface a_2 {
    }
}
