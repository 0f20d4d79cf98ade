/*
 * Resolves overlapping recommend labels on screen. layoutMarkers first spreads them: it sorts by
 * priority, chains overlapping items, flips label sides with setType to move them off the screen
 * edges and apart, then refreshes every item if anything changed. Unless the fence info is
 * absorbing, it then collapses them, removing from the map any marker that still overlaps a
 * higher-priority one within a 10-unit margin. DistanceItem carries a next link and an overlapped
 * flag through both passes.
 */
package com.didi.sdk.map.common.base.recommend.util;

import com.didi.sdk.map.common.base.fence.FenceOverlay;
import com.didi.sdk.map.common.base.recommend.marker.DistanceItem;
import com.didi.sdk.map.common.base.recommend.marker.MarkerItem;
import com.didi.sdk.map.common.base.recommend.marker.RecommendMarker;
import com.sdk.poibase.model.poi.FenceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MarkerLayoutUtil {

    /**
     * widthSize is the screen's right edge in pixels; getX must already reflect current screen
     * positions, e.g. after updateScreenPoint.
     */
    public static void spreadMarkers(List<MarkerItem> markerItemList, int widthSize) {

        if (markerItemList == null || markerItemList.isEmpty()) {
            return;
        }

        boolean changed = false;

        ArrayList<DistanceItem> items = new ArrayList<>();
        for (MarkerItem m : markerItemList) {
            items.add(new DistanceItem(m));
        }
        // Orders primary markers first, then higher poi weight; a non-primary RecommendMarker must
        // have poi and base_info set, and other item types compare equal.
        Collections.sort(items, new Comparator<DistanceItem>() {
            @Override
            public int compare(DistanceItem o1, DistanceItem o2) {
                MarkerItem m1 = o1.item;
                MarkerItem m2 = o2.item;
                if ((m1 instanceof RecommendMarker) && (m2 instanceof RecommendMarker)) {
                    RecommendMarker rm1 = (RecommendMarker) m2;
                    if (rm1.primary) {
                        return 1;
                    }
                    RecommendMarker rm2 = (RecommendMarker) m1;
                    if (rm2.primary) {
                        return -1;
                    }
                    if (rm2.poi.base_info.weight > rm1.poi.base_info.weight) {
                        return -1;
                    } else if (rm2.poi.base_info.weight < rm1.poi.base_info.weight) {
                        return 1;
                    }
                }
                return 0;
            }
        });

        // Each item not yet linked as a member starts a group; the last link of a chain keeps next
        // null and can still start a later group.
        for (int i = 0; i < items.size(); i++) {
            List<DistanceItem> list = new ArrayList<>();
            DistanceItem root = items.get(i);
            list.add(root);
            if (root.next != null) {
                continue;
            }
            DistanceItem pr = root;
            for (int j = i + 1; j < items.size(); j++) {
                DistanceItem d = items.get(j);
                // Each candidate is tested against the previous link, not the root, so a group is
                // a chain of neighbouring overlaps.
                if (d.next == null && d.overlaps(pr, 0)) {
                    pr.next = d;
                    list.add(d);
                    pr = d;
                }
            }
            changed |= spreadGroup(list, widthSize);
        }

        // Each refresh rebuilds only items whose side really changed.
        if (changed) {
            for (DistanceItem item : items) {
                item.item.refresh();
            }
        }
    }

    /**
     * Runs at most list.size() passes, e.g. 3 for three items, stopping early after a pass with no
     * change; because getX depends on type, a side flip shows up at once in later checks of the
     * same pass.
     */
    private static boolean spreadGroup(List<DistanceItem> list, int widthSize) {
        int replaceCount = 0;
        int count = list.size() + 1;
        boolean changed = false;
        do {
            count--;
            DistanceItem pi = null;
            replaceCount = 0;
            for (DistanceItem item : list) {
                MarkerItem m = item.item;
                // A label past the left edge goes right, and overlapped marks it as pinned so the
                // overlap step flips its neighbour instead.
                if (!item.overlapped && m.getX() < 0) {
                    /* 贴左边缘，放右侧 */
                    item.item.setType(1);
                    replaceCount++;
                    item.overlapped = true;
                    changed = true;
                }

                if (!item.overlapped && m.getX() + m.getWidth() > widthSize) {
                    /* 贴右边缘，放左侧 */
                    item.item.setType(0);
                    replaceCount++;
                    item.overlapped = true;
                    changed = true;
                }

                // An overlap with the previous entry counts as a change, so passes repeat while
                // consecutive labels still overlap, bounded by count.
                if (pi != null && pi.overlaps(item, 0)) {
                    if (item.overlapped) {
                        if (!pi.overlapped) {
                            if (pi.item.getType() == 0) {
                                pi.item.setType(1);
                            } else {
                                pi.item.setType(0);
                            }
                        } else {
                            pi.overlapped = true;
                        }
                    } else {
                        pi.item.setType(0);
                        item.item.setType(1);
                    }
                    replaceCount++;
                    changed = true;
                }
                pi = item;
            }
        } while (replaceCount > 0 && count > 0);

        return changed;
    }

    /**
     * Uses the same priority order as spreadMarkers; each root takes every later unlinked item
     * that overlaps it within margin 10, and links both ways so those items never become roots.
     */
    public static void collapseMarkers(List<MarkerItem> markerItemList) {
        if (markerItemList == null || markerItemList.isEmpty()) {
            return;
        }

        ArrayList<DistanceItem> items = new ArrayList<>();
        for (MarkerItem m : markerItemList) {
            items.add(new DistanceItem(m));
        }
        // The comparator yields the same order as spreadMarkers:
        // primary markers, then higher weight, come first.
        Collections.sort(items, new Comparator<DistanceItem>() {
            @Override
            public int compare(DistanceItem o1, DistanceItem o2) {
                MarkerItem m1 = o1.item;
                MarkerItem m2 = o2.item;
                if ((m1 instanceof RecommendMarker) && (m2 instanceof RecommendMarker)) {
                    RecommendMarker rm1 = (RecommendMarker) m2;
                    if (rm1.primary) {
                        return 1;
                    }
                    RecommendMarker rm2 = (RecommendMarker) m1;
                    if (rm2.primary) {
                        return -1;
                    }
                    if (rm2.poi.base_info.weight > rm1.poi.base_info.weight) {
                        return -1;
                    } else if (rm2.poi.base_info.weight < rm1.poi.base_info.weight) {
                        return 1;
                    }
                }
                return 0;
            }
        });
        for (int i = 0; i < items.size(); i++) {
            List<DistanceItem> list = new ArrayList<>();
            DistanceItem root = items.get(i);
            list.add(root);
            if (root.next != null) {
                continue;
            }
            for (int j = i + 1; j < items.size(); j++) {
                DistanceItem d = items.get(j);
                if (d.next == null && root.overlaps(d, 10)) {
                    root.next = d;
                    d.next = root;
                    list.add(d);
                }
            }
            // The root, the higher-priority marker, stays and the other members' map markers are
            // removed; members that are not RecommendMarker stay.
            if (list.size() > 1) {
                for (int k = 1; k < list.size(); k++) {
                    MarkerItem item = list.get(k).item;
                    if (item instanceof RecommendMarker) {
                        RecommendMarker rm = (RecommendMarker) item;
                        rm.removeMarker();
                    }
                }
            }
        }
    }

    /**
     * The spread runs first so its refresh has rebuilt the flipped markers before the overlap test
     * for collapsing.
     */
    public static void layoutMarkers(List<MarkerItem> markerItemList, int widthSize, FenceInfo fenceInfo) {
        spreadMarkers(markerItemList, widthSize);

        // For an absorbing fence, overlapping markers are all kept.
        if (FenceOverlay.isAbsorbFence(fenceInfo)) {
            return;
        }
        collapseMarkers(markerItemList);
    }
}
