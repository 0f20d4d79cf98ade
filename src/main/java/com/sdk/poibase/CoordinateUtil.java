/*
 * isGlobal is true only for a non-null param with isGlobalRequest set.
 */
package com.sdk.poibase;

/**
 * Global (outside the mainland) requests use wgs84 coordinates.
 */
public class CoordinateUtil {
    public static boolean isGlobal(AddressParam param) {
        return param != null && param.isGlobalRequest;
    }
}
