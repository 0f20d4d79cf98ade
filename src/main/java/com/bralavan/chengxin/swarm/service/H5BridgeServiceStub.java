/*
 * Declares an implementation of toolkit interface b with no members of its own.
 */
package com.bralavan.chengxin.swarm.service;

public class H5BridgeServiceStub implements com.didichuxing.swarm.toolkit.b {
}
