/*
 * Declares an implementation of toolkit interface e with no members of its own.
 */
package com.bralavan.chengxin.swarm.service;

public class NavigationServiceStub implements com.didichuxing.swarm.toolkit.e {
}
