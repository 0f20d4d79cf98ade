/*
 * Connects a page's web view to its native map. JSON map properties sent from script become camera
 * moves, padding, a location layer, polygons, markers and polylines, and camera and marker events
 * go back to the page. Every map change first waits for the page's map through getMapAsync.
 * setMapProperties keeps the last JSON string of each overlay kind and redraws a kind only when
 * its string changes; clearMap empties those strings so that restoreMap can redraw everything from
 * the saved mapProperties. Added overlays are tracked by id so the remove methods can take them
 * off the map, and for Google maps padding is held here and applied only around each camera
 * animation.
 */
package com.didi.dimina.container.jsbridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.didi.common.listener.MapStatusListener;
import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.CameraUpdate;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.LatLngBounds;
import com.didi.common.map.model.LineOptions;
import com.didi.common.map.model.MapMarker;
import com.didi.common.map.model.MapPadding;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.map.model.PolygonOptions;
import com.didi.dimina.container.R;
import com.didi.dimina.container.bridge.BridgeMessage;
import com.didi.dimina.container.bridge.JsBridgeHandler;
import com.didi.dimina.container.jsbridge.location.LocationProvider;
import com.didi.dimina.container.jsbridge.image.ImageLoader;
import com.didi.dimina.container.jsbridge.map.DMMapInfoWindowView;
import com.didi.dimina.container.jsbridge.map.MapJsBridge;
import com.didi.dimina.container.jsbridge.map.MapOverlayController;
import com.didi.dimina.container.jsbridge.map.MapPaddingHelper;
import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.container.page.PageHolder;
import com.didi.dimina.container.ui.map.view.DMCornerImageView;
import com.didi.dimina.container.ui.webview.DMWebView;
import com.didi.dimina.container.util.Callback;
import com.didi.dimina.container.util.DiminaLog;
import com.didi.dimina.container.util.DisplayUtil;
import com.didi.dimina.container.util.JsonUtil2;
import com.didi.dimina.container.util.MapGeometryUtil;
import com.didi.dimina.container.util.PathUtil;
import com.didi.dimina.webview.callback.JsCallback;
import com.didi.sdk.util.collection.CollectionUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to map status changes through the MapJsBridge helper and to camera changes through the
 * map itself, so the location layer rotates and script region listeners hear about every move.
 */
public class MapSubJSBridge implements MapStatusListener, Map.OnCameraChangeListener {
    public Context context;

    public DMWebView webView;

    /**
     * Script callbacks added by bindRegionChange; onCameraChange notifies each of them on every
     * camera change.
     */
    private List<JsCallback> regionChangeListeners;

    /**
     * Script callbacks added by bindMarkerTap; the marker taps themselves are reported through a
     * bridge message built in addMarker.
     */
    private List<JsCallback> markerTapListeners;

    /**
     * Markers on the map, keyed by the decimal string of their numeric id, which is the same id
     * they were added to the map under, so removeMarkers can remove them by key.
     */
    private HashMap<String, MapMarker> markers;

    /**
     * Polyline options keyed by the id given by script, which is also their id on the map.
     */
    private HashMap<String, LineOptions> polylines;

    /**
     * Padding requested for a Google map; it is kept here, not on the map, and moveCamera applies
     * it only while a camera animation starts.
     */
    private MapPadding mapPadding;

    /**
     * Names passed to map.addPolygon, kept so removePolygons can remove each one by that name.
     */
    private List<String> polygonIds;

    /**
     * Pixel padding on every side before any script insets are added, set from 10 dp in the
     * constructor.
     */
    public int basePadding;
    /**
     * Smallest pixel space adjustPadding leaves between opposite paddings, set from 20 dp.
     */
    private int minPadding;
    /**
     * Pixel amount adjustPadding adds to each side when the map is big enough, set from 60 dp.
     */
    private int extraPadding;

    /**
     * One bridge per page. WeakHashMap holds the page keys weakly, so an entry goes away once its
     * page is no longer strongly reachable elsewhere.
     */
    private static WeakHashMap<DMPage, MapSubJSBridge> bridgeByPage = new WeakHashMap();

    /**
     * Last description that setMapProperties applied on a ready map; restoreMap replays it.
     */
    public JSONObject mapProperties;
    /**
     * This field and the three after it hold the raw string form of the last applied
     * show-location, polygons, markers and polylines values, and setMapProperties skips any kind
     * whose new string equals its cached one.
     */
    public String showLocation;
    public String polygonsJson;
    public String markersJson;
    public String polylinesJson;

    /**
     * Location marker layer; it stays null until the page's map is ready, and every use checks for
     * null.
     */
    public MapOverlayController locationLayer;

    /**
     * Returns null when no bridge was registered for the page or its entry has been dropped.
     */
    public static MapSubJSBridge getBridge(DMPage page) {
        return bridgeByPage.get(page);
    }

