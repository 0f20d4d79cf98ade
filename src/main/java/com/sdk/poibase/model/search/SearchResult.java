/*
 * Carries what the search page hands back: the chosen address with its parent, way point data,
 * flags for recommended or favorite places, and the request code, entrance and open-type markers.
 */
package com.sdk.poibase.model.search;

import com.sdk.poibase.AddressParam;

import java.io.Serializable;

/**
 * 标识从搜索页返回的结果
 */
public class SearchResult implements Serializable
{

    private static final long serialVersionUID = -1740750775605478279L;
    
    /**
     * Stays 1 unless the code that builds the result sets it.
     */
    public int type = 1;
    public RpcPoiWithParent address;
    public WayPointInfo wayPointInfo;
    /**
     * 是否是推荐地点
     */
    public boolean isRec;
    /**
     * 是否是收藏地点
     */
    public boolean isCollection;
    /**
     * 用于搜索页标识跳转的入口
     */
    public String jumpType;
    public int requestCode;
    public String entrance;
    public String openType;
    public AddressParam searchParam;

    @Override
    public String toString() {
        return "SearchResult{" +
                "type=" + type +
                ", address=" + address +
                ", wayPointInfo=" + wayPointInfo +
                ", isRec=" + isRec +
                ", isCollection=" + isCollection +
                ", jumpType='" + jumpType + '\'' +
                ", requestCode=" + requestCode +
                ", entrance=" + entrance +
                '}';
    }
}
