/*
 * Holds the server's positions; the list starts empty, never null.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v2;

import java.util.ArrayList;
import java.util.List;

/**
 * The network-location server's answer: the positions it found.
 */
class LocationServiceResponse {
    List<location_info_t> locations = new ArrayList<>();
}