    /**
     * Any exception from the removal is ignored.
     */
    public static void removeBridge(DMPage page) {
        try {
            bridgeByPage.remove(page);
        }catch (Exception e){

        }
    }

    /**
     * Source of the device position for getCurrentCoordinate.
     */
    private final LocationProvider locationProvider;
    /**
     * Helper that delivers map status changes to onMapStatusChanged once this bridge is added as
     * its listener.
     */
    private MapJsBridge mapHelper;

    /**
     * Builds the empty overlay tables and pixel paddings, then asks the page for its map; the
     * location layer and camera listener are created only when the map arrives, which can be after
     * the constructor returns.
     */
    MapSubJSBridge(Context context, final DMWebView webView) {
        DiminaLog.logInfo("MapSubJSBridge init");
        mapPadding = new MapPadding();
        this.context = context;
        polygonIds = new ArrayList<>();
        markers = new HashMap<>();
        polylines = new HashMap<>();
        this.webView = webView;
        markerTapListeners = new ArrayList<>();
        regionChangeListeners = new ArrayList<>();
        basePadding = DisplayUtil.dip2px(context, 10.0F);
        minPadding = DisplayUtil.dip2px(context, 20.0F);
        extraPadding = DisplayUtil.dip2px(context, 60.0F);
        if (webView.getDiminaPage() != null) {
            webView.getDiminaPage().getMapAsync(new Callback() {
                @Override
                public void callback(Object data) {
                    // A null map leaves the location layer null and registers no camera listener.
                    onMapReady((Map) data);
                }

                public void onMapReady(Map map) {
                    if (map == null) {
                        return;
                    }
                    locationLayer = new MapOverlayController(context, map);
                    map.addOnCameraChangeListener(MapSubJSBridge.this);
                }
            });
        }
        // The bridge is registered even when the page is null, since WeakHashMap accepts a null
        // key.
        bridgeByPage.put(webView.getDiminaPage(), this);

        locationProvider = new LocationProvider(context);

        mapHelper = new MapJsBridge(this.context);
        // Adding this bridge as a listener lets onMapStatusChanged rotate the location layer with
        // the map.
        mapHelper.addListener(this);
    }

    /**
     * Takes every tracked overlay and the location layer off the map once the map is ready, while
     * the status listener is dropped at once, before that removal runs.
     */
    public void clearMap() {
        DiminaLog.logInfo("MapSubJSBridge clearMap");
        webView.getDiminaPage().getMapAsync(new Callback() {
            @Override
            public void callback(Object data) {
                onMapReady((Map) data);
            }

            public void onMapReady(Map map) {
                if (map == null) {
                    return;
                }
                removePolylines(map);
                removeMarkers(map);
                removePolygons(map);
                if (locationLayer != null) {
                    locationLayer.remove();
                }
                // Emptying the cached strings makes the next setMapProperties treat every
                // non-empty overlay value as changed, so restoreMap draws them all again.
                showLocation = "";
                polygonsJson = "";
                markersJson = "";
                polylinesJson = "";
            }
        });
        mapHelper.removeListener(this);
    }

    /**
     * Does nothing until setMapProperties has stored mapProperties on a ready map; the replay
     * passes a null callback.
     */
    public void restoreMap() {
        DiminaLog.logInfo("MapSubJSBridge restoreMap");
        JSONObject json = mapProperties;
        if (json == null) {
            return;
        }
        setMapProperties(json, null);
    }

    /**
     * Answers with the last known gcj02 fix when one exists; otherwise it requests a new fix,
     * passing 5000L, and answers with 0 for both latitude and longitude when that request yields
     * no location.
     */
    public void getCurrentCoordinate(final JsCallback callback) {
        DiminaLog.logInfo("MapSubJSBridge getCurrentCoordinate");
        Location location = locationProvider.getLastLocation("gcj02");
        if (location == null) {
            locationProvider.requestLocation("gcj02", 5000L, new Callback() {
                @Override
                public void callback(Object data) {
                    onLocation((Location) data);
                }

                public void onLocation(Location result) {
                    JSONObject json = new JSONObject();
                    JsonUtil2.putDouble(json, "latitude",
                            result == null ? 0 : result.getLatitude());
                    JsonUtil2.putDouble(json, "longitude",
                            result == null ? 0 : result.getLongitude());
                    callback.onResult(json);
                }
            });
        } else {
            JSONObject json = new JSONObject();
            JsonUtil2.putDouble(json, "latitude", location.getLatitude());
            JsonUtil2.putDouble(json, "longitude", location.getLongitude());
            callback.onResult(json);
        }
    }

