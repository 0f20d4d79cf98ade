/*
 * Keeps two insertion-ordered maps keyed by uid, one for the markers on the map and one for their
 * site data, plus the selected uid. addSites adds markers in the map group named by TAG, select
 * restyles the old and new selected markers, and clear removes the whole group and resets all
 * state. applyStyle is the only place where icons and z-order are set.
 */
package com.bralavan.chengxin.core.views.map;

import android.content.Context;
import android.text.TextUtils;

import com.bralavan.chengxin.base.mode.SelfPickupInfo;
import com.bralavan.chengxin.core.R;
import com.didi.common.map.Map;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.MapMarker;
import com.didi.common.map.model.MarkerOptions;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * One marker per pickup site (by uid); the selected site's marker has its own icon and stands
 * above the others. A tap on a marker selects its site and tells the listener.
 */
public class MarkerManager {

    public interface SiteSelectListener {
        void onSiteSelected(SelfPickupInfo info);

        void onZoomChanged(double zoom);
    }

    /**
     * Every marker is added under this group name, so clear can remove them all with one
     * removeElementGroup call.
     */
    private static final String TAG = "self_pickup_site";
    private final Map map;
    private final Context context;
    private final SiteSelectListener listener;
    private final java.util.Map<String, MapMarker> markers = new LinkedHashMap<>();
    private final java.util.Map<String, SelfPickupInfo> sites = new LinkedHashMap<>();
    private String selectedUid;
    private BitmapDescriptor normalIcon;
    private BitmapDescriptor selectedIcon;

    public MarkerManager(Map map, Context context, SiteSelectListener listener) {
        this.map = map;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Sites without a uid or a position (such as the divider item) get no marker; a uid seen
     * before keeps its marker.
     */
    public void addSites(List<SelfPickupInfo> infos) {
        if (infos == null) {
            return;
        }
        for (SelfPickupInfo info : infos) {
            // A site whose latitude and longitude are both 0 counts as having no position.
            if (info == null || TextUtils.isEmpty(info.getUid()) || (info.getLat() == 0 && info.getLng() == 0)
                    || markers.containsKey(info.getUid())) {
                continue;
            }
            // The site is stored before addMarker. If the map returns no marker, the site stays
            // known but has no marker, and a later addSites can try it again.
            sites.put(info.getUid(), info);
            // A site flagged as selected takes over selectedUid, so its marker gets the selected
            // style as it is made.
            if (info.isSelected()) {
                selectedUid = info.getUid();
            }
            MarkerOptions options = new MarkerOptions()
                    .position(new LatLng(info.getLat(), info.getLng()))
                    .anchor(0.5f, 1f);
            applyStyle(options, info.getUid().equals(selectedUid));
            MapMarker marker = map.addMarker(TAG, options);
            if (marker != null) {
                // A tap selects the site first and then calls the listener, so getSelectedUid
                // already returns the tapped uid inside onSiteSelected. The true returned is the
                // click result handed back to the map.
                marker.setOnClickListener(m -> {
                    select(info.getUid());
                    if (listener != null) {
                        listener.onSiteSelected(info);
                    }
                    return true;
                });
                markers.put(info.getUid(), marker);
            }
        }
    }

    /**
     * Moves the selection to the site; false if no marker has that uid.
     */
    public boolean select(String uid) {
        MapMarker target = markers.get(uid);
        if (target == null) {
            return false;
        }
        MapMarker former = selectedUid == null ? null : markers.get(selectedUid);
        // The former marker is restyled only when it differs from the target, so selecting the
        // selected site again just reapplies the selected style.
        if (former != null && former != target) {
            // The options are read, changed and written back because applyStyle works on
            // MarkerOptions, not on the marker itself.
            MarkerOptions formerOptions = former.getOptions();
            applyStyle(formerOptions, false);
            former.setOptions(formerOptions);
        }
        MarkerOptions targetOptions = target.getOptions();
        applyStyle(targetOptions, true);
        target.setOptions(targetOptions);
        selectedUid = uid;
        return true;
    }

    public String getSelectedUid() {
        return selectedUid;
    }

    public MapMarker getMarker(String uid) {
        return markers.get(uid);
    }

    public SelfPickupInfo getSite(String uid) {
        return sites.get(uid);
    }

    public void clear() {
        map.removeElementGroup(TAG);
        markers.clear();
        sites.clear();
        selectedUid = null;
    }

    public void notifyZoomChanged(double zoom) {
        if (listener != null) {
            listener.onZoomChanged(zoom);
        }
    }

    private void applyStyle(MarkerOptions options, boolean selected) {
        // Both icons load together on first use, which needs the context; later calls reuse them.
        if (normalIcon == null) {
            normalIcon = BitmapDescriptorFactory.fromResource(context, R.drawable.map_marker_site);
            selectedIcon = BitmapDescriptorFactory.fromResource(context, R.drawable.map_marker_site_selected);
        }
        options.icon(selected ? selectedIcon : normalIcon);
        // The selected marker's z-index of 2 draws it above the others, which use 1.
        options.zIndex(selected ? 2 : 1);
    }
}
