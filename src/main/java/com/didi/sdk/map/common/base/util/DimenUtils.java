/*
 * Adds a fixed base of 100 to a layer level. getDimension returns exactly what getZIndex returns.
 */
package com.didi.sdk.map.common.base.util;

/**
 * Z-index of the map layers this SDK draws: each layer level sits above the map's own elements,
 * higher levels above lower ones.
 */
public class DimenUtils {
    private static final int BASE_Z_INDEX = 100;

    public static int getZIndex(int level) {
        return BASE_Z_INDEX + level;
    }

    public static int getDimension(int level) {
        return getZIndex(level);
    }

    /**
     * A value already in this SDK's range is kept, so resolving twice gives the same index.
     */
    public static int resolveZIndex(int level) {
        // For example, level 5 gives 105 and resolving 105 again keeps 105. Any level of 100 or
        // more is returned unshifted.
        return level >= BASE_Z_INDEX ? level : getZIndex(level);
    }
}
