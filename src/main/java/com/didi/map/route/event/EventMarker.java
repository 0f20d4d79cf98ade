/*
 * Marker interface with no methods; implementing it adds no behavior.
 */
package com.didi.map.route.event;

public interface EventMarker {
}
