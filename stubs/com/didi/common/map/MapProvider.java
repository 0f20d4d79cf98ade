package com.didi.common.map;

/**
 * Stand-in for the map SDK (com.didi.common.map, not served): a map vendor provider, as the app's ServiceRegistry lists it.
 */
public interface MapProvider {
}
