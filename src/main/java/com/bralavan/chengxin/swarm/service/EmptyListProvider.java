/*
 * Implements m; its a method always returns null rather than a list.
 */
package com.bralavan.chengxin.swarm.service;

import com.didichuxing.swarm.toolkit.m;

import java.util.List;

public class EmptyListProvider implements m {

    @Override
    public List<m.a_2> a() {
        return null;
    }
}
