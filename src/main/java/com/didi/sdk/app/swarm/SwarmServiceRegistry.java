/*
 * Public ServiceRegistry that declares no members, relying entirely on what the interface
 * provides.
 */
package com.didi.sdk.app.swarm;

import com.didichuxing.swarm.toolkit.ServiceRegistry;

public class SwarmServiceRegistry implements ServiceRegistry {

}
