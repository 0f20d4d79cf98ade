/*
 * JS bridge module that gives mini-program pages the common tracking fields. getOmegaCommonParams
 * reads the login service, device info and channel keys into one JSON object and returns it to the
 * callback wrapped under "data". bussinessPubAtt returns the same result. The Activity used for
 * device and screen queries is taken once, when the module is built.
 */
package com.bralavan.chengxin.tinyapp

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.annotation.Keep
import com.blankj.utilcode.util.ActivityUtils
import com.didi.dimina.container.DMMina
import com.didi.dimina.container.util.DiminaLog
import com.didi.dimina.webview.callback.JsCallback
import com.didi.dimina.webview.callback.JsInterface
import com.didi.unifylogin.api.OneLoginFacade
import com.bralavan.chengxin.base.config.KeyConstants
import com.bralavan.chengxin.base.login.LoginServiceLocator
import com.bralavan.chengxin.ui.miniapp.BaseModule
import com.bralavan.chengxin.utils.ChannelUtils
import com.bralavan.chengxin.utils.DeviceInfo
import org.json.JSONObject

@Keep
class CXYXPubDiminaBridgeModule(mina: DMMina?) : BaseModule(mina) {

    private val mActivity: Activity

    companion object{

    }
    init {
        DiminaLog.logInfo("CXYXPubDiminaBridgeModule init start")
        // Every later bridge call reuses this Activity, even after a different one comes to the
        // front.
        mActivity = ActivityUtils.getTopActivity()
    }

    @JsInterface("getOmegaCommonParams")
    fun getOmegaCommonParams(jsonParams: JSONObject?, callback: JsCallback) {
        val jsonObject = JSONObject()
        val loginData = LoginServiceLocator.getService()
        // The login service must be non-null; otherwise the `!!` throws and the callback is never
        // called.
        jsonObject.put("pub_union_id", loginData!!.getOpenId())
        // With Android's org.json, putting a null value removes the key, so pub_device_id is left
        // out when no IMEI is known, while pub_imei below falls back to an empty string.
        jsonObject.put("pub_device_id", DeviceInfo.getImei(mActivity))
        jsonObject.put("pub_user_id", loginData.getUid())
        // Each flag field is written as 1 for true and 0 for false.
        jsonObject.put(
            "pub_is_login",
            if (OneLoginFacade.getStore().isLoggedIn()) 1 else 0
        )
        jsonObject.put(
            "pub_is_new_visitor",
            if (loginData.isBusinessUser()) 1 else 0
        )
        jsonObject.put(
            "pub_is_leader",
            if (loginData.isVisitor()) 1 else 0
        )
        jsonObject.put("pub_leader_uid", loginData.getLeaderUid().toString())
        jsonObject.put("pub_user_city_id", loginData.getCityId())
        jsonObject.put("pub_screen_height", DeviceInfo.getScreenHeight(mActivity))
        jsonObject.put("pub_screen_width", DeviceInfo.getScreenWidth(mActivity))
        // primaryKey is used when it is non-empty; otherwise the channel comes from ChannelUtils.
        jsonObject.put(
            "pub_channel",
            if (TextUtils.isEmpty(KeyConstants.primaryKey)) ChannelUtils.getChannel(mActivity) else KeyConstants.primaryKey
        )
        jsonObject.put("pub_from_app", "cxyx")
        jsonObject.put("pub_is_visitor", if (loginData.isLoggedIn()) 1 else 0)
        jsonObject.put("pub_imei", getIMEI(mActivity))
        jsonObject.put("pub_ozinfo", loginData.getOzInfo())
        jsonObject.put("pub_dchn", KeyConstants.secondaryKey)
        val result = JSONObject()
        result.put("data", jsonObject)
        callback.onResult(result)
    }

    /**
     * The JS name differs from the Kotlin name; both give the same result.
     */
    @JsInterface("bussinessPubAtt")
    fun bussinessPubAt(jsonParams: JSONObject?, callback: JsCallback) {
        getOmegaCommonParams(jsonParams, callback)
    }

    /**
     * Gives an empty string instead of null, so the pub_imei key is always present.
     */
    private fun getIMEI(context: Context): String {
        val imei: String? = DeviceInfo.getImei(context)
        return imei ?: ""
    }

}
