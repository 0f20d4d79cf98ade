package com.sdk.poibase.model;

import java.io.Serializable;

/**
 * A place as the place services give it.
 */
public class RpcPoi implements Serializable {
    public RpcPoiBaseInfo base_info;
    public String searchId;

    public boolean isBaseInforNotEmpty() {
        return base_info != null;
    }
}
