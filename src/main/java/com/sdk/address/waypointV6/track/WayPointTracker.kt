/*
 * Reports the way point page's page-level events (open, exit, cancel, back, confirm, city input
 * and choice, guide tips) through the app's logger, each built and reported in one call. Most
 * events go through the private helper, which adds the entrance id and address type. logComplete,
 * logShowTips and logCloseTips skip that helper and carry no page fields.
 */
package com.sdk.address.waypointV6.track

import com.bralavan.chengxin.foundation.toolkit.CxLogger
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.WayPointDataPair
import com.sdk.poibase.model.RpcPoi

/**
 * Page events of the way point page (open, exit, buttons, city filter, guide tips).
 */
object WayPointTracker {

    private fun event(key: String, param: PoiSelectParam<*, *>?) =
        CxLogger.getOmegaTool().event(key)
            .put("entrance", param?.entrancePageId)
            .put("addr_type", param?.addressType ?: -1)

    @JvmStatic
    fun logStart(param: PoiSelectParam<*, *>?) = event("map_waypoint_sw", param).report()

    /**
     * Start and end are logged by poi_id only; a null place or base info gives a null id rather
     * than an error.
     */
    @JvmStatic
    fun logExit(param: PoiSelectParam<*, *>?, start: RpcPoi?, end: RpcPoi?) =
        event("map_waypoint_exit", param)
            .put("start_poi", start?.base_info?.poi_id)
            .put("end_poi", end?.base_info?.poi_id).report()

    @JvmStatic
    fun logCancel(param: PoiSelectParam<*, *>?) = event("map_waypoint_cancel_ck", param).report()

    @JvmStatic
    fun logBack(param: PoiSelectParam<*, *>?) = event("map_waypoint_back_ck", param).report()

    /**
     * count is the number of stops confirmed, or 0 when the list is null; three stops report count
     * 3.
     */
    @JvmStatic
    fun logComplete(list: List<WayPointDataPair>?) =
        CxLogger.getOmegaTool().event("map_waypoint_confirm_ck").put("count", list?.size ?: 0).report()

    @JvmStatic
    fun logCityInput(param: PoiSelectParam<*, *>?, query: String?) =
        event("map_waypoint_city_input", param).put("query", query).report()

    @JvmStatic
    fun logCitySelected(param: PoiSelectParam<*, *>?, cityName: String?, query: String?) =
        event("map_waypoint_city_ck", param).put("city", cityName).put("query", query).report()

    @JvmStatic
    fun logShowTips() = CxLogger.getOmegaTool().event("map_waypoint_tips_sw").report()

    @JvmStatic
    fun logCloseTips() = CxLogger.getOmegaTool().event("map_waypoint_tips_close_ck").report()
}
