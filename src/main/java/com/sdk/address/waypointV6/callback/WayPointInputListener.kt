/*
 * Callback contract that reports text edits, clears and after-change events, each tagged with the
 * waypoint container that produced it.
 */
package com.sdk.address.waypointV6.callback

import android.text.Editable
import com.sdk.address.waypointV6.widget.WayPointCityAndAddressContainerV6

interface WayPointInputListener {

    fun onTextChanged(s: Editable?, wayPointContainer: WayPointCityAndAddressContainerV6)

    fun onInputCleared(wayPointContainer: WayPointCityAndAddressContainerV6)

    fun onAfterTextChanged(s: Editable?, wayPointContainer: WayPointCityAndAddressContainerV6)
}
