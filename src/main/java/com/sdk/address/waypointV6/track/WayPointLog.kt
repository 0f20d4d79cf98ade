/*
 * Reports the way point page's list and header events through the app's logger: each public
 * function starts an event by its key, adds its own fields and reports it at once. The private
 * event helper stamps every event with the page's entrance id and address type, so events from one
 * page visit share those fields. CityRouter's functions use the same helper, except
 * logAddWayPoint, which reports only its key with no page fields.
 */
package com.sdk.address.waypointV6.track

import com.bralavan.chengxin.foundation.toolkit.CxLogger
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.city.RpcCity
import com.sdk.poibase.model.common.RpcCommonPoi

/**
 * List events of the way point page (common addresses, suggestions, clicks, map entries).
 */
object WayPointLog {

    /**
     * Builds the event but does not send it, so every caller must end its chain with report(). A
     * null param gives -1 as the address type rather than a failure.
     */
    private fun event(key: String, param: PoiSelectParam<*, *>?) =
        CxLogger.getOmegaTool().event(key)
            .put("entrance", param?.entrancePageId)
            .put("addr_type", param?.addressType ?: -1)

    /**
     * has_home is 1 when a saved home is passed and 0 otherwise, so the tap is logged whether or
     * not the user has a home.
     */
    @JvmStatic
    fun trackHomeClick(param: PoiSelectParam<*, *>?, home: RpcCommonPoi?) =
        event("map_waypoint_home_ck", param).put("has_home", if (home != null) 1 else 0).report()

    @JvmStatic
    fun trackCompanyClick(param: PoiSelectParam<*, *>?, company: RpcCommonPoi?) =
        event("map_waypoint_company_ck", param).put("has_company", if (company != null) 1 else 0).report()

    @JvmStatic
    fun trackSuggest(param: PoiSelectParam<*, *>?, query: String?, searchId: String?) =
        event("map_waypoint_sug_sw", param).put("query", query).put("search_id", searchId).report()

    @JvmStatic
    fun trackDragMapShow(param: PoiSelectParam<*, *>?) = event("map_waypoint_dragmap_sw", param).report()

    @JvmStatic
    fun trackDragMapClick(param: PoiSelectParam<*, *>?) = event("map_waypoint_dragmap_ck", param).report()

    @JvmStatic
    fun trackSearchPoiClick(param: PoiSelectParam<*, *>?, position: Int, duration: Long, poi: RpcPoi?) =
        event("map_waypoint_sug_ck", param).put("pos", position).put("duration", duration)
            .put("poi_id", poi?.base_info?.poi_id).report()

    /**
     * Unlike trackSearchPoiClick, this carries a second position, filter_pos, and the query.
     * poi_id is read through two null-safe steps, so a place without base info still reports.
     */
    @JvmStatic
    fun trackListPoiClick(param: PoiSelectParam<*, *>?, position: Int, filterPosition: Int, duration: Long,
                          query: String?, poi: RpcPoi?) =
        event("map_waypoint_rec_ck", param).put("pos", position).put("filter_pos", filterPosition)
            .put("duration", duration).put("query", query).put("poi_id", poi?.base_info?.poi_id).report()

    @JvmStatic
    fun trackSugBottomMapShow(param: PoiSelectParam<*, *>?, query: String?) =
        event("map_waypoint_sug_map_sw", param).put("query", query).report()

    @JvmStatic
    fun trackSugBottomMapClick(param: PoiSelectParam<*, *>?, query: String?) =
        event("map_waypoint_sug_map_ck", param).put("query", query).report()

    /** City filter and item events of the way point header. */
    object CityRouter {
        @JvmStatic
        fun route(param: PoiSelectParam<*, *>?, city: RpcCity?) =
            event("map_waypoint_city_select_ck", param).put("city", city?.name).report()

        @JvmStatic
        fun logSearchInput(param: PoiSelectParam<*, *>?, input: String?) =
            event("map_waypoint_input_clear_ck", param).put("query", input).report()

        @JvmStatic
        fun logAddWayPoint() = CxLogger.getOmegaTool().event("map_waypoint_add_ck").report()
    }
}
