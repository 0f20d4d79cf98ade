/*
 * Models one function area inside a station fence as parsed by Gson, with its name, a
 * default-selected flag and its recommended POIs, and tests whether a given POI is among them.
 */
package com.sdk.poibase.model.poi;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.RpcPoi;

import java.io.Serializable;
import java.util.ArrayList;

public class StationV2FunctionArea implements Serializable {

    @SerializedName("function_area")
    public String functionArea;//功能点

    @SerializedName("is_default_selected")
    public String defaultelected;//默认选中

    @SerializedName("area_rec_points")
    public ArrayList<RpcPoi> areaRecPoi; // 功能点内推荐点


    /**
     * Matches by poi_id ignoring case and skips null entries and entries with empty base info; if
     * the given poi's base info is empty, it returns false without matching anything.
     */
    public boolean isExistPoiInArea(@NonNull RpcPoi poi){

        if(areaRecPoi != null){
            for(int j=0; j < areaRecPoi.size(); j++){
                RpcPoi rpcPoi = areaRecPoi.get(j);
                if(poi.isBaseInforNotEmpty() && rpcPoi != null && rpcPoi.isBaseInforNotEmpty()){
                    if(poi.base_info.poi_id.equalsIgnoreCase(rpcPoi.base_info.poi_id)){
                        return  true;
                    }
                }
            }
        }

        return false;

    }

    @Override
    public String toString() {
        return "StationFencePoi{" +
                "functionAreaName='" + functionArea + '\'' +
                ", defaultelected='" + defaultelected + '\'' +
                ", areaRecPoi=" + areaRecPoi +
                '}';
    }
}
