// Stand-in for the map SDK's pin parameters (com.didi.sdk.map.mappoiselect.extra, not served): what
// a pin controller needs from its page.
package com.didi.sdk.map.mappoiselect.extra;

import android.content.Context;

import com.didi.common.map.Map;
import com.sdk.poibase.PoiSelectParam;

public interface IDepartureParamModel {
    Context getContext();

    Map getMap();

    PoiSelectParam getPoiSelectParam();
}
