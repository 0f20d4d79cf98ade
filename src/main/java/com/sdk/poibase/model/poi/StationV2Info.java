/*
 * Models the station details parsed by Gson for a POI: icons, titles, texts and a list of station
 * fences. Its helpers scan that list in order, skip null entries, and pick a fence by name or by
 * its default flag; a null list gives an empty name list or null. Each instance also gets its own
 * trace id when it is constructed.
 */
package com.sdk.poibase.model.poi;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.SessionIdGenerator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StationV2Info implements Serializable {

    @SerializedName("station_type")
    public int stationType;//标识车站业务线

    @SerializedName("station_icon_v65")
    public String stationIconV65; //新版的车站配置图标

    @SerializedName("station_icon")
    public String stationIcon;//车站标志图标

    @SerializedName("station_icon_v2")
    public String stationIconV2;//车站标志图标

    @SerializedName("top_title")
    public String topTitle;//车站名称

    @SerializedName("welcome_text")
    public String welcomeText;//欢迎语

    @SerializedName("welcome_text_v2")
    public String welcomeTextV2;//欢迎语

    @SerializedName("bottom_text")
    public String bottomText;//站厅描述

    @SerializedName("exit_text")
    public String exitext;//出口描述

    @SerializedName("top_station_list")
    public ArrayList<StationV2FunctionAreaList> stationList;

    /**
     * Not bound to a serialized name; set while assembling data to decide whether the station icon
     * is shown.
     */
    public int showStationInfo; //组装数据使用，判断是否展示车站icon信息

    /**
     * Generated once, when the instance is created, so every instance carries a different id
     * unless it is overwritten.
     */
    public String station_trace_id = SessionIdGenerator.generate(null); //车站唯一标志

    /**
     * One entry per non-null fence, so names can be null and the result is empty when stationList
     * is null.
     */
    public List<String> getStationNameList(){

        List<String> list = new ArrayList<>();
        if(stationList != null){
            for (int i = 0; i <stationList.size(); i++){
                StationV2FunctionAreaList stationV2FunctionAreaList = stationList.get(i);
                if(stationV2FunctionAreaList != null){
                    list.add(stationV2FunctionAreaList.name);
                }

            }
        }

        return list;

    }

    /**
     * Fences with a null name are skipped, and a null argument matches nothing because
     * equalsIgnoreCase(null) is false, so the result is null.
     */
    public StationV2FunctionAreaList getStationV2FunctionAreaList(String choosedStationName){

        if(stationList != null){
            for (int i = 0; i <stationList.size(); i++){
                StationV2FunctionAreaList stationV2FunctionAreaList = stationList.get(i);
                if(stationV2FunctionAreaList != null){
                    if(stationV2FunctionAreaList.name != null && stationV2FunctionAreaList.name.equalsIgnoreCase(choosedStationName)){
                        return stationV2FunctionAreaList;
                    }
                }

            }
        }

        return null;
    }

    /**
     * The first fence whose flag equals "1" ignoring case is returned; if none is flagged, the
     * result is null, not the first fence.
     */
    public StationV2FunctionAreaList getDefaultSelectedFunctionAreaList(){

        if(stationList != null){
            for (int i = 0; i <stationList.size(); i++){
                StationV2FunctionAreaList stationV2FunctionAreaList = stationList.get(i);
                if(stationV2FunctionAreaList != null){
                    if(!TextUtils.isEmpty(stationV2FunctionAreaList.defaultelected) && stationV2FunctionAreaList.defaultelected.equalsIgnoreCase("1")){
                        return stationV2FunctionAreaList;
                    }
                }

            }
        }

        return null;

    }

    @Override
    public String toString() {
        return "StationInfo{" +
                "stationType='" + stationType + '\'' +
                ", stationIcon='" + stationIcon + '\'' +
                ", topTitle='" + topTitle + '\'' +
                ", welcomeText='" + welcomeText + '\'' +
                ", bottomText='" + bottomText + '\'' +
                ", exitext='" + exitext + '\'' +
                ", stationList=" + stationList +
                '}';
    }

}
