/*
 * Serves the POI selection flow by forwarding suggestion, search, related-suggestion and save
 * requests to a PoiApi and relaying the results to the caller's callback. Before most of these
 * requests, fillCurrentLocation replaces the parameter's currentAddress with the device's latest
 * effective position, so the request carries where the user is now. When the inherited enableStore
 * flag is set, suggestion and search results are routed through the inherited store handlers
 * instead of being returned directly. Saving a POI updates a per-user RpcCommon cache, stored as
 * JSON under an "ADDRESS" key prefix and shared through loadCommon and saveCommon.
 */
package com.sdk.address.address.model;

import android.content.Context;
import android.text.TextUtils;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sdk.address.util.CommonPoiConverter;
import com.sdk.poibase.PoiApi;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.ResponseCallback;
import com.sdk.poibase.a.CacheStore;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.PoiCallback;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.common.RpcCommon;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class PoiAddressRepository extends PoiSelectBaseModel implements PoiSearchModel {

    /**
     * Same prefix as in AddressRepository; keys are "ADDRESS" followed by the uid.
     */
    private final String keyPrefix = "ADDRESS";
    //API服务
    private PoiApi service;
    /**
     * Kept for fillCurrentLocation; cache access goes through the inherited getContext() instead.
     */
    private final Context context;

    public PoiAddressRepository(Context context, boolean enableDebug) {
        super(context);
        this.context = context;
        service = PoiBaseApiFactory.create(context, enableDebug);
    }

    @Override
    public void getRecommend(final PoiSelectParam param, final ResponseCallback<RpcRecSug> callback) {
        if (param == null) {
            return;
        }
        if (null == service) {
            return;
        }
        // Refreshing the location mutates param, so a caller that reuses the same object later
        // sees the updated currentAddress.
        fillCurrentLocation(param);
        service.searchSuggest(param, new PoiCallback<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug rpcRecSug) {
                // With enableStore set, both success and failure go to inherited handlers that
                // receive the callback along with the address type, city and phone number;
                // otherwise the result is relayed directly.
                if (enableStore) {
                    handleSuccessRecDataStore(rpcRecSug, param.addressType,param.city_id,getPhoneNum(param),callback);
                } else {
                    if (callback != null) {
                        callback.onSuccess(rpcRecSug);
                    }
                }

            }

            @Override
            public void onFailure(IOException ex) {
                if (enableStore) {
                    handleFailRecDataStore(param.addressType,param.city_id,getPhoneNum(param), callback,ex);
                } else {
                    if (callback != null) {
                        callback.onFailure(ex);
                    }
                }
            }
        });
    }

    @Override
    public void searchPoi(final PoiSelectParam param, final ResponseCallback<RpcRecSug> callback) {
        if (param == null) {
            return;
        }
        if (null == service) {
            return;
        }
        fillCurrentLocation(param);
        service.searchPoi(param, new PoiCallback<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug rpcRecSug) {
                if (enableStore) {
                    // Search results are handed to the store handler together with the query text,
                    // unlike on the recommendation path.
                    handleSuccessSugDataStore(rpcRecSug, param.addressType,param.city_id,getPhoneNum(param),param.query,callback);
                } else {
                    if (callback != null) {
                        callback.onSuccess(rpcRecSug);
                    }
                }

            }

            @Override
            public void onFailure(IOException ex) {
                if (enableStore) {
                    handleFailSugDataStore(param.addressType,param.city_id,getPhoneNum(param),callback,ex,param.query);

                } else {
                    if (callback != null) {
                        callback.onFailure(ex);
                    }
                }
            }
        });
    }


    @Override
    public void getPoiRecommend(PoiSelectParam param, RpcPoi selectPoi, final ResponseCallback<RpcRecSug> callback) {
        // Both inputs are required, and a null one ends the call with no callback; this path
        // relays results directly and never uses the store handlers.
        if (param == null || selectPoi == null) {
            return;
        }
        if (null == service) {
            return;
        }
        fillCurrentLocation(param);
        service.getPoiRelatedSuggest(param, selectPoi, new PoiCallback<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug rpcRecSug) {
                if (callback != null) {
                    callback.onSuccess(rpcRecSug);
                }
            }

            @Override
            public void onFailure(IOException ex) {
                if (callback != null) {
                    callback.onFailure(ex);
                }
            }
        });
    }


    @Override
    public void saveSelectedPoi(final PoiSelectParam param, final RpcPoi selectPoi, final ResponseCallback<RpcCommon> callback) {
        if (param == null) {
            return;
        }
        if (null == service) {
            return;
        }
        fillCurrentLocation(param);
        // The server save must succeed before the cache changes; if it fails, the cache stays as
        // it was.
        service.saveSelectedPoi(param, selectPoi, new PoiCallback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase httpResultBase) {
                RpcCommon rpcCommon = loadCommon(param.getUserInfoCallback.getUid());
                if (rpcCommon == null) {
                    rpcCommon = new RpcCommon();
                    rpcCommon.errno = 0;
                }
                if (rpcCommon.commonAddresses == null) {
                    rpcCommon.commonAddresses = new ArrayList<>();
                }
                // Removing every entry of the same addressType before adding the new one keeps one
                // entry per type, the most recently saved.
                Iterator<RpcCommonPoi> iterator = rpcCommon.commonAddresses.iterator();
                while (iterator.hasNext()) {
                    RpcCommonPoi poi = iterator.next();
                    if (null != poi && poi.type == param.addressType) {
                        iterator.remove();
                    }
                }
                RpcCommonPoi poi = CommonPoiConverter.convert(selectPoi);
                poi.type = param.addressType;
                rpcCommon.commonAddresses.add(poi);

                // The list is written back before the caller is notified, so the callback sees a
                // cache that already holds the new entry.
                saveCommon(param.getUserInfoCallback.getUid(), rpcCommon);

                if (callback != null) {
                    callback.onSuccess(rpcCommon);
                }
            }

            @Override
            public void onFailure(IOException ex) {
                if (callback != null) {
                    callback.onFailure(ex);
                }
            }
        });
    }

    @Override
    public RpcCommon loadCommon(String key) {
        // Missing, empty or malformed cached text all give null, and the save flow then starts a
        // fresh list.
        final String json = CacheStore.getInstance(getContext()).get(keyPrefix + key, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = new Gson();
        RpcCommon rpcCommon = null;
        try {
            rpcCommon = gson.fromJson(json, RpcCommon.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return rpcCommon;
    }

    @Override
    public void saveCommon(String key, RpcCommon rpcCommon) {
        key = keyPrefix + key;
        final CacheStore cacheStore = CacheStore.getInstance(getContext());
        // A null value removes the key instead of storing JSON null; any other value is serialized
        // with Gson.
        if (rpcCommon == null) {
            cacheStore.remove(key);
        } else {
            Gson gson = new Gson();
            final String json = gson.toJson(rpcCommon);
            cacheStore.put(key, json);
        }
    }


    /**
     * 填充最新位置信息
     */
    private void fillCurrentLocation(PoiSelectParam param) {
        // currentAddress is replaced only when there is a context and an effective last known fix;
        // otherwise the parameter keeps whatever the caller set.
        if (context != null) {
            DIDILocation latestLocation = DIDILocationManager.getInstance(context).getLastKnownLocation();
            if (latestLocation != null && latestLocation.isEffective()) {
                RpcPoiBaseInfo currentAddress = new RpcPoiBaseInfo();
                currentAddress.lat = latestLocation.getLatitude();
                currentAddress.lng = latestLocation.getLongitude();
                // Only the coordinates come from the device; city id and name are copied from the
                // previous currentAddress when there is one, and stay unset otherwise. For
                // example, a previous address in city 1 plus a new fix gives a new object with the
                // new coordinates and city 1.
                if (param.currentAddress != null) {
                    currentAddress.city_id = param.currentAddress.city_id;
                    currentAddress.city_name = param.currentAddress.city_name;
                }
                // A new object is assigned rather than the old one being edited, so any other
                // holder of the previous currentAddress is unaffected.
                param.currentAddress = currentAddress;
            }
        }
    }

/**
 * Uses the place-suggest endpoint and takes a PoiCallback directly; unlike the other requests, it
 * does not refresh the location or route results through the store handlers.
 */
@Override
    public void getRecommendWithCallback(PoiSelectParam param, final PoiCallback<RpcRecSug> callback) {

        service.getPlaceSuggest(param, new PoiCallback<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug rpcRecSug) {
                if(callback != null)callback.onSuccess(rpcRecSug);
            }

            @Override
            public void onFailure(IOException e) {
                if(callback != null)callback.onFailure(e);
            }
        });

    }
}
