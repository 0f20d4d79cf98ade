/*
 * Gson-mapped park-line response holding a line string, its type, an icon with position, minimum
 * level and text, and walk guide points. getWalkGuidePoints copies searchId onto each point in
 * place, returns the same list, and passes a null or empty list through unchanged.
 */
package com.sdk.poibase.model.parkline;

import com.didi.sdk.util.collection.CollectionUtils;
import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.RpcPoi;

import java.util.ArrayList;

public class ParkLineInfo extends HttpResultBase {


    //返回数据

    @SerializedName("search_id")
    public String searchId;

    @SerializedName("lang")
    public String language;

    @SerializedName("park_line")
    public String parkArea;
    @SerializedName("walk_guide_points")
    public ArrayList<RpcPoi> walkGuidePoint;


    @SerializedName("line_type")
    public String lineType;

    @SerializedName("icon_url")
    public String iconUrl;
    @SerializedName("icon_pos")
    public RpcPoi iconPosition;

    @SerializedName("icon_min_level")
    public int iconMinLevel;
    @SerializedName("icon_text")
    public String iconText;

    public ArrayList<RpcPoi> getWalkGuidePoints() {
        if (CollectionUtils.isEmpty(walkGuidePoint)) {
            return walkGuidePoint;
        }

        for (RpcPoi poi : walkGuidePoint) {
            poi.searchId = searchId;
        }

        return walkGuidePoint;
    }

    @Override
    public String toString() {

        // Prints only searchId and parkArea (the park_line value), putting a single space in place
        // of null.
        return "ParkLineInfo{" +
                ", searchId='" + (searchId == null ? " " : searchId) + '\'' +
                ", parkArea='" + (parkArea == null ? " " : parkArea) + '\'' +
                '}';
    }
}
