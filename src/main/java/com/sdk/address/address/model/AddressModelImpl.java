/*
 * Implements the data source over a POI API built by a factory. It adds the device's last known
 * location to each request and, when the base class enables storage, routes results through its
 * cache handlers. Common records are serialized with Gson into key-value storage under keys
 * prefixed with "ADDRESS". Both requests modify the given param before sending it.
 */
package com.sdk.address.address.model;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.util.SystemUtil;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sdk.poibase.PoiApi;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.ResponseCallback;
import com.sdk.poibase.model.PoiCallback;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.common.RpcCommon;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.storage.PoiStorage;

import java.io.IOException;

public class AddressModelImpl extends PoiSelectBaseModel implements AddressDataSource {


    private final Context context;
    /**
     * Created once in the constructor; the useLocationCache flag is handed to the factory.
     */
    private PoiApi cache;

    private final String keyPrefix = "ADDRESS";

    private final String cityListKey;


    public AddressModelImpl(Context context, boolean useLocationCache) {
        super(context);
        this.context = context;
        this.cache = PoiBaseApiFactory.create(this.context, useLocationCache);

        // Key combines the app version name and code, so each build gets its own key.
        cityListKey = "cityListKey_of_" + SystemUtil.getVersionName(this.context) + "_" + SystemUtil.getVersionCode();
    }



    @Override
    public void getRecommend(final PoiSelectParam param, final ResponseCallback<RpcRecSug> callback) {
        // A null param or API returns without ever invoking the callback.
        if (param == null || cache == null) return;
        // Runs before the request so the current coordinates are sent with it.
        fillLocation(param);

        cache.searchSuggest(param, new PoiCallback<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug obj) {
                // With storage enabled, the base-class handler chooses between network and cached
                // data and calls the callback itself. It is keyed by address type, city id and the
                // phone number resolved from the param.
                if (enableStore) {
                    handleSuccessRecDataStore(obj, param.addressType, param.city_id, getPhoneNum(param), callback);
                } else if (callback != null) {
                    callback.onSuccess(obj);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (enableStore) {
                    handleFailRecDataStore(param.addressType, param.city_id, getPhoneNum(param), callback, e);
                } else if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }


    @Override
    public void searchPoi(final PoiSelectParam param, final ResponseCallback<RpcRecSug> callback) {
        if (param == null || cache == null) return;
        fillLocation(param);

        cache.searchPoi(param, new PoiCallback<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug obj) {
                // Same split as getRecommend, except the query is also passed so cached POIs can
                // be searched by it.
                if (enableStore) {
                    handleSuccessSugDataStore(obj, param.addressType, param.city_id, getPhoneNum(param), param.query, callback);
                } else if (callback != null) {
                    callback.onSuccess(obj);
                }

            }

            @Override
            public void onFailure(IOException e) {
                if (enableStore) {
                    handleFailSugDataStore(param.addressType, param.city_id, getPhoneNum(param), callback, e, param.query);
                } else if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

    @Override
    public RpcCommon loadCommon(String key) {
        // Example: key "home" reads the entry "ADDRESShome"; a missing or empty entry yields null.
        String result = PoiStorage.getInstance(getContext()).getString(keyPrefix + key, "");
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        RpcCommon item = null;
        Gson gson = new Gson();
        try {
            item = gson.fromJson(result, RpcCommon.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return item;
    }

    @Override
    public void saveCommon(String key, RpcCommon obj) {
        final String myKey = keyPrefix + key;
        PoiStorage instance = PoiStorage.getInstance(getContext());
        // Saving null deletes the entry, so a later loadCommon with the same key returns null.
        if (obj == null) {
            instance.remove(myKey);
        } else {
            Gson gson = new Gson();
            String jsonStr = gson.toJson(obj);
            instance.putString(myKey, jsonStr);
        }
    }


    /**
     * Replaces param.currentAddress with a new object holding only the last known latitude and
     * longitude plus the old city id and name; other fields of the old address are dropped.
     * Nothing changes when the context is null or the location is missing or not effective.
     */
    private void fillLocation(PoiSelectParam param) {
        if (context != null) {
            DIDILocation loc = com.didichuxing.bigdata.dp.locsdk.DIDILocationManager.getInstance(context).getLastKnownLocation();
            if (loc != null && loc.isEffective()) {
                RpcPoiBaseInfo currentAddress = new RpcPoiBaseInfo();
                currentAddress.lat = loc.getLatitude();
                currentAddress.lng = loc.getLongitude();
                if (param.currentAddress != null) {
                    currentAddress.city_id = param.currentAddress.city_id;
                    currentAddress.city_name = param.currentAddress.city_name;
                }

                param.currentAddress = currentAddress;
            }
        }
    }
}
