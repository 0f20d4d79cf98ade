/*
 * MapProvider whose getMap always returns null, so no map is supplied.
 */
package com.didi.dimina.container.hooks;

import com.didi.common.map.Map;

/**
 * 地图接入占位实现
 */
public class EmptyMapProvider implements MapProvider{

    @Override
    public Map getMap() {
        return null;
    }
}
