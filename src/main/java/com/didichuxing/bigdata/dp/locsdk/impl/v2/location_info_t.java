/*
 * Holds one server position: GCJ-02 longitude and latitude plus a confidence value.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v2;

import java.io.Serializable;

/**
 * One position the network-location server answers with: GCJ-02 coordinates and its confidence.
 */
class location_info_t implements Serializable {
    double lon_gcj;
    double lat_gcj;
    double confidence;
}
