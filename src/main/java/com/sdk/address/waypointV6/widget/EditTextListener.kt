/*
 * Callbacks the erasable waypoint edit text fires on clearing and clear-icon visibility changes.
 */
package com.sdk.address.waypointV6.widget

interface EditTextListener {
    fun onClear()
    fun onIconVisibilityChanged(visible: Boolean)
}
