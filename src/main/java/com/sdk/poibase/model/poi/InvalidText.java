/*
 * Serializable, Gson-mapped text item holding a colour both as an int and as a string value, a
 * link URL and a type code read from invalid_text_type. toString lists all five fields.
 */
package com.sdk.poibase.model.poi;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InvalidText implements Serializable {


    @SerializedName("color")
    public int color;
    @SerializedName("text")
    public String text;
    @SerializedName("url")
    public String url;
    @SerializedName("color_value")
    public String colorValue;
    @SerializedName("invalid_text_type")
    public int type;


    @Override
    public String toString() {
        return "InvalidText{" +
                "color=" + color +
                ", text='" + text + '\'' +
                ", url='" + url + '\'' +
                ", colorValue='" + colorValue + '\'' +
                ", type=" + type +
                '}';
    }
}
