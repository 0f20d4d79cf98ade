// Stand-in for the map SDK's pickup point (com.didi.sdk.map.mappoiselect.model, not served): the
// place under the pin with the step that put it there and its fences and station.
package com.didi.sdk.map.mappoiselect.model;

import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.poi.FenceInfo;
import com.sdk.poibase.model.poi.StationV2Info;

import java.io.Serializable;
import java.util.List;

public class DepartureAddress implements Serializable {
    private final RpcPoi address;
    private final boolean isRecommendPoi;
    private final String displayName;
    private String operation = "";
    private String absorb = "";
    private List<FenceInfo> additionalFences;
    private StationV2Info stationv2Info;

    public DepartureAddress(RpcPoi address, boolean isRecommendPoi, String displayName) {
        this.address = address;
        this.isRecommendPoi = isRecommendPoi;
        this.displayName = displayName;
    }

    public RpcPoi getAddress() {
        return address;
    }

    public boolean isRecommendPoi() {
        return isRecommendPoi;
    }

    public String getDepartureDisplayName() {
        return displayName;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getAbsorb() {
        return absorb;
    }

    public List<FenceInfo> getAdditionalFences() {
        return additionalFences;
    }

    public StationV2Info getStationv2Info() {
        return stationv2Info;
    }
}
