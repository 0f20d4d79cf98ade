/*
 * Turns a self-pickup selection returned for request code 201 into a JSON payload and pushes it to
 * the current mini program through its bridge module's single callback named
 * openPickupSiteMapPage. Results with another code, no intent, or an empty uid or area name are
 * dropped.
 */
package com.bralavan.chengxin.ui.miniapp

import android.content.Intent
import android.text.TextUtils
import com.bralavan.chengxin.base.login.UserSessionStore
import com.bralavan.chengxin.base.mode.SelfPickupInfo
import com.bralavan.chengxin.ui.MainActivity
import org.json.JSONObject

fun handleSelfPickupResult(requestCode: Int, resultCode: Int, intent: Intent?) {
    if (requestCode != 201 || intent == null) return
    val selfPickupInfo = intent.getSerializableExtra("key_selfpickup_result") as SelfPickupInfo
    if (TextUtils.isEmpty(selfPickupInfo.uid) || TextUtils.isEmpty(selfPickupInfo.areaName)) {
        return
    }
    val paramsValue = JSONObject()
    paramsValue.put("uid", selfPickupInfo.uid)
    paramsValue.put("name", selfPickupInfo.areaName)
    paramsValue.put("address", selfPickupInfo.addr)
    // City id and coordinates are sent as strings, and the city name comes from the user session
    // store rather than from the result.
    paramsValue.put("cityId", selfPickupInfo.cityId.toString())
    paramsValue.put("cityName", UserSessionStore.getInstance().shopCityName)
    paramsValue.put("leaderLat", selfPickupInfo.lat.toString())
    paramsValue.put("leaderLng", selfPickupInfo.lng.toString())
    paramsValue.put("ozInfo", selfPickupInfo.ozInfo)
    paramsValue.put("distance", selfPickupInfo.distance)
    paramsValue.put("avatar", selfPickupInfo.avatar)
    paramsValue.put("distanceUnit", selfPickupInfo.distanceUnit)
    paramsValue.put("state", selfPickupInfo.state)
    val dmMina = MainActivity.dmMina
    if (dmMina != null) {
        val iDiminaBridgeModule =
            dmMina.getModuleEntry(
                "MacaroonDiminaBridgeModule"
            ).getInstance(dmMina)
        // Nothing is sent when no mini program exists or the module instance is of another type.
        if (iDiminaBridgeModule is MacaroonDiminaBridgeModule) {
            iDiminaBridgeModule.notifyJsSingleCallBack(
                "openPickupSiteMapPage",
                paramsValue
            )
        }
    }
}
