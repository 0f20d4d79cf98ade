/*
 * Picks and shows a splash advert from the JSON list cached in AdvertStore under "ADVERT_LIST",
 * then reports an exposure event. initAdvertisementInfo parses the cache and walks the entries in
 * order. It hands the first entry whose start–end window contains the current time to
 * showAdvertisement. That function stores the entry in MainActivity.advertModel, sets the
 * countdown length and loads the picture into the full or the half image view of
 * miniProgramHolder. The event map is built after this step, so it carries the chosen advert's
 * requestId and path.
 */
package com.bralavan.chengxin.ui.miniapp

import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.GsonUtils
import com.bralavan.chengxin.base.mode.ResourceResp
import com.bralavan.chengxin.foundation.toolkit.CxLogger
import com.bralavan.chengxin.ui.MainActivity
import com.bralavan.chengxin.utils.AdvertStore
import com.bralavan.chengxin.utils.AdvertisementLoader
import com.bralavan.chengxin.utils.DateUtils
import com.bralavan.chengxin.utils.EventReporter
import java.util.Date
import java.util.HashMap

fun MainActivity.initAdvertisementInfo() {
    val data = AdvertStore.getInstance().getString("ADVERT_LIST")
    if (!TextUtils.isEmpty(data)) {
        val array =
            GsonUtils.fromJson(data, Array<ResourceResp.AdvertModel>::class.java)
        val checkTime = Date()
        for (item in array) {
            // Both bounds are strict, so an advert whose startTime or endTime equals the current
            // second is skipped. The break keeps only the first match in array order.
            if (checkTime.before(DateUtils.parse(item.endTime, "yyyy-MM-dd HH:mm:ss")) && checkTime.after(
                    DateUtils.parse(
                        item.startTime,
                        "yyyy-MM-dd HH:mm:ss"
                    )
                )
            ) {
                showAdvertisement(item)
                break
            }
        }
    } else {
        // The default view is made visible here only when nothing is cached; a non-empty list with
        // no current advert leaves it as it was.
        miniProgramHolder?.defView?.setVisibility(View.VISIBLE)
    }


    val eventInfo: MutableMap<String, Any> = HashMap()
    // If no advert matched, advertModel keeps whatever MainActivity already held; when that is
    // null the event gets id 0 and an empty link.
    if (advertModel != null) {
        eventInfo["activity_id"] = advertModel!!.requestId
        eventInfo["activity_link"] = advertModel!!.path
    } else {
        eventInfo["activity_id"] = 0
        eventInfo["activity_link"] = ""
    }
    AdvertisementLoader.loadAdverts()
    EventReporter.trackEvent("chengxinyouxuan_store_openscreen_advertising_sw", eventInfo)
}

/**
 * 开屏广告展示
 * @param advertModel
 */
internal fun MainActivity.showAdvertisement(advertModel: ResourceResp.AdvertModel) {
    this.advertModel = advertModel
    // A null showSec falls back to 3 seconds.
    this.countDownInit.setCountDown(advertModel.showSec?:3)
    miniProgramHolder?.defView?.setVisibility(View.GONE)
    // Type "1" uses the full view and "2" the half view; any other type hides the default view
    // without showing either image view.
    when (advertModel.type) {
        "1" -> {
            miniProgramHolder?.allView?.setVisibility(View.VISIBLE)
            miniProgramHolder?.halfView?.setVisibility(View.GONE)
            miniProgramHolder?.allView?.let { CxLogger.getGlideTool().load(advertModel.picUrl, it) }
        }
        "2" -> {
            miniProgramHolder?.halfView?.setVisibility(View.VISIBLE)
            miniProgramHolder?.allView?.setVisibility(View.GONE)
            miniProgramHolder?.halfView?.let { CxLogger.getGlideTool().load(advertModel.picUrl, it) }
        }
        else -> {}
    }
}
