/*
 * Base model that, when remote config enables it, caches recommended POIs per city in a local
 * database and falls back to them when a request fails or returns an error. Recommendation results
 * are stored per city and address type and replaced after six hours. Search results are not stored
 * here, but the same cache is searched once enough consecutive searches have failed. Subclasses
 * call the four handle methods from their network callbacks and let them deliver the result.
 * Address type 5 is handled as end type 2 in each handler.
 */
package com.sdk.address.address.model;

import android.content.Context;
import android.text.TextUtils;

import com.sdk.address.address.selector.SelectorDataManager;
import com.sdk.address.address.selector.SingleCityData;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.address.util.AddressTracker;
import com.sdk.address.util.MapApolloConfig;
import com.sdk.address.util.NetUtils;
import com.sdk.address.util.RecSugUtil;
import com.sdk.poibase.BaseService;
import com.sdk.poibase.PoiLog2;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.ResponseCallback;
import com.sdk.poibase.model.recsug.RpcRecSug;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 推荐语搜索Poi的基类Model
 */

public class PoiSelectBaseModel extends BaseService {

    /**
     * Consecutive search failures, shared by both sug handlers across every request on this
     * instance. It is reset only when a success response carries errno 0.
     */
    private int currentSugFailCount;
    /**
     * 6 × 60 × 60 = 21600 seconds, compared against second-based timestamps.
     */
    private int storeExpireSeconds = 6 * 60 * 60;//缓存6小时有效
    /**
     * Read once in the constructor; the data manager is initialized only when it is true.
     */
    protected boolean enableStore = false;

    public PoiSelectBaseModel(Context context) {
        super(context);
        enableStore = MapApolloConfig.isRecSugCacheEnabled();
        if (enableStore) {
            SelectorDataManager.getInstance().init(context);
        }
    }

    //存储推荐poi数据
    private void storeRecData(int addressType, RpcRecSug rpcRecSug, SingleCityData data, Long time,
                              String phoneNum) {
        // Stamps this type's save time on the city row, inserts the city, then writes the POI rows
        // linked to the city id and the search id.
        if (addressType == 2) {
            data.saveEndTime = time;
        } else {
            data.saveStartTime = time;
        }
        data.searchId = rpcRecSug.search_id;
        //存储城市表
        SelectorDataManager.getInstance().insertSingleCityData(data);


        //存储地址表
        List poiDataBaseEntityList = RecSugUtil.poiListToRecSugs(rpcRecSug.rec_poi_list,
                data.id, rpcRecSug.search_id, addressType, phoneNum);
        if (!CollectionUtil.isEmpty(poiDataBaseEntityList)) {
            SelectorDataManager.getInstance().insertPoiList(poiDataBaseEntityList);
            // cost_time is the number of seconds elapsed since the caller took the timestamp.
            PoiLog2.log("PoiSelectBaseMode", "storeRecData--poiDataBaseEntityList--" + poiDataBaseEntityList.size() + "--cost_time="
                    + (System.currentTimeMillis() / 1000 - time) + "-addressType=" + addressType);
        } else {
            PoiLog2.log("PoiSelectBaseMode", "storeRecData-fail-poiDataBaseEntityList.is empty--addressType" + addressType);
        }
    }

