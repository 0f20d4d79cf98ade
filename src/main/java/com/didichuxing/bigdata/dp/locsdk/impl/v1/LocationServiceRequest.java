/*
 * Carries the inputs of one network-location request: the scanned wifi list and a serving cell
 * with its neighbour cell ids. The lists are final but their contents can be changed, and the cell
 * id defaults to 0 until it is set.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v1;

import com.didichuxing.bigdata.dp.locsdk.LocDataDef;

import java.util.ArrayList;
import java.util.List;

/**
 * What a network-location request is made from: the wifi scan and the serving cell with its
 * neighbours. An empty one cannot be located (error 103).
 */
class LocationServiceRequest {
    final List<LocDataDef.LocWifiInfo> wifis = new ArrayList<>();
    final Cell cell = new Cell();

    static class Cell {
        long cellid_bsid;
        final List<Long> neighcells = new ArrayList<>();
    }
}
