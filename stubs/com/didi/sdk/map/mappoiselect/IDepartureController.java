// Stand-in for the map SDK's pickup-point pin controller (com.didi.sdk.map.mappoiselect, not
// served): the calls the address pages make on a pin controller.
package com.didi.sdk.map.mappoiselect;

import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.MapPadding;
import com.didi.sdk.map.mappoiselect.model.Location;
import com.didi.sdk.map.mappoiselect.track.IConfigInfoProvider;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.poi.StationV2FunctionArea;
import com.sdk.poibase.model.poi.StationV2FunctionAreaList;

public interface IDepartureController {
    void setConfigInfoProvider(IConfigInfoProvider provider);

    void setCallerIdAndExtendParams(String callerId, String extendParams);

    void setShowRecommendDeparture(boolean show);

    void addDepartureAddressChangedListener(DepartureController.OnDepartureAddressChangedListener listener);

    void removeDepartureAddressChangedListener(DepartureController.OnDepartureAddressChangedListener listener);

    void updateCurrentLocation(Location location);

    void setDepartureParkingCallBack(DepartureController60.DepartureParkingCallBack callBack);

    void removeDepartureBubble();

    void changeDepartureLocation(LatLng loc, String source, MapPadding padding, boolean visible, boolean skipSave,
                                 boolean animate, Float zoom);

    void forcePerformTask(boolean visible, String source, LatLng loc, Float zoom, MapPadding padding);

    void setSugRecPoi(RpcPoi poi);

    void setOperation(String operation);

    boolean isStarted();

    void setStationFunctionAreaFence(StationV2FunctionAreaList areaList, StationV2FunctionArea area, MapPadding padding, float zoom);

    void stop();
}
