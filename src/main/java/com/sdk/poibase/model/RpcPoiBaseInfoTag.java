/*
 * Colours and type are strings as received; only borderWidth is numeric.
 */
package com.sdk.poibase.model;

import java.io.Serializable;

/**
 * A label shown beside a place's name, in its own colours.
 */
public class RpcPoiBaseInfoTag implements Serializable {
    public String name;
    public String contentColor;
    public String backgroundColor;
    public String borderColor;
    public float borderWidth;
    public String type;
}
