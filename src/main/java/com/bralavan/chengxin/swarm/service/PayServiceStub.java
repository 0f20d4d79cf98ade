/*
 * Declares an implementation of toolkit interface d with no members of its own.
 */
package com.bralavan.chengxin.swarm.service;

public class PayServiceStub implements com.didichuxing.swarm.toolkit.d {
}
