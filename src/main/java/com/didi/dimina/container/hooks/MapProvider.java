/*
 * Extension point that supplies the Map instance used by map features.
 */
package com.didi.dimina.container.hooks;

import com.didi.common.map.Map;

/**
 * 地图接入扩展
 * */
public interface MapProvider {

    Map getMap();
}