    /**
     * Hands the response to the callback, possibly altered: good responses may be stored, and
     * error responses may be filled from cache. Storing needs errno 0, a non-empty list, a
     * positive city id and a non-empty phone number.
     */
    protected void handleSuccessRecDataStore(RpcRecSug rpcRecSug, int addressType, int cityId, String
            phoneNum, ResponseCallback<RpcRecSug> callback) {
        if (addressType == 5) {
            addressType = 2; //addressType==5 按终点(2)处理
        }
        if (rpcRecSug != null && rpcRecSug.errno == 0 && !CollectionUtil.isEmpty(rpcRecSug.rec_poi_list)
                && cityId > 0 && !TextUtils.isEmpty(phoneNum)) {  //数据请求成功，此时需要缓存起来
            //执行插入
            boolean toStore = false;
            Long time = System.currentTimeMillis() / 1000;
            SingleCityData data = SelectorDataManager.getInstance()
                    .getSingleCityData(cityId);
            // An existing city is refreshed only when this type's saved time is older than the
            // expiry. Example: saved at 1000 and now 22700 gives 21700 > 21600, so this type's
            // POIs are deleted and rewritten; a difference of exactly 21600 keeps the old data.
            if (data != null && data.id.longValue() == cityId) { //数据库中已经存在
                long dbTime = 0;
                if (addressType == 2) {
                    dbTime = data.saveEndTime;
                } else {
                    dbTime = data.saveStartTime;
                }
                if (time - dbTime > storeExpireSeconds) {
                    //时间超期，数据需要进行更新
                    toStore = true;
                    //清除该城市下该类型的poi数据
                    SelectorDataManager.getInstance().deletePoiList(data.id.intValue(), addressType);

                }
            } else if (data == null) { //当数据库中没有该城市数据的缓存
                // A city not yet in the database gets a new row, after making room if needed.
                toStore = true;
                data = new SingleCityData();
                data.id = (long) cityId;

                // 当存储的城市超过特定个数时，需要把最老的城市缓存删除
                List<SingleCityData> cityDataList = SelectorDataManager.getInstance().getAllSingleCityData();
                if (!CollectionUtil.isEmpty(cityDataList)) {
                    int cityStoredCount = cityDataList.size();
                    // The check is true once the stored count reaches the configured limit.
                    // Example: with limit 5 and 5 cities stored, 5 > 4, so the first city in the
                    // list is removed with its POIs before the new one is saved.
                    if (cityStoredCount > MapApolloConfig.getCitySavedCount() - 1) {
                        //首先删除最早保存的城市
                        SingleCityData _data = cityDataList.get(0);
                        SelectorDataManager.getInstance().deletePoiListByCity(_data.id.intValue());
                        _data.delete();
                        PoiLog2.log("PoiSelectBaseMode", "handleSuccessRecDataStore-delete-city and poiList，city = " + _data.id);
                    }
                }
            }
            if (toStore) {
                storeRecData(addressType, rpcRecSug, data, time, phoneNum);
            }
        } else if (rpcRecSug != null && rpcRecSug.errno != 0 && cityId > 0 && !TextUtils
                .isEmpty(phoneNum)) {

            //尝试取存储的数据
            List poiDataBaseEntityList = SelectorDataManager.getInstance().getPoiList(cityId, addressType, phoneNum);

            if (CollectionUtil.isEmpty(rpcRecSug.rec_poi_list) && !CollectionUtil.isEmpty(poiDataBaseEntityList)) {
                PoiLog2.log("PoiSelectBaseMode", "handleSuccessRecDataStore--use-store data-- poiDataBaseEntityList.size()=" + poiDataBaseEntityList.size()
                        + "---rpcRecSug.errno==" + rpcRecSug.errno + "--addressType=" + addressType);
                AddressTracker.trackLocalCache(cityId, "", true, true, rpcRecSug.errno);
                rpcRecSug.rec_poi_list = (ArrayList) RecSugUtil.recSugListToPois(poiDataBaseEntityList);
                rpcRecSug.errno = 0;//进行数据转换。
            } else { //网络和存储都是异常
                PoiLog2.log("PoiSelectBaseMode", "handleSuccessRecDataStore--is not use-store data---rpcRecSug.errno==" + rpcRecSug.errno + "--addressType=" + addressType);
                AddressTracker.trackLocalCache(cityId, "", true, false, rpcRecSug.errno);
            }
        }
        callback.onSuccess(rpcRecSug);
    }

    //请求网络数据失败，优先采用存储的数据
    protected void handleFailRecDataStore(int addressType, int cityId, String phoneNum, ResponseCallback<RpcRecSug> callback, IOException e) {
        if (addressType == 5) {
            addressType = 2; //addressType==5 按终点(2)处理
        }
        // A fresh response is built; if any cached POIs exist for the city and type, it is
        // delivered as success with errno 0, otherwise the exception goes to onFailure. Unlike the
        // success handler, there is no city or phone check here.
        RpcRecSug rpcRecSug = new RpcRecSug();
        List poiDataBaseEntityList = SelectorDataManager.getInstance().getPoiList(cityId, addressType, phoneNum);
        //取缓存的数据
        if (CollectionUtil.isEmpty(rpcRecSug.rec_poi_list) && !CollectionUtil.isEmpty(poiDataBaseEntityList)) {

            rpcRecSug.rec_poi_list = (ArrayList) RecSugUtil.recSugListToPois(poiDataBaseEntityList);
            rpcRecSug.errno = 0;
            // Tracker code is -200 when NetUtils counts e as a network exception and -300
            // otherwise.
            AddressTracker.trackLocalCache(cityId, "", true, true, NetUtils.isNetworkException(e) ? -200 : -300);//请求网络失败，采用的缓存数据
            PoiLog2.log("PoiSelectBaseMode", "handleFailRecDataStore-use store data-poiDataBaseEntityList.size()==" + poiDataBaseEntityList.size()
                    + "--addressType=" + addressType + "---rpcRecSug.errno==" + rpcRecSug.errno);
            callback.onSuccess(rpcRecSug);
        } else { //网络和存储都是异常
            PoiLog2.log("PoiSelectBaseMode", "handleFailRecDataStore-is not use store data--addressType=" + addressType + "---rpcRecSug.errno==" + rpcRecSug.errno);
            AddressTracker.trackLocalCache(cityId, "", true, false, NetUtils.isNetworkException(e) ? -200 : -300);

            if (callback != null) {
                callback.onFailure(e);
            }
        }
    }


