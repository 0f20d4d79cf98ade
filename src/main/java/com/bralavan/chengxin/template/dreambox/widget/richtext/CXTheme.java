/*
 * Gson model for the style, size and colour of one text range, applied as spans by CXRichTextImpl;
 * style uses the same bold-and-mask format as the default theme.
 */
package com.bralavan.chengxin.template.dreambox.widget.richtext;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CXTheme implements Serializable {
    @SerializedName("size")
    public String size;

    @SerializedName("color")
    public String color;

    @SerializedName("style")
    public String style;
}
