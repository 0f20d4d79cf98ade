package com.didichuxing.swarm.toolkit;

import android.os.Bundle;

/**
 * Stand-in for the plug-in host's user data source (swarm toolkit; not served).
 */
public interface UserBundleProvider {
    Bundle getUserBundle();
}
