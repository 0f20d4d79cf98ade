/*
 * Declares an implementation of toolkit interface i with no members of its own.
 */
package com.bralavan.chengxin.swarm.service;

public class DataServiceStub implements com.didichuxing.swarm.toolkit.i {
}
