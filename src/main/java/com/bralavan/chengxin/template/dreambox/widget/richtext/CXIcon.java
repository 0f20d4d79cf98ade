/*
 * Gson model for one inline remote icon in the rich text, giving its url, size strings and
 * gravity.
 */
package com.bralavan.chengxin.template.dreambox.widget.richtext;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CXIcon implements Serializable {
    @SerializedName("key")
    public String key;

    @SerializedName("url")
    public String url;

    @SerializedName("height")
    public String height;

    @SerializedName("width")
    public String width;

    @SerializedName("gravity")
    public String gravity;

    /**
     * Transient, so Gson and Java serialization skip it; CXRichTextImpl fills it with the
     * character index of the icon's placeholder.
     */
    public transient int spanPosition;
}
