/*
 * Gson model that styles one range of rich text: start and end indexes as strings, an optional
 * link with its colour, and a nested CXTheme.
 */
package com.bralavan.chengxin.template.dreambox.widget.richtext;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CXCellTheme implements Serializable {
    @SerializedName("start_index")
    public String startIndex;

    @SerializedName("end_index")
    public String endIndex;

    @SerializedName("link")
    public String link;

    @SerializedName("linkColor")
    public String linkColor;

    @SerializedName("theme")
    public CXTheme theme;
}
