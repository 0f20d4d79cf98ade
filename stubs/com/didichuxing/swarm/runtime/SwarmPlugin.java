package com.didichuxing.swarm.runtime;

import org.osgi.framework.BundleActivator;

/**
 * Stand-in for the plug-in host's plug-in base (swarm runtime; not served): the host starts it
 * with the OSGi framework's bundle context.
 */
public abstract class SwarmPlugin implements BundleActivator {
}
