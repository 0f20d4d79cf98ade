// Stand-in for DiDi's navigation SDK (com.didi.common.navigation, not served): a located point.
package com.didi.common.navigation.data;

public class LocationInfo {
    public double latitude;
    public double longitude;
    public String extraInfo;
}
