/*
 * Contract for fetching recommended and searched POIs through callbacks, and for reading and
 * writing common address records synchronously by string key.
 */
package com.sdk.address.address.model;

import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.ResponseCallback;
import com.sdk.poibase.model.common.RpcCommon;
import com.sdk.poibase.model.recsug.RpcRecSug;

public interface AddressDataSource {

    void getRecommend(PoiSelectParam param, ResponseCallback<RpcRecSug> callback);

    void searchPoi(PoiSelectParam param, ResponseCallback<RpcRecSug> callback);


    RpcCommon loadCommon(String key);

    void saveCommon(String key, RpcCommon obj);

}
