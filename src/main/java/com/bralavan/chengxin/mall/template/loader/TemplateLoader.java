/*
 * Requests the add-to-cart recommendation card through ApiClient and passes the result to a single
 * callback, either as the card model or as a failure with no details. Gson turns both goods lists
 * into JSON strings before the request goes out. The callback field is read only when the response
 * arrives. If setCallback has not been called by then, the result is dropped.
 */
package com.bralavan.chengxin.mall.template.loader;

import androidx.annotation.Nullable;

import com.bralavan.chengxin.base.mode.TangramDataModel;
import com.bralavan.chengxin.mall.callback.TemplateCallback;
import com.bralavan.chengxin.net.ApiClient;
import com.bralavan.chengxin.net.BaseApiService;
import com.bralavan.chengxin.net.TangramIdParam;
import com.didichuxing.foundation.rpc.RpcService;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

/**
 * 加购后请求推荐卡片，结果交给 setCallback 设置的回调
 */
public class TemplateLoader {

    /**
     * Read when the response arrives, not when the request is sent, so replacing it during a
     * request sends that request's result to the new callback.
     */
    private TemplateCallback<TangramDataModel> callback;

    public void setCallback(TemplateCallback<TangramDataModel> callback) {
        this.callback = callback;
    }

    /**
     * 没有卡片数据时回调 onFailure
     */
    public void requestRecommend(int position, String token, List<TangramIdParam> goodsIds,
                                 List<TangramIdParam> removeCartIds) {
        Gson gson = new Gson();
        ApiClient.getInstance().getAddCartRecommend(position, token, gson.toJson(goodsIds), gson.toJson(removeCartIds),
                new RpcService.Callback<BaseApiService.BaseResult<TangramDataModel>>() {
                    @Override
                    public void onSuccess(@Nullable BaseApiService.BaseResult<TangramDataModel> result) {
                        if (callback == null) {
                            return;
                        }
                        // Success needs every level present and groupData a JSON object. For
                        // example, a result whose groupData is a JSON array or null goes to
                        // onFailure, just like a network error.
                        if (result != null && result.data != null && result.data.groupData != null
                                && result.data.groupData.isJsonObject()) {
                            callback.onSuccess(result.data);
                        } else {
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onFailure(@Nullable IOException e) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                });
    }
}
