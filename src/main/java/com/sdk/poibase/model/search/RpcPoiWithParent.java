/*
 * Pairs a chosen point of interest with an optional parent point, and reads either one's base info
 * without the caller first checking for null.
 */
package com.sdk.poibase.model.search;

import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.io.Serializable;

public class RpcPoiWithParent implements Serializable
{

    private static final long serialVersionUID = 1636134742927150084L;

    public RpcPoi currentPoi;
    public RpcPoi parentPoi;

    /**
     * Returns null when currentPoi is null or when it has no base_info; getParentPoiBaseInfo
     * follows the same rule for parentPoi.
     */
    public RpcPoiBaseInfo getCurrentPoiBaseInfo() {
        if (currentPoi != null && currentPoi.base_info != null){
            return currentPoi.base_info;
        }

        return null;
    }

    public RpcPoiBaseInfo getParentPoiBaseInfo() {
        if (parentPoi != null && parentPoi.base_info != null){
            return parentPoi.base_info;
        }

        return null;
    }
}
