// Stand-in for DiDi's navigation SDK (com.didi.common.navigation, not served): the answer to a
// route search (an empty list when nothing was found).
package com.didi.common.navigation.interfaces.listener;

import com.didi.common.navigation.data.NaviRoute;

import java.util.ArrayList;

public interface SearchRouteCallback {

    void onBeginToSearch();

    void onFinishToSearch(ArrayList<NaviRoute> naviRoutes, String requestId);
}
