/*
 * Converts road polyline options into a GLRoute.Option. It copies style, both point lists and
 * flags, then chooses segment data: a plain colour texture when lineType is 5, the explicit
 * segments when present, or else one segment whose level comes from the colour field, clamped
 * below the option's level. Route id and tag are copied only for a positive id, and named sections
 * become RouteName entries.
 */
package com.didi.hawaii.mapsdkv2.adapter.converter;

import androidx.annotation.NonNull;

import com.didi.hawaii.mapsdkv2.common.ConvertUtils;
import com.didi.hawaii.mapsdkv2.core.DefaultTextures;
import com.didi.hawaii.mapsdkv2.core.MapContext;
import com.didi.hawaii.mapsdkv2.core.RouteName;
import com.didi.hawaii.mapsdkv2.core.Texture;
import com.didi.hawaii.mapsdkv2.core.overlay.GLRoute;
import com.didi.map.base.RouteSectionWithName;
import com.didi.map.outer.model.PolylineOptions;

import java.util.HashSet;
import java.util.List;

public final class RoadPolylineConverter {

    /**
     * Holds the accepted default levels; convert replaces any other colour value with 6.
     */
    private static final HashSet<Integer> VALID_ROAD_TYPES = new HashSet<Integer>(8);

    static {
        VALID_ROAD_TYPES.add(0);
        VALID_ROAD_TYPES.add(1);
        VALID_ROAD_TYPES.add(2);
        VALID_ROAD_TYPES.add(3);
        VALID_ROAD_TYPES.add(4);
        VALID_ROAD_TYPES.add(6);
        VALID_ROAD_TYPES.add(33);
    }

    @NonNull
    public GLRoute.Option convert(PolylineOptions options, MapContext mapContext) {
        if (!options.road) {
            throw new IllegalArgumentException(
                    "PolylineOptions.isRoad() can't be false, use GLPolylineOptionAdapter instead.");
        }
        GLRoute.Option result = new GLRoute.Option();
        result.alpha = options.alpha;
        result.borderColor = options.borderColor;
        result.borderWidth = options.borderWidth;
        result.visible = options.visible;
        result.setZIndex(Integer.valueOf((int) options.zIndex));
        result.originalPoints = ConvertUtils.convert(options.originalPoints);
        result.points = ConvertUtils.convert(options.points);
        result.width = options.width;
        result.arrow = options.arrowEnabled;
        result.clickable = options.clickable;
        result.lineCap = options.lineCap;
        result.lineType = options.lineType;
        result.zoomLevel = options.zoomLevel;

        int[][] segements = options.getSegments();
        int polylineType = options.lineType;
        if(polylineType == 5){
            Texture dotImage = Texture.ofColor(options.color);
            // lineType 5 gets one segment entry of 0 and 0, textured with a plain colour texture
            // built from options.color.
            result.setSegments(new int[] {0}, new int[] {0}, dotImage);
        } else {
            //设置线段线型
            //1. 如果不存在线段级别，使用默认级别，并限制在纹理级别范围内
            //2. 存在线段级别则直接使用
            int level = options.level;
            // Without a custom texture the shared default is used; with one, options.level is
            // passed as both level arguments.
            Texture segmentImage = options.getTexture() == null ? DefaultTextures.DEFAULT :
                    Texture.ofSegmentImage(options.getTexture(), options.level, options.level);
            if (segements != null) {
                // The rows are passed in swapped order, segments[1] first and then segments[0].
                result.setSegments(segements[1], segements[0], segmentImage);
            } else {
                // Example: a colour of 5 is not in the set, so it becomes 6; with level 4, 6 >= 4
                // drops it to 3, and with level 0 no clamp applies and 6 stays.
                int defaultLevel = options.color;
                if (!VALID_ROAD_TYPES.contains(defaultLevel)) {
                    defaultLevel = 6;
                }
                if (level > 0 && defaultLevel >= level) {
                    defaultLevel = level - 1;
                }
                result.setSegments(new int[] {0}, new int[] {defaultLevel}, segmentImage);
            }
        }

        // A zero or negative id leaves routeId and routeTag at their defaults.
        if (options.routeId > 0) {
            result.routeId = options.routeId;
            result.routeTag = options.routeTag;
        }

        // Named sections keep their start index, end index, colour and road name in list order,
        // and a null list leaves routeNames unset.
        List<RouteSectionWithName> sectionWithNames = options.sectionsWithName;
        if (sectionWithNames != null) {
            RouteName[] names = new RouteName[sectionWithNames.size()];
            for (int i = 0; i < sectionWithNames.size(); i++) {
                RouteSectionWithName item = sectionWithNames.get(i);
                names[i] = new RouteName(item.startNum, item.endNum, item.color, item.roadName);
            }
            result.routeNames = names;
        }
        return result;
    }
}
