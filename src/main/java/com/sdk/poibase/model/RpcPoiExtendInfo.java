/*
 * Groups a place's optional display data: name and address text with AddressAttribute ranges
 * marked in it, tag and transit lists, and the drop-off bubble, card and reminder models. It also
 * holds the start-point cards and buttons. Distance arrives as text, not a number.
 */
package com.sdk.poibase.model;

import com.sdk.poibase.model.poi.AddressAttribute;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Extra facts of a place for the suggestion rows: icon, business district, distance, the marked
 * parts of its address and the drop-off entrance.
 */
public class RpcPoiExtendInfo implements Serializable {
    public String pre_logo_url;
    public String business_district;
    public String distance;
    public List<AddressAttribute> address_attribute;
    /**
     * An int flag, not a boolean.
     */
    public int enableEnterConfirmDropOffPage;
    public String drop_Off_right_side_desc;
    public ContentAndColor startTagRecommendInfo;
    public com.sdk.poibase.model.dropoff.DropOffBubbleInfo dropOffBubbleInfo;
    public com.sdk.poibase.model.dropoff.DropOffCardInfo dropOffCardInfo;
    public com.sdk.poibase.model.dropoff.DropOffUpSideDesc dropOffUpSideDesc;
    public String poi_left_icon;
    public List<AddressAttribute> displayname_attribute;
    public ArrayList<RpcPoiBaseInfoTag> tagList;
    public ArrayList<ContentAndColor> transitList;
    public RpcPoiBaseInfoTag recTag;
    public com.sdk.poibase.model.startpoint.StartBottomCardInfo startBottonCardInfo;
    public ContentAndColor startConfirmButtonInfo;
}
