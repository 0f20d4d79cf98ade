// Stand-in for the map SDK's newer pickup-point pin controller (com.didi.sdk.map.mappoiselect, not
// served): the same pin as DepartureController, with the parking callback hook of the 6.0 style.
package com.didi.sdk.map.mappoiselect;

import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;

public class DepartureController60 extends DepartureController {
    /** Parking-lot hints of the pin; the stand-in has none to give. */
    public interface DepartureParkingCallBack {
    }

    public DepartureController60(IDepartureParamModel paramModel) {
        super(paramModel);
    }
}
