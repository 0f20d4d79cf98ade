/*
 * Models one station fence as parsed by Gson: its name, default flag, fence info and list of
 * function areas. Its lookups scan the area list in order, skip null entries, and return the first
 * match or null, or a fresh list; a null area list behaves like an empty one.
 */
package com.sdk.poibase.model.poi;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.RpcPoi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StationV2FunctionAreaList implements Serializable {

    @SerializedName("name")
    public String name;//围栏名称

    /**
     * Read by StationV2Info, which treats "1", compared ignoring case, as the default fence.
     */
    @SerializedName("is_default_selected")
    public String defaultelected;//默认选中

    @SerializedName("fence_info")
    public FenceInfo fenceInfo;

    @SerializedName("function_area_list")
    public ArrayList<StationV2FunctionArea> areaFunctionList; // 功能点

    /**
     * Delegates to StationV2FunctionArea.isExistPoiInArea for each area, so the match is by poi_id
     * ignoring case and stops at the first hit.
     */
    public boolean isExistPoiInAreaList(@NonNull RpcPoi poi){

        if(areaFunctionList != null){
            for(int i=0; i < areaFunctionList.size(); i++){
                StationV2FunctionArea stationFunctionArea = areaFunctionList.get(i);
                if(stationFunctionArea != null){
                    if(stationFunctionArea.isExistPoiInArea(poi)){
                        return true;
                    }
                }
            }
        }

        return false;

    }

    /**
     * Concatenates each area's recommended POIs in list order; addAll keeps duplicates across
     * areas and any null entries inside the lists.
     */
    public List<RpcPoi> getAllareaRecPois(){

        List<RpcPoi> list = new ArrayList<>();
        if(areaFunctionList != null){
            for (int j = 0; j <areaFunctionList.size(); j++){
                StationV2FunctionArea functionArea = areaFunctionList.get(j);
                if(functionArea != null && functionArea.areaRecPoi != null){
                    list.addAll(functionArea.areaRecPoi);
                }
            }
        }

        return list;

    }

    /**
     * One name per non-null area, so the result can contain null names; its indexes match the
     * areas only when the list holds no null entries.
     */
    public List<String> getFunctionAreaNameList(){

        List<String> list = new ArrayList<>();
        if(areaFunctionList != null){
            for (int j = 0; j <areaFunctionList.size(); j++){
                StationV2FunctionArea functionArea = areaFunctionList.get(j);
                if(functionArea != null){
                    list.add(functionArea.functionArea);
                }
            }
        }

        return list;

    }

    /**
     * Compares ignoring case; an area with a null name never matches, because
     * equalsIgnoreCase(null) is false.
     */
    public StationV2FunctionArea getFunctionArea(@NonNull String areaName){

        if(areaFunctionList != null){
            for (int j = 0; j <areaFunctionList.size(); j++){
                StationV2FunctionArea functionArea = areaFunctionList.get(j);
                if(functionArea != null){
                    if(areaName.equalsIgnoreCase(functionArea.functionArea)){
                        return functionArea;
                    }
                }
            }
        }

        return null;

    }

    /**
     * Returns the first area containing the POI, so a POI listed under two areas resolves to the
     * earlier one.
     */
    public StationV2FunctionArea getFunctionArea(@NonNull RpcPoi poi){

        if(areaFunctionList != null){
            for (int j = 0; j <areaFunctionList.size(); j++){
                StationV2FunctionArea functionArea = areaFunctionList.get(j);
                if(functionArea != null){
                    if(functionArea.isExistPoiInArea(poi)){
                        return functionArea;
                    }
                }
            }
        }

        return null;

    }

    /**
     * The first area whose flag equals "1" ignoring case wins; later areas flagged "1" are
     * ignored.
     */
    public StationV2FunctionArea getDefaultSelectedFunctionArea(){

        if(areaFunctionList != null){
            for (int j = 0; j <areaFunctionList.size(); j++){
                StationV2FunctionArea functionArea = areaFunctionList.get(j);
                if(functionArea != null){
                    if(!TextUtils.isEmpty(functionArea.defaultelected) && functionArea.defaultelected.equalsIgnoreCase("1")){
                        return functionArea;
                    }
                }
            }
        }

        return null;

    }

    /**
     * Prints the fence fields but not the function area list.
     */
    @Override
    public String toString() {
        return "StationFencePoi{" +
                "name='" + name + '\'' +
                ", defaultelected='" + defaultelected + '\'' +
                ", fenceInfo=" + fenceInfo +
                '}';
    }
}
