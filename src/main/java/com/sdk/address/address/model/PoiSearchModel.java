/*
 * Contract for POI selection requests taking a PoiSelectParam: recommendations through either
 * callback type, recommendations around a POI, searches and saving a selected POI. It also offers
 * synchronous load and save of a common record by key.
 */
package com.sdk.address.address.model;

import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.ResponseCallback;
import com.sdk.poibase.model.PoiCallback;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommon;
import com.sdk.poibase.model.recsug.RpcRecSug;

public interface PoiSearchModel {

    void getRecommend(PoiSelectParam param, ResponseCallback<RpcRecSug> callback);
    void getRecommendWithCallback(PoiSelectParam param, PoiCallback<RpcRecSug> callback);

    void getPoiRecommend(PoiSelectParam param, RpcPoi rpcPoi, ResponseCallback<RpcRecSug> callback);

    void searchPoi(PoiSelectParam param, ResponseCallback<RpcRecSug> callback);

    void saveSelectedPoi(PoiSelectParam param, RpcPoi poi, ResponseCallback<RpcCommon> callback);

    RpcCommon loadCommon(String key);

    void saveCommon(String key, RpcCommon obj);



}
