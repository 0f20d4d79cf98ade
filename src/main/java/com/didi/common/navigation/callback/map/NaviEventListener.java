/*
 * Navigation event callbacks. NavigationAdapter.toMapEventListener forwards distance-to-next-event
 * updates into it.
 */
package com.didi.common.navigation.callback.map;

import java.util.List;

public interface NaviEventListener {

    void onSetTrafficEvent(List<Long> eventIds);

    void onSetDistanceToNextEvent(int distance);
}
