/*
 * Gson model for the whole-text theme of a rich text, with every value arriving as a string.
 * CXRichTextImpl reads style, size, color, lineSpace and maxLines; it does not read the
 * background, border, gravity or iconGravity fields.
 */
package com.bralavan.chengxin.template.dreambox.widget.richtext;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CXDefaultTheme implements Serializable {

    @SerializedName("backgroundColor")
    public String backgroundColor;

    @SerializedName("background")
    public String background;

    @SerializedName("border")
    public String border;

    @SerializedName("borderColor")
    public String borderColor;

    @SerializedName("borderWidth")
    public String borderWidth;

    @SerializedName("borderPadding")
    public String borderPadding;

    @SerializedName("lineSpace")
    public String lineSpace;

    /**
     * Format is a bold flag, optionally followed by "|" and a decimal bit mask in which 0x10 is
     * underline, 0x20 strike-through and 0x40 italic; for example, "1|80" means bold, underline
     * and italic.
     */
    @SerializedName("style")
    public String style;

    @SerializedName("size")
    public String size;

    @SerializedName("maxLines")
    public String maxLines;

    @SerializedName("color")
    public String color;

    @SerializedName("iconGravity")
    public String iconGravity;

    @SerializedName("gravity")
    public String gravity;
}
