/*
 * Contract for address requests driven by an AddressParam: recommendations in general or around a
 * given POI, searches, saving a selected POI and loading common records, all through callbacks. It
 * also offers synchronous load and save of a common record by key.
 */
package com.sdk.address.address.model;

import com.sdk.poibase.AddressParam;
import com.sdk.poibase.ResponseCallback;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommon;
import com.sdk.poibase.model.recsug.RpcRecSug;

public interface AddressRequestModel {

    void getRecommend(AddressParam param, ResponseCallback<RpcRecSug> callback);

    void getPoiRecommend(AddressParam param, RpcPoi rpcPoi, ResponseCallback<RpcRecSug> callback);

    void searchPoi(AddressParam param, ResponseCallback<RpcRecSug> callback);

    void saveSelectedPoi(AddressParam param, RpcPoi poi, ResponseCallback<RpcCommon> callback);

    void loadCommonList(AddressParam param, ResponseCallback<RpcCommon> callback);

    void loadCommonByKey(AddressParam param, String key, ResponseCallback<RpcCommon> callback);

    RpcCommon loadCommon(String key);

    void saveCommon(String key, RpcCommon obj);



}
