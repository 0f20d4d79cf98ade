/*
 * Serializable Gson model holding an optional list of strings under the "words" key.
 */
package com.bralavan.chengxin.base.mode

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CxShadingWordsModule(
    @SerializedName("words")
    var words: List<String>? = null
) : Serializable
