/*
 * Gson-mapped response holding reverse-geocoded places, recommended start points and destinations,
 * and station, fence, country and city data. Each getter copies the response-level searchId onto
 * every RpcPoi it walks, and onto that item's base_info when isBaseInforNotEmpty passes. The id
 * then travels with whichever place the caller picks. The getters change the list items in place,
 * so calling them again rewrites the same value.
 */
package com.sdk.poibase.model.startpoint;

import com.didi.sdk.util.collection.CollectionUtils;
import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.poi.FenceInfo;
import com.sdk.poibase.model.poi.StationInfo;

import java.util.ArrayList;
import java.util.List;

public class StartPointInfo extends HttpResultBase
{
    @SerializedName("rgeo_result")
    public ArrayList<RpcPoi> result;

    @SerializedName("rec_start_points")
    public ArrayList<RpcPoi> recStartPoints;

    @SerializedName("rec_destination")
    public ArrayList<RpcPoi> recDestination;

    @SerializedName("search_id")
    public String searchId;

    @SerializedName("lang")
    public String language;

    @SerializedName("carpool_require_trace_id")
    public String carpollTraceId;

    @SerializedName("station_info")
    public StationInfo stationInfo;

    @SerializedName("rec_start_fence_info")
    public FenceInfo startFenceInfo;

    @SerializedName("main_scene_show_station_info")
    public int showStationInfo;

    @SerializedName("country_code")
    public String countryCode;

    @SerializedName("canonical_country_code")
    public String canonicalCountryCode;

    /**
     * -1 marks a missing country_id, because Gson builds this object through the no-argument
     * constructor and leaves keys that are absent at their initial values; cityId works the same
     * way.
     */
    @SerializedName("country_id")
    public int countryId = -1;

    @SerializedName("city")
    public String city;

    @SerializedName("city_id")
    public int cityId = -1;

    @SerializedName("poi_site")
    public List<CarTypeStartPointInfo> allTypePointInfo;

    public StartPointInfo()
    {
    }

    public ArrayList<RpcPoi> getRecStartPoints()
    {
        // When the list has no items it is returned unchanged, with nothing stamped.
        if (CollectionUtils.isEmpty(this.recStartPoints))
        {
            return recStartPoints;
        }
        else
        {
            for (RpcPoi item : recStartPoints)
            {
                item.searchId = this.searchId;
                if(item.isBaseInforNotEmpty()){
                    item.base_info.searchId = searchId;
                }
            }
            return recStartPoints;
        }
    }

    /**
     * Picks the departure point: the first recommended start point whose base_info has
     * is_recommend_absorb equal to 1, otherwise the first reverse-geocode result, otherwise null.
     * For example, if only the third recommendation has the flag, the third is returned. Only the
     * items visited up to the match are stamped with searchId.
     */
    public RpcPoi getDepartureAddress()
    {
        RpcPoi departureAddress = null;
        if (!CollectionUtils.isEmpty(this.recStartPoints))
        {
            for (RpcPoi item : recStartPoints)
            {
                item.searchId = this.searchId;
                if(item.isBaseInforNotEmpty()){
                    item.base_info.searchId = searchId;
                }
                if (item.isBaseInforNotEmpty())
                {
                    if (item.base_info.is_recommend_absorb == 1)
                    {
                        departureAddress = item;
                        break;
                    }
                }
            }
        }
        if (departureAddress == null && !CollectionUtils.isEmpty(this.result))
        {
            departureAddress = this.result.get(0);
        }
        // Stamped again because a fallback taken from result has not been through the loop.
        if(departureAddress != null){
            departureAddress.searchId = searchId;

        }
        return departureAddress;
    }

    public ArrayList<RpcPoi> getList()
    {
        if (CollectionUtils.isEmpty(this.result))
        {
            return result;
        }
        else
        {
            for (RpcPoi item : result)
            {
                item.searchId = this.searchId;
                if(item.isBaseInforNotEmpty()){
                    item.base_info.searchId = searchId;
                }
            }
            return result;
        }
    }
}
