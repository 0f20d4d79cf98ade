/*
 * Callbacks for a chosen POI, with a name-display flag, and for typed text.
 */
package com.sdk.address.waypointV6.widget

import com.sdk.poibase.model.RpcPoi

interface PoiSelectListener {
    fun onPoiSelected(poi: RpcPoi?, displayPoiName: Boolean)
    fun onTextInput(text: String)
}
