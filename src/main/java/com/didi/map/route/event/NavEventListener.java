/*
 * Callback contract receiving a distance value and a list of traffic-event longs.
 */
package com.didi.map.route.event;

import java.util.List;

public interface NavEventListener {
    void onSetDistanceToNextEvent(int distance);

    void onSetTrafficEvent(List<Long> trafficEvent);
}
