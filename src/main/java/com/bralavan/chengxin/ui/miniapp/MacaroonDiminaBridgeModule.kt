/*
 * JS-callable bridge methods for a Dimina WebView, all acting on the activity that was on top when
 * the module was built. goNativeMsg calls that activity's gotoMsgCenter by reflection.
 * goToEvaluate opens the app-market page for this package when evaluateType is 1.
 * openPickupSiteMapPage stores the JS callback under its own name as a single-shot callback and
 * then starts SelfPickupSiteMapActivity with the coordinates and city taken from the request.
 */
package com.bralavan.chengxin.ui.miniapp

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.annotation.Keep
import com.blankj.utilcode.util.ActivityUtils
import com.bralavan.chengxin.base.mode.SelfPickupPageParameter
import com.bralavan.chengxin.mall.map.SelfPickupSiteMapActivity
import com.didi.dimina.container.DMMina
import com.didi.dimina.container.util.DiminaLog
import com.didi.dimina.webview.callback.JsCallback
import com.didi.dimina.webview.callback.JsInterface
import org.json.JSONObject
import java.lang.reflect.Method

/**
 * 用于定义基于 Dimina WebView Bridge 的能力方法
 */
@Keep
class  MacaroonDiminaBridgeModule(mina: DMMina?) : BaseModule(mina) {
    private val mActivity: Activity;

    init{
        DiminaLog.logInfo("MacaroonBridgeModule init start")
        // Captured once; later calls keep using this activity even if another one comes to the
        // top.
        mActivity = ActivityUtils.getTopActivity()
    }

    /**
     * 打开消息中心
     */
    @JsInterface("goNativeMsg")
    fun goNativeMsg(data: JSONObject?, callback: JsCallback) {
        if (!mActivity.isFinishing) {
            try {
                // getDeclaredMethod finds only methods declared on the activity's own runtime
                // class. If gotoMsgCenter is absent, the exception is printed and the callback is
                // never answered.
                val method: Method = mActivity.javaClass.getDeclaredMethod("gotoMsgCenter")
                method.invoke(mActivity)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 跳到应用市场好评
     */
    @JsInterface("goToEvaluate")
    fun goToEvaluate(data: JSONObject?, callback: JsCallback) {
        // optInt gives 0 for a missing key and null data gives null; both fall to the empty else
        // branch.
        val evaluateType: Int? = data?.optInt("evaluateType")

        when (evaluateType) {
            1 -> {
                val uri: Uri = Uri.parse("market://details?id=" + mActivity.getPackageName())
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                // Starting only when some activity resolves the market intent avoids
                // ActivityNotFoundException; otherwise the case is just logged.
                if (mActivity.getPackageManager().queryIntentActivities(
                        intent,
                        PackageManager.MATCH_DEFAULT_ONLY
                    ).isNotEmpty()
                ) {
                    mActivity.startActivity(intent)
                } else {
                    DiminaLog.logError("no find app market")
                }
            }
            2 -> {
            }
            else -> {
            }
        }
    }
    /**
     * 打开自提点地图选点页：页面选好的自提点经 MainActivity 的 onActivityResult（请求码 201）回到 callback
     */
    @JsInterface("openPickupSiteMapPage")
    fun openPickupSiteMapPage(data: JSONObject?, callback: JsCallback) {
        if (mActivity.isFinishing) {
            return
        }
        // Registered before the map page starts, so the result can find it under this key.
        registerJsSingleCallBack("openPickupSiteMapPage", callback)
        val param = SelfPickupPageParameter()
        // Missing lat or lng becomes 0.0 and null data also gives 0.0; cityName is null for null
        // data and empty for a missing key.
        param.latitude = data?.optDouble("lat", 0.0) ?: 0.0
        param.longitude = data?.optDouble("lng", 0.0) ?: 0.0
        param.cityId = data?.optInt("cityId") ?: 0
        param.cityName = data?.optString("cityName")
        SelfPickupSiteMapActivity.start(mActivity, param)
    }

    companion object {
    }
}
