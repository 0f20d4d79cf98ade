/*
 * Serializable Gson model for a destination's park_info: the shifted end POI and the park line as
 * one string.
 */
package com.sdk.poibase.model.endInfor;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.RpcPoi;

import java.io.Serializable;

public class DestationParkInfor implements Serializable {
    @SerializedName("shifted_endpoi")
    public RpcPoi shiftedEndpoi;
    @SerializedName("park_line")
    public String parkLineList;
}
