/*
 * Declares an implementation of toolkit interface o with no members of its own.
 */
package com.bralavan.chengxin.swarm.service;

import com.didichuxing.swarm.toolkit.o;

public class ServiceInitializerStub implements o {
}
