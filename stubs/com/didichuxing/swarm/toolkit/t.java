package com.didichuxing.swarm.toolkit;

import android.os.Bundle;

/**
 * Stand-in for the plug-in host's device service (swarm toolkit, obfuscated name t; not served).
 */
public interface t {
    Bundle a();
}
