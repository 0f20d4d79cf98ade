/*
 * Gson fills the three fields from the JSON keys named in @SerializedName. There are no setters,
 * and a missing key leaves 0 or null.
 */
package com.bralavan.chengxin.base.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 首页吸顶分类
 */
public class GoodsCategory implements Serializable {

    @SerializedName("id")
    private int id;

    @SerializedName("categoryType")
    private int categoryType;

    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public String getName() {
        return name;
    }
}
