/*
 * Runs GoogleNavigation against a real MapView in a Robolectric activity, checking route searches
 * and the route lines they draw into the tag_route_plan element group. Each addRoute returns a
 * rising id, and its answer arrives only when the main looper is idled. That delay is how the
 * tests place a second request, a removal or a check before the first answer. The route helper
 * gives every request a callback that appends its answer to a shared list, so the list's size
 * counts how many callers were told.
 */
package com.didi.common.navigation.adapter.googleadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bralavan.chengxin.AppHost;
import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.MapView;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Polyline;
import com.didi.common.navigation.NavigationSession;
import com.didi.common.navigation.data.NaviRoute;
import com.didi.common.navigation.data.PassengerOrderInfo;
import com.didi.common.navigation.interfaces.listener.SearchRouteCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The Google navigation adapter on the map: addRoute searches the way between a start and an end
 * and draws it as the route line; only the latest search draws, a removed route stays off the
 * map, and order routes come from the order route service.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleNavigationTest {

    private static final LatLng START = new LatLng(39.904211, 116.407395);
    private static final LatLng END = new LatLng(39.915123, 116.403963);

    private Activity activity;
    private Map map;
    private GoogleNavigation navigation;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapView mapView = new MapView(activity);
        mapView.init(MapVendor.GOOGLE);
        activity.setContentView(mapView);
        // A one-slot array carries the map out of the lambda. Idling the looper delivers the
        // getMapAsync callback, so map is set before the navigation is built on it.
        final Map[] ready = new Map[1];
        mapView.getMapAsync(m -> ready[0] = m);
        ShadowLooper.idleMainLooper();
        map = ready[0];
        navigation = new GoogleNavigation(activity, map);
    }

    private static NavigationSession.RouteParam route(LatLng start, LatLng end, List<ArrayList<NaviRoute>> results) {
        NavigationSession.RouteParam p = new NavigationSession.RouteParam();
        p.startPoint = start;
        p.endPoint = end;
        p.routeCallback = new SearchRouteCallback() {
            @Override
            public void onBeginToSearch() {
            }

            @Override
            public void onFinishToSearch(ArrayList<NaviRoute> naviRoutes, String requestId) {
                results.add(naviRoutes);
            }
        };
        return p;
    }

    /**
     * Every route line on the map, read by its group tag; the list is empty when none is drawn.
     */
    private List<Object> routeLines() {
        return map.getElementGroup("tag_route_plan");
    }

    @Test
    public void addRouteDrawsTheSearchedRouteUpToTheRequestedEnd() {
        List<ArrayList<NaviRoute>> results = new ArrayList<>();
        int id = navigation.addRoute(route(START, END, results));

        // Ids count up from 1 with each accepted addRoute.
        assertEquals(1, id);
        // Nothing is drawn yet, because the search answers only when the looper runs.
        assertTrue(routeLines().isEmpty());
        ShadowLooper.idleMainLooper();

        assertEquals(1, results.size());
        assertEquals(1, results.get(0).size());
        List<Object> lines = routeLines();
        assertEquals(1, lines.size());
        Polyline line = (Polyline) lines.get(0);
        List<LatLng> points = line.getPoints();
        // the search answers in float points; the line is extended to the exact requested end
        assertEquals(START.latitude, points.get(0).latitude, 1e-5);
        // The start only has to agree to about 1e-5, but the end must equal END exactly.
        assertEquals(END, points.get(points.size() - 1));
    }

    @Test
    public void onlyTheLatestSearchDrawsAndRemovedRoutesStayOff() {
        List<ArrayList<NaviRoute>> results = new ArrayList<>();
        LatLng otherEnd = new LatLng(39.925, 116.39);
        navigation.addRoute(route(START, END, results));
        int second = navigation.addRoute(route(START, otherEnd, results));
        // Both answers arrive here, but only the second request's answer is kept; its line ends at
        // otherEnd.
        ShadowLooper.idleMainLooper();

        // the first answer came late: dropped, its caller not told
        assertEquals(1, results.size());
        List<Object> lines = routeLines();
        assertEquals(1, lines.size());
        List<LatLng> points = ((Polyline) lines.get(0)).getPoints();
        assertEquals(otherEnd, points.get(points.size() - 1));

        // a new route replaces the drawn one
        navigation.addRoute(route(START, END, results));
        ShadowLooper.idleMainLooper();
        assertEquals(1, routeLines().size());

        // removed before its answer: never drawn, though its caller hears of it
        navigation.removeRoute(3);
        assertTrue(routeLines().isEmpty());
        int fourth = navigation.addRoute(route(START, otherEnd, results));
        navigation.removeRoute(fourth);
        ShadowLooper.idleMainLooper();
        assertTrue(routeLines().isEmpty());
        // Three callers heard back: the second, third and fourth requests. The first request's
        // answer was dropped.
        assertEquals(3, results.size());

        // no start or end: nothing is searched
        assertEquals(-1, navigation.addRoute(route(null, END, results)));
        assertEquals(4, fourth);
        assertEquals(2, second);
    }

    @Test
    public void orderRoutesNeedTheOrderAndComeFromTheOrderRouteService() {
        NavigationSession.RouteParam p = new NavigationSession.RouteParam();
        p.startPoint = START;
        p.endPoint = END;
        p.useOrderRoute = true;
        final List<ArrayList<NaviRoute>> results = new ArrayList<>();
        SearchRouteCallback callback = new SearchRouteCallback() {
            @Override
            public void onBeginToSearch() {
            }

            @Override
            public void onFinishToSearch(ArrayList<NaviRoute> naviRoutes, String requestId) {
                results.add(naviRoutes);
            }
        };

        // An order route without passengerOrderInfo is refused with false.
        assertFalse(navigation.calculateRoute(p, callback));
        p.passengerOrderInfo = new PassengerOrderInfo();
        assertTrue(navigation.calculateRoute(p, callback));
        ShadowLooper.idleMainLooper();

        assertEquals(1, results.size());
        // The order route service answers with a two-point route, start then end, whose end
        // longitude matches END to about 1e-5.
        List<LatLng> points = results.get(0).get(0).getRoutePoints();
        assertEquals(2, points.size());
        assertEquals(END.longitude, points.get(1).longitude, 1e-5);
    }
}
