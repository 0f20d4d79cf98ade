/*
 * Fetches advert resources for one display code and saves the result as a JSON string under the
 * "ADVERT_LIST" key, so readers of that store get either the serialized advert list or an empty
 * string.
 */
package com.bralavan.chengxin.utils

import android.util.Log
import com.bralavan.chengxin.base.login.LoginManager
import com.bralavan.chengxin.base.mode.MultiDisplayParam
import com.bralavan.chengxin.base.mode.ResourceResp
import com.bralavan.chengxin.net.ApiServiceFactory
import com.bralavan.chengxin.net.BaseApiService
import com.bralavan.chengxin.net.JsonUtils
import java.io.IOException

object AdvertisementLoader {
    /**
     * 拉取广告
     */
    fun loadAdverts() {
        ApiServiceFactory.getApiService().getMultiDisplay<Any>(
            MultiDisplayParam().setBizLine(298)
                .setCityId(LoginManager.getInstance().getCityId())
                .addCode("c7f7e1aaabab667f9cbdacf9320c1fd8"), object : com.didichuxing.foundation.rpc.RpcService.Callback<BaseApiService.BaseResult<ResourceResp>> {
                override fun onSuccess(result: BaseApiService.BaseResult<ResourceResp>) {
                    val positions: ResourceResp.ResourcePositions? = result.data?.resourcePositions
                    val advertModels: List<ResourceResp.AdvertModel>? = positions?.advertModels
                    // A missing data, missing positions, missing list or empty list all write an
                    // empty string, which replaces any list saved earlier.
                    if (positions == null || advertModels == null || advertModels.isEmpty()) {
                        AdvertStore.getInstance().put("ADVERT_LIST", "")
                    } else {
                        AdvertStore.getInstance().put("ADVERT_LIST", JsonUtils.toJson(advertModels))
                    }
                }

                // On failure the store is not written, so the previously saved value stays in
                // place.
                override fun onFailure(e: IOException) {
                    Log.d("AdvertisementManager", "skinModels onFailure, e=$e")
                }
            })
    }
}