    /**
     * Applies a whole map description from script: disTouch goes to the container at once, and
     * everything else waits for the map, then sets padding, moves the camera and redraws each
     * overlay kind whose string changed.
     */
    void setMapProperties(final JSONObject json, JsCallback callback) {
        DiminaLog.logInfo("MapSubJSBridge setMapProperties: " + json);
        boolean disTouch = json.optBoolean("disTouch", false);
        webView.getContainer().setMapInterceptFrameLayout(disTouch);
        webView.getDiminaPage().getMapAsync(new Callback() {
            @Override
            public void callback(Object data) {
                onMapReady((Map) data);
            }

            public void onMapReady(Map map) {
                if (map == null) {
                    return;
                }
                // Saved only on a ready map, so restoreMap replays the last description that
                // actually reached a map.
                mapProperties = json;
                LatLngBounds bounds = null;
                double latitude = json.optDouble("latitude", 0);
                double longitude = json.optDouble("longitude", 0);
                LatLng center = null;
                // A center is set only when both values are above zero; a missing value defaults
                // to 0, so it gives no center, and neither does a point with a negative latitude
                // or longitude.
                if (latitude > 0 && longitude > 0) {
                    center = new LatLng(latitude, longitude);
                }
                // The zoom level is used only when there is a center and no bounds; it defaults to
                // 17.
                double scale = json.optDouble("scale", 17);
                if (json.has("include-points")) {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    JSONArray points = json.optJSONArray("include-points");
                    boolean add = false;
                    // A point missing either coordinate gets the MAX_VALUE default and is skipped;
                    // add records whether any point was kept, because with none no bounds are
                    // built.
                    for (int i = 0; i < points.length(); i++) {
                        JSONObject obj = points.optJSONObject(i);
                        double lat = obj.optDouble("latitude", Double.MAX_VALUE);
                        double lng = obj.optDouble("longitude", Double.MAX_VALUE);
                        if (!(lat == Double.MAX_VALUE || lng == Double.MAX_VALUE)) {
                            builder.include(new LatLng(lat, lng));
                            add = true;
                        }
                    }
                    if (add) {
                        if (center != null) {
                            LatLngBounds build = builder.build();
                            LatLng southwest = build.southwest;
                            LatLng northeast = build.northeast;
                            // mirror the corners around the center so that the center stays in the middle of the bounds
                            LatLng swReflect = MapGeometryUtil.mirrorPoint(southwest, center);
                            LatLng neReflect = MapGeometryUtil.mirrorPoint(northeast, center);
                            // The new bounds are the smallest box holding both original corners
                            // and both mirrored corners, so every point still fits.
                            double southwestLat = MapGeometryUtil.minOf(southwest.latitude, swReflect.latitude, northeast.latitude, neReflect.latitude);
                            double southwestLng = MapGeometryUtil.minOf(southwest.longitude, swReflect.longitude, northeast.longitude, neReflect.longitude);
                            double northeastLat = MapGeometryUtil.maxOf(southwest.latitude, swReflect.latitude, northeast.latitude, neReflect.latitude);
                            double northeastLng = MapGeometryUtil.maxOf(southwest.longitude, swReflect.longitude, northeast.longitude, neReflect.longitude);
                            LatLng latLng1 = new LatLng(southwestLat, southwestLng);
                            LatLng latLng2 = new LatLng(northeastLat, northeastLng);
                            bounds = new LatLngBounds(latLng1, latLng2);
                        } else {
                            // Without a center, the built bounds are used directly, with their
                            // latitude span narrowed by 0.001 on each side when it is wide enough.
                            bounds = builder.build();
                            // For a latitude span of 0.01 the result spans 0.008; a span of
                            // exactly 0.002 or less is left as it is.
                            if (bounds.northeast.latitude - bounds.southwest.latitude > 0.002) {
                                bounds.northeast.latitude -= 0.001;
                                bounds.southwest.latitude += 0.001;
                            }
                        }
                    }
                }
                // Each side starts at basePadding and gains its inset converted from dp to pixels;
                // with no insets object every side stays at basePadding.
                int top = basePadding;
                int left = basePadding;
                int bottom = basePadding;
                int right = basePadding;
                if (json.has("insets")) {
                    JSONObject insets = json.optJSONObject("insets");
                    top += DisplayUtil.dip2px(context, insets.optInt("top", 0));
                    left += DisplayUtil.dip2px(context, insets.optInt("left", 0));
                    bottom += DisplayUtil.dip2px(context, insets.optInt("bottom", 0));
                    right += DisplayUtil.dip2px(context, insets.optInt("right", 0));
                }
                // Set before any camera move; for Google maps this only stores the values for
                // moveCamera.
                setMapPadding(map, left, top, right, bottom);
                if (bounds != null) {
                    // Bounds are fitted with the padding widened or shrunk by adjustPadding for
                    // the map's current size; the logs show both versions.
                    MapPaddingHelper.Padding defaultPadding = createPadding(left, top, right, bottom);
                    MapPaddingHelper.Padding newPadding = adjustPadding(map, defaultPadding);
                    Log.d("MapSubJSBridge", "defaultPadding: " + defaultPadding);
                    Log.d("MapSubJSBridge", "padding: " + newPadding);
                    // The rect factory takes left, right, top, bottom in that order, unlike the
                    // left, top, right, bottom order used by the other padding calls here.
                    CameraUpdate update = CameraUpdateFactory.newLatLngBoundsRect(bounds, newPadding.left, newPadding.right, newPadding.top, newPadding.bottom);
                    moveCamera(map, update);
                } else if (center != null) {
                    moveCamera(map, CameraUpdateFactory.newLatLngZoom(center, (float)scale));
                }
                // show-location is compared as a string, so the layer is updated only when the
                // value changes; the local boolean below shadows the field of the same name.
                String location = json.optString("show-location");
                if (!TextUtils.equals(location, showLocation)) {
                    showLocation = location;
                    boolean showLocation = json.optBoolean("show-location", false);
                    if (locationLayer != null) {
                        // The layer is placed at center, which is null when no positive latitude
                        // and longitude were given.
                        locationLayer.setPosition(center);
                        locationLayer.setVisible(showLocation);
                        locationLayer.setOnMarkerClickListener(new Map.OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(MapMarker marker) {
                                DiminaLog.logInfo("you touch me" + marker.getId());
                                return false;
                            }
                        });
                    }
                }
                // A changed polygons string removes every tracked polygon first; a missing key
                // reads as an empty string, so losing the key after a non-empty value clears the
                // polygons without adding any.
                String polygons = json.optString("polygons");
                if (!TextUtils.equals(polygons, polygonsJson)) {
                    polygonsJson = polygons;
                    removePolygons(map);

                    if (json.has("polygons")) {
                        List<PolygonItem> items = new ArrayList<>();
                        JSONArray polygons1 = json.optJSONArray("polygons");
                        for (int i = 0; i < polygons1.length(); i++) {
                            PolygonOptions options = new PolygonOptions();
                            options.setClickable(true);
                            try {
                                JSONObject obj = polygons1.getJSONObject(i);
                                String name = obj.optString("name");
                                double strokeWidth = obj.optDouble("strokeWidth", -1);
                                JSONArray points = obj.optJSONArray("points");

                                // An entry needs points, a strokeWidth and a non-empty name, or it
                                // is skipped; the name is also the map id removePolygons uses
                                // later.
                                if (points == null || strokeWidth == -1 || TextUtils.isEmpty(name)) {
                                    continue;
                                }

                                options.setFillColor(Color.parseColor(obj.optString("fillColor")));
                                options.setStrokeColor(Color.parseColor(obj.optString("strokeColor")));
                                // strokeWidth is given in dp and converted to pixels.
                                options.setStrokeWidth((float) DisplayUtil.dip2px(context, (float) strokeWidth));
                                options.setZIndex(obj.optInt("zIndex", 0));

                                for (int j = 0; j < points.length(); j++) {
                                    JSONObject point = points.optJSONObject(j);
                                    double lat = point.optDouble("latitude", Double.MAX_VALUE);
                                    double lng = point.optDouble("longitude", Double.MAX_VALUE);
                                    // Points missing either coordinate are left out of the
                                    // polygon.
                                    if (!(lat == Double.MAX_VALUE || lng == Double.MAX_VALUE)) {
                                        options.addPoint(new LatLng(lat, lng));
                                    }
                                }
                                items.add(new PolygonItem(name, options));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                continue;
                            }
                        }
                        // Polygons are added to the map only after the whole array has been
                        // parsed.
                        for (PolygonItem item : items) {
                            addPolygon(map, item.name, item.polygon);
                        }
                    }
                }

                // A changed markers string removes every tracked marker before the new ones are
                // loaded.
                String markers = json.optString("markers");
                if (!TextUtils.equals(markers, markersJson)) {
                    markersJson = markers;
                    removeMarkers(map);
                    if (json.has("markers")) {
                        JSONArray arr = json.optJSONArray("markers");
                        for (int i = 0; i < arr .length(); i++) {
                            JSONObject obj = arr.optJSONObject(i);
                            // The id defaults to 0 when missing, and addMarker keys markers by its
                            // decimal string, so two markers with the same id share one key.
                            final int markerId = obj.optInt("id");
                            final double markerLat = obj.optDouble("latitude", Double.MAX_VALUE);
                            final double markerLng = obj.optDouble("longitude", Double.MAX_VALUE);
                            final double width = obj.optDouble("width", 0);
                            final double height = obj.optDouble("height", 0);
                            final String iconPath = obj.optString("iconPath", "");
                            final String avatar = obj.optString("avatar", "");
                            final String title = obj.optString("title", "");
                            final String areaName = obj.optString("area_name", "");
                            final double angle = obj.optDouble("angle", -1);
                            final int zIndex = obj.optInt("zIndex", 0);

                            final JSONObject label = obj.optJSONObject("label");
                            // A label makes this a bubble marker, whose image comes from avatar
                            // instead of iconPath.
                            boolean isBubbleMarker = label != null;
                            String path = isBubbleMarker ? avatar : iconPath;

                            // The marker is built inside the callback, so it appears only when
                            // loadBitmap delivers a descriptor, and its width and height go to the
                            // loader in pixels.
                            loadBitmap(path, isBubbleMarker, DisplayUtil.dip2px(context, (float)width),
                                    DisplayUtil.dip2px(context, (float)height), new BitmapDescriptorCallback() {
                                @Override
                                public void onBitmapLoaded(BitmapDescriptor bitmapDescriptor) {
                                    // A null descriptor, such as loadBitmap gives for an empty
                                    // path, adds no marker.
                                    if (bitmapDescriptor == null) {
                                        return;
                                    }
                                    // The area_name value becomes the marker title.
                                    MarkerOptions options = new MarkerOptions()
                                            .icon(bitmapDescriptor)
                                            .position(new LatLng(markerLat, markerLng))
                                            .title(areaName);
                                    // -1 is the default, so a rotation is set only when an angle
                                    // was given.
                                    if (angle != -1) {
                                        options.rotation((float)angle);
                                    }

                                    boolean isBubble = label != null;
                                    options.infoWindowEnable(isBubble);

                                    MapMarker marker = addMarker(map, markerId, options);
                                    marker.setZIndex(zIndex);

                                    if (label == null) {
                                        return;
                                    }
                                    // The label is rendered into one info window view, which the
                                    // adapter returns as the marker's only window and which is
                                    // then shown to the right of the marker.
                                    final DMMapInfoWindowView view = new DMMapInfoWindowView(context, label);

                                    marker.setInfoWindowAdapter(new Map.InfoWindowAdapter() {
                                        @Override
                                        public View[] getInfoWindows(MapMarker mapMarker, Position position) {
                                            return new View[]{
                                                    view
                                            };
                                        }

                                        @Override
                                        public View getInfoContents(MapMarker mapMarker, Position position) {
                                            return null;
                                        }
                                    }, map);

                                    marker.showInfoWindow(Map.InfoWindowAdapter.Position.RIGHT);
                                }
                            });
                        }
                    }
                }

                String polyline = json.optString("polylines");
                if (!TextUtils.equals(polyline, polylinesJson)) {
                    // A changed polylines string removes every tracked polyline before the new
                    // ones are drawn.
                    polylinesJson = polyline;
                    removePolylines(map);

                    if (json.has("polylines")) {
                        JSONArray pls = json.optJSONArray("polylines");
                        if (pls != null) {
                            for (int i = 0; i < pls.length(); i++) {
                                JSONObject p = pls.optJSONObject(i);

                                JSONArray points = p.optJSONArray("points");
                                List<LatLng> latLngs = new ArrayList<>();
                                if (points != null) {
                                    for (int j = 0; j < points.length(); j++) {
                                        JSONObject point = points.optJSONObject(j);
                                        double lat = point.optDouble("latitude", Double.MAX_VALUE);
                                        double lng = point.optDouble("longitude", Double.MAX_VALUE);
                                        latLngs.add(new LatLng(lat, lng));
                                    }
                                }

                                // A polyline whose points array is missing or empty is skipped.
                                if (CollectionUtils.isEmpty(latLngs)) {
                                    continue;
                                }

                                LineOptions opt = new LineOptions();
                                opt.setPoints(latLngs);
                                // The color is read as an int; the -1 default means none was
                                // given, so the line keeps its default color.
                                int color = p.optInt("color", -1);
                                if (color != -1) {
                                    opt.setColor(color);
                                }
                                // Width is in dp, 10 when missing, and is converted to pixels.
                                float width = (float)p.optDouble("width", 10);
                                opt.setWidth((double) DisplayUtil.dip2px(context, width));
                                boolean dottedLine = p.optInt("dottedLine", 0) != 0;
                                // Any nonzero dottedLine value selects line type 2, otherwise type
                                // 0; arrowLine is read the same way.
                                if (dottedLine) {
                                    opt.setLineType(2);
                                } else {
                                    opt.setLineType(0);
                                }
                                boolean arrowLine = p.optInt("arrowLine", 0) != 0;
                                opt.setArrow(arrowLine);
                                opt.setLineEndType(1);

                                String id = p.optString("id", "");
                                // A polyline without an id is not drawn, because the id is its key
                                // for later removal.
                                if (!TextUtils.isEmpty(id)) {
                                    addPolyline(map, id, opt);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The callback is appended, so registering the same one twice keeps both entries.
     */
    void bindMarkerTap(JsCallback callback) {
        DiminaLog.logInfo("MapSubJSBridge bindMarkerTap");
        markerTapListeners.add(callback);
    }

    /**
     * The callback is appended, so registering the same one twice keeps both entries.
     */
    void bindRegionChange(JsCallback callback) {
        DiminaLog.logInfo("MapSubJSBridge bindRegionChange");
        regionChangeListeners.add(callback);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        for (JsCallback listener : regionChangeListeners) {
            listener.onNotify();
        }
    }

    /**
     * Other map vendors get the padding at once; a Google map only stores it and returns to the
     * fixed resting padding.
     */
    public void setMapPadding(Map map, int left, int top, int right, int bottom) {
        if (map.getMapVendor() != MapVendor.GOOGLE) {
            map.setPadding(left, top, right, bottom);
        } else {
            // Google maps keep the padding here and apply it only while the camera moves
            MapPadding padding = this.mapPadding;
            padding.left = left;
            padding.top = top;
            padding.right = right;
            padding.bottom = bottom;
            resetPadding(map);
        }
    }

    /**
     * Packs four pixel values, in left, top, right, bottom order, into a padding object for
     * adjustPadding.
     */
    public MapPaddingHelper.Padding createPadding(int left, int top, int right, int bottom) {
        MapPaddingHelper.Padding padding = new MapPaddingHelper.Padding();
        padding.left = left;
        padding.top = top;
        padding.right = right;
        padding.bottom = bottom;
        return padding;
    }

    /**
     * Returns a new padding object and leaves the given one untouched; it aims to leave at least
     * minPadding of free space between opposite sides and, when there is room, adds up to
     * extraPadding to each side.
     */
    public MapPaddingHelper.Padding adjustPadding(Map map, MapPaddingHelper.Padding padding) {
        MapPaddingHelper.Padding realPadding = new MapPaddingHelper.Padding(padding);
        int height = map.getHeight();
        int width = map.getWidth();
        int spX = realPadding.top + realPadding.bottom;
        int spY = realPadding.left + realPadding.right;
        // bufX is the height left between top and bottom padding, and bufY is the width left
        // between left and right padding.
        int bufX = height - spX;
        int bufY = width - spY;
        // When that space is minPadding or less, both sides shrink by half the shortfall: with
        // minPadding 20, a height of 50 and top plus bottom 40, bufX is 10 and each side loses 5,
        // leaving 20.
        if (bufX <= minPadding) {
            realPadding.top -= (minPadding - bufX) / 2;
            realPadding.bottom -= (minPadding - bufX) / 2;
        } else {
            // When adding extraPadding to both sides would leave minPadding or less, each side
            // gains only part of it: with minPadding 20, extraPadding 60, height 150 and top plus
            // bottom 40, bufX is 110 and each side gains 60 - (120 + 20 - 110) / 2 = 45, leaving
            // exactly 20.
            if (bufX - (2 * extraPadding) <= minPadding) {
                realPadding.top += extraPadding - (2 * extraPadding + minPadding - bufX) / 2;
                realPadding.bottom += extraPadding - (2 * extraPadding + minPadding - bufX) / 2;
            } else {
                // Otherwise there is room, so each side gains the full extraPadding.
                realPadding.top += extraPadding;
                realPadding.bottom += extraPadding;
            }
        }
        // The width gets the same three cases, using bufY and the left and right sides.
        if (bufY <= minPadding) {
            realPadding.left -= (minPadding - bufY) / 2;
            realPadding.right -= (minPadding - bufY) / 2;
        } else {
            if (bufY - (2 * extraPadding) <= minPadding) {
                realPadding.left += extraPadding - (2 * extraPadding + minPadding - bufY) / 2;
                realPadding.right += extraPadding - (2 * extraPadding + minPadding - bufY) / 2;
            } else {
                realPadding.left += extraPadding;
                realPadding.right += extraPadding;
            }
        }
        return realPadding;
    }

    /**
     * Animates the camera over 250 ms; an update with no params is ignored.
     */
    public void moveCamera(final Map map, final CameraUpdate update) {
        if (update == null) {
            return;
        }
        CameraUpdate.CameraUpdateParams params = update.params;
        if (params == null) {
            return;
        }
        if (map.getMapVendor() != MapVendor.GOOGLE) {
            map.animateCamera(update, 250, null);
        } else {
            // For a Google map the padding in force during the animation is set just before it and
            // put back to the fixed resting value right after.
            MapPadding oldPadding = getPadding(map);
            switch (params.type) {
                case ZOOM_IN:
                case ZOOM_OUT:
                case ZOOM_TO:
                case ZOOM_BY:
                case CENTER:
                case CENTER_ZOOM:
                case BOUNDS:
                case SCROLL_BY:
                case ROTATE_TO:
                case CAMERA_POSITION: {
                    // These update kinds animate with the padding last stored by setMapPadding.
                    map.setPadding(oldPadding.left, oldPadding.top, oldPadding.right, oldPadding.bottom);
                    map.animateCamera(update, 250, null);
                    resetPadding(map);
                    break;
                }
                case BOUNDS_RECT:
                case ELEMENTS_BOUNDS_RECT: {
                    // Rect updates carry their own padding, which is used instead of the stored
                    // one.
                    map.setPadding(params.paddingLeft, params.paddingTop, params.paddingRight, params.paddingBottom);
                    map.animateCamera(update, 250, null);
                    resetPadding(map);
                    break;
                }
            }
        }
    }

    /**
     * For a Google map this is a new MapPadding built from the stored values rather than the map's
     * current padding, which sits at the resting value.
     */
    private MapPadding getPadding(Map map) {
        if (map.getMapVendor() != MapVendor.GOOGLE) {
            return map.getPadding();
        }
        return new MapPadding(mapPadding);
    }

    /**
     * Every side gets 20 px; this is a Google map's resting padding between camera animations.
     */
    private void resetPadding(Map map) {
        map.setPadding(20, 20, 20, 20);
    }

    /**
     * Lets loadBitmap deliver a descriptor, possibly after the call returns; null means there is
     * no image.
     */
    private interface BitmapDescriptorCallback {
        void onBitmapLoaded(BitmapDescriptor bitmapDescriptor);
    }

    /**
     * Holds a polygon's name and options until the whole polygons array is parsed.
     */
    public static class PolygonItem {
        public String name;
        public PolygonOptions polygon;

        public PolygonItem(String name, PolygonOptions polygon) {
            this.name = name;
            this.polygon = polygon;
        }
    }

    /**
     * The name is appended on every call, so adding the same name twice lists it twice.
     */
    public void addPolygon(Map map, String name, PolygonOptions polygon) {
        map.addPolygon(name, polygon);
        polygonIds.add(name);
    }

    /**
     * Removes every tracked name from the map, then forgets them all.
     */
    public void removePolygons(Map map) {
        for (String id : polygonIds) {
            map.remove(id);
        }
        polygonIds.clear();
    }

    /**
     * Adds the marker under the decimal string of its id; its tap listener sends a bindMarkerTap
     * event carrying markerId to this page's web view, sends nothing for a negative id, and
     * returns false in both cases.
     */
    public MapMarker addMarker(final Map map, final int markerId, MarkerOptions options) {
        final MapMarker marker = map.addMarker(markerId + "", options);
        marker.setOnClickListener(new Map.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(MapMarker mapMarker) {
                if (markerId < 0) {
                    return false;
                }

                JSONObject data = new JSONObject();
                JsonUtil2.putInt(data, "markerId", markerId);

                JSONObject json = BridgeMessage.forWebView()
                        .setData(data)
                        .setEvent("bindMarkerTap")
                        .setWebViewId(webView.getDiminaPage().getWebViewId())
                        .setStackId(webView.getDiminaPage().getNavigator().stackId)
                        .build();
                JsBridgeHandler.sendToWebView(webView, json);
                return false;
            }
        });
        // A later marker with the same id replaces the earlier entry here, so removeMarkers
        // removes that id once.
        markers.put(markerId + "", marker);
        return marker;
    }

    /**
     * Removes every tracked marker id from the map, then clears the table.
     */
    public void removeMarkers(Map map) {
        for (String id : markers.keySet()) {
            map.remove(id);
        }
        markers.clear();
    }

    /**
     * A later polyline with the same id replaces the earlier entry in the table.
     */
    public void addPolyline(Map map, String id, LineOptions polyline) {
        map.addLine(id, polyline);
        polylines.put(id, polyline);
    }

    /**
     * Removes every tracked polyline id from the map, then clears the table.
     */
    public void removePolylines(Map map) {
        for (String id : polylines.keySet()) {
            map.remove(id);
        }
        polylines.clear();
    }

    /**
     * Turns an image reference into a map icon: paths starting with "." resolve against the
     * current page URL's directory, paths starting with "/" against its host, data:image URLs
     * decode from base64, and http or https URLs are fetched at the given pixel size.
     */
    public void loadBitmap(final String src, final boolean isBubbleIcon, final int with, final int height, final BitmapDescriptorCallback callback) {
        if (TextUtils.isEmpty(src)) {
            callback.onBitmapLoaded(null);
            return;
        }
        if (src.startsWith(".")) {
            //前者指的是相对 HTML 文件所在的本地路径
            PageHolder holder = webView.getDiminaPage().getNavigator().getCurrentPageHolder();
            // With no current page holder the path is null, new URL throws, and the exception is
            // ignored, so this branch yields no icon.
            String path = holder == null ? null : holder.getWebView().getUrl();
            try {
                URL url = new URL(path);
                // The relative source is resolved against the file part of the page URL, then
                // rebuilt with the page's protocol, host and port.
                String filePath = PathUtil.resolveCanonicalPath(url.getFile(), src);
                String fullUrl = new URL(url.getProtocol(), url.getHost(), url.getPort(), filePath).toString();
                if (fullUrl.startsWith("http://") || fullUrl.startsWith("https://")) {
                    ImageLoader.loadBitmap(context, fullUrl, new com.didi.dimina.container.jsbridge.image.BitmapCallback() {
                        @Override
                        public void onBitmap(Bitmap bitmap) {
                            callback.onBitmapLoaded(BitmapDescriptorFactory.fromBitmap(bitmap));
                        }
                    });
                } else if (fullUrl.startsWith("file://")) {
                    // 本地路径
                    callback.onBitmapLoaded(BitmapDescriptorFactory.fromPath(context, fullUrl.replace("file://", "")));
                }
            } catch (Exception ignored) {
            }
        } else if (src.startsWith("data:image")) {
            //base64
            String imageFlag = ";base64,";
            // The base64 payload starts after ";base64,"; if that marker is absent, indexOf gives
            // -1 and decoding starts at index 7.
            String data = src.substring(src.indexOf(imageFlag) + imageFlag.length());
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            callback.onBitmapLoaded(BitmapDescriptorFactory.fromBitmap(bitmap));
        } else if (src.startsWith("/")) {
            //后者指的是绝对 HOST 的路径
            PageHolder holder = webView.getDiminaPage().getNavigator().getCurrentPageHolder();
            String path = holder == null ? null : holder.getWebView().getUrl();
            try {
                URL url = new URL(path);
                // The source path replaces the page URL's path while protocol, host and port are
                // kept.
                String fullUrl = new URL(url.getProtocol(), url.getHost(), url.getPort(), src).toString();
                if (fullUrl.startsWith("http://") || fullUrl.startsWith("https://")) {
                    ImageLoader.loadBitmap(context, fullUrl, new com.didi.dimina.container.jsbridge.image.BitmapCallback() {
                        @Override
                        public void onBitmap(Bitmap bitmap) {
                            // Bubble markers wrap the downloaded image in the bubble layout and
                            // use that rendered view as the icon.
                            if (isBubbleIcon) {
                                Bitmap bubbleBitmap = viewToBitmap(createBubbleView(bitmap));
                                callback.onBitmapLoaded(BitmapDescriptorFactory.fromBitmap(bubbleBitmap));
                            } else {
                                callback.onBitmapLoaded(BitmapDescriptorFactory.fromBitmap(bitmap));
                            }
                        }
                    });
                } else if (fullUrl.startsWith("file://")) {
                    // 本地路径
                    callback.onBitmapLoaded(BitmapDescriptorFactory.fromPath(context, fullUrl.replace("file://", "")));
                }
            } catch (Exception ignored) {
            }
        } else if (src.startsWith("http://") || src.startsWith("https://")) {
            // Only this branch passes the marker's pixel width and height to the loader.
            ImageLoader.loadBitmap(context, src, with, height, new com.didi.dimina.container.jsbridge.image.BitmapCallback() {
                @Override
                public void onBitmap(Bitmap bitmap) {
                    if (isBubbleIcon) {
                        Bitmap bubbleBitmap = viewToBitmap(createBubbleView(bitmap));
                        callback.onBitmapLoaded(BitmapDescriptorFactory.fromBitmap(bubbleBitmap));
                    } else {
                        callback.onBitmapLoaded(BitmapDescriptorFactory.fromBitmap(bitmap));
                    }
                }
            });
        }

        callback.onBitmapLoaded(null);
    }

    @Override
    public void onMapStatusChanged(float rotate, float overlook, float zoom) {
        if (locationLayer != null) {
            locationLayer.setRotation(rotate);
        }
    }

    /**
     * Inflates the bubble layout and puts the bitmap in its avatar image with 4 dp corners; a null
     * bitmap leaves that image unset here.
     */
    public View createBubbleView(Bitmap bitmap) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dimina_map_self_pickup_bubble_view, null);
        DMCornerImageView imgAvatar = rootView.findViewById(R.id.imgPickupAvatar);
        float cornerRadius = DisplayUtil.dip2px(context, 4.0F);
        float[] radius = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        imgAvatar.setRadius(radius);
        if (bitmap != null) {
            imgAvatar.setImageBitmap(bitmap);
        }
        return rootView;
    }

    /**
     * The detached view is measured without limits, laid out at its measured size and drawn into
     * its drawing cache, and that cached bitmap is returned.
     */
    public Bitmap viewToBitmap(View view) {
        if (view == null) return null;
        view.setDrawingCacheEnabled(true);
        view.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }
}
