/*
 * Gson model for one rich text: a source string with {{...}} icon placeholders, per-range cell
 * themes, a default theme, and icons matched to the placeholders by order.
 */
package com.bralavan.chengxin.template.dreambox.widget.richtext;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CXRichTextModel implements Serializable {
    @SerializedName("src")
    public String src;

    @SerializedName("cell_themes")
    public List<CXCellTheme> cellThemes;

    @SerializedName("theme")
    public CXDefaultTheme defaultTheme;

    @SerializedName("icons")
    public List<CXIcon> icons;
}