    //搜索失败次数达到阈值时尝试使用存储的poi数据
    protected void handleSuccessSugDataStore(RpcRecSug rpcRecSug, int addressType, int cityId, String phoneNum, String
            query, ResponseCallback<RpcRecSug> callback) {
        if (addressType == 5) {
            addressType = 2; //addressType==5 按终点(2)处理
        }

        // Each error response adds one to the shared count, and each errno-0 response resets it.
        if (rpcRecSug != null && rpcRecSug.errno != 0) {
            currentSugFailCount++;
        } else if (rpcRecSug.errno == 0) {
            currentSugFailCount = 0;
        }


        // The cache is searched once the count reaches the configured threshold. Example: with a
        // threshold of 3, the third consecutive error response that has a city, query and phone
        // number is answered with cached matches, if any exist and the result is empty.
        if (rpcRecSug != null && rpcRecSug.errno != 0 && currentSugFailCount > MapApolloConfig.getSugFailCount() - 1
                && cityId > 0 && !TextUtils.isEmpty(query) && !TextUtils.isEmpty(phoneNum)) {
            List poiDataBaseEntityList = SelectorDataManager.getInstance().searchPoiList(cityId, addressType, query, phoneNum);
            if (CollectionUtil.isEmpty(rpcRecSug.result) && !CollectionUtil.isEmpty(poiDataBaseEntityList)) {

                AddressTracker.trackLocalCache(cityId, "", false, true, rpcRecSug.errno);
                rpcRecSug.result = (ArrayList) RecSugUtil.recSugListToPois(poiDataBaseEntityList);
                rpcRecSug.errno = 0;
                PoiLog2.log("PoiSelectBaseMode", "handleSuccessSugDataStore-use store data-poiDataBaseEntityList.size()=" + poiDataBaseEntityList.size()
                        + "--addressType=" + addressType + "--currentSugFailCount=" + currentSugFailCount);

            } else {
                PoiLog2.log("PoiSelectBaseMode", "handleSuccessSugDataStore-not use store data-poiDataBaseEntityList.size()=" + poiDataBaseEntityList.size()
                        + "--addressType=" + addressType + "--currentSugFailCount=" + currentSugFailCount);
                AddressTracker.trackLocalCache(cityId, "", false, false, rpcRecSug.errno);
            }

        }

        callback.onSuccess(rpcRecSug);

    }


    protected void handleFailSugDataStore(int addressType, int cityId, String phoneNum, ResponseCallback<RpcRecSug> callback, IOException e, String
            query) {
        if (addressType == 5) {
            addressType = 2; //addressType==5 按终点(2)处理
        }
        // The failure is counted before the check, and here the cache is tried only from the
        // threshold plus one. With a threshold of 3, the fourth consecutive failure is the first
        // to use it, and only a city id of at least 1 is required.
        currentSugFailCount++;
        if (currentSugFailCount >= MapApolloConfig.getSugFailCount() + 1 && cityId >= 1) {
            RpcRecSug rpcRecSug = new RpcRecSug();
            List poiDataBaseEntityList = SelectorDataManager.getInstance().searchPoiList(cityId, addressType, query, phoneNum);
            // Cached matches become a success response with errno 0; otherwise, or below the
            // threshold, the caller gets the original exception.
            if (CollectionUtil.isEmpty(rpcRecSug.result) && !CollectionUtil.isEmpty(poiDataBaseEntityList)) {

                rpcRecSug.result = (ArrayList) RecSugUtil.recSugListToPois(poiDataBaseEntityList);
                rpcRecSug.errno = 0;
                PoiLog2.log("PoiSelectBaseMode", " handleFailSugDataStore--use store data--poiDataBaseEntityList.size()=" + poiDataBaseEntityList.size());
                AddressTracker.trackLocalCache(cityId, "", false, true, NetUtils.isNetworkException(e) ? -200 : -300);
                if (callback != null) {
                    callback.onSuccess(rpcRecSug);
                }
            } else {
                AddressTracker.trackLocalCache(cityId, "", false, false, NetUtils.isNetworkException(e) ? -200 : -300);
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

        } else {
            if (callback != null) {
                callback.onFailure(e);
            }
        }
    }

    /**
     * Takes the phone number from the param first, then from its user info callback, else returns
     * an empty string. An empty result blocks storing and the cache fallback in both success
     * handlers.
     */
    public String getPhoneNum(PoiSelectParam param) {
        if (param != null && !TextUtils.isEmpty(param.phoneNum)) {
            return param.phoneNum;
        } else if (param != null && param.getUserInfoCallback != null && !TextUtils.isEmpty(param.getUserInfoCallback.getPhoneNumber())) {
            return param.getUserInfoCallback.getPhoneNumber();
        } else {
            return "";
        }
    }
}
