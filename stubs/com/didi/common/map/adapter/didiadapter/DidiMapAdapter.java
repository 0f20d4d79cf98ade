package com.didi.common.map.adapter.didiadapter;

/**
 * Stand-in for the map SDK (com.didi.common.map, not served): its own map vendor adapter.
 */
public class DidiMapAdapter implements com.didi.common.map.MapProvider {
}
