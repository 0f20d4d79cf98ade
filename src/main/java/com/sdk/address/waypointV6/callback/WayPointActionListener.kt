/*
 * Callback contract for the waypoint input screen: focus changes, a picked POI or typed city text
 * for an indexed row, search start, and confirm or cancel actions.
 */
package com.sdk.address.waypointV6.callback

import android.widget.EditText
import com.sdk.poibase.PoiSelectParam

interface WayPointActionListener {

    fun onFocusChanged(hasFocus: Boolean, editText: EditText)

    fun onPoiSelected(position: Int, selectedItem: PoiSelectParam<*, *>, text: String?)

    fun onCityInput(position: Int, houseNumber: String?)

    fun onSearchStart()

    fun onFocusLost()

    fun onConfirmClicked()

    fun onCancel()
}
