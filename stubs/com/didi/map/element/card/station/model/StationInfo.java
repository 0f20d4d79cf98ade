// Stand-in for the map element SDK's station card data (com.didi.map.element.card.station, not
// served): the fields the card tracker reports.
package com.didi.map.element.card.station.model;

public class StationInfo {
    public String phone;
    public String searchId;
    public int cityId;
    public String poiId;
}
