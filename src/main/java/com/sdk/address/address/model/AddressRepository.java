/*
 * Bridges the address-selection screens to the POI web service and to a local per-user cache of
 * common addresses. Each request method checks its inputs, forwards the call to the PoiApi built
 * in the constructor, and relays the result or IOException to the optional ResponseCallback. The
 * suggestion, search and related-suggestion calls pass the server's RpcRecSug through unchanged.
 * After the server confirms a save or removal, those flows rewrite the cached RpcCommon for the
 * uid taken from the parameter, using loadCommon and saveCommon, which share the "ADDRESS" key
 * prefix. Results arrive through callbacks, so callers must not assume the cache has changed when
 * a request method returns.
 */
package com.sdk.address.address.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sdk.address.R;
import com.sdk.address.util.CommonPoiConverter;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.PoiApi;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.ResponseCallback;
import com.sdk.poibase.a.CacheStore;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.PoiCallback;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommon;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 数据请求操作类
 */
public class AddressRepository extends PoiSelectBaseModel implements AddressRequestModel {

    //API服务
    private PoiApi service;

    /**
     * Prepended to every cache key, so a uid of "42" is stored under "ADDRESS42"; loadCommon and
     * saveCommon must both apply it, or saved lists can no longer be found.
     */
    private final String keyPrefix = "ADDRESS";

    /**
     * enableDebug goes straight to the factory; service is assigned only here, and every request
     * method returns without calling back when it is null.
     */
    public AddressRepository(Context context, boolean enableDebug) {
        super(context);
        service = PoiBaseApiFactory.create(context, enableDebug);
    }

    @Override
    public void getRecommend(AddressParam param, final ResponseCallback<RpcRecSug> callback) {
        // A null parameter or a missing service ends the call silently: neither onSuccess nor
        // onFailure fires, so a caller waiting on the callback never gets an answer.
        if (param == null) {
            return;
        }
        if (null == service) {
            return;
        }
        // The server result is relayed as it is; when callback is null, the response is simply
        // dropped.
        service.getRecSuggest(param, new PoiCallback<RpcRecSug>() {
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
    public void searchPoi(AddressParam param, final ResponseCallback<RpcRecSug> callback) {
        if (param == null) {
            return;
        }
        if (null == service) {
            return;
        }

        // Same relay pattern as getRecommend, but through the service's address search instead of
        // its recommendation endpoint.
        service.searchAddress(param, new PoiCallback<RpcRecSug>() {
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
    public void getPoiRecommend(AddressParam param, RpcPoi selectPoi, final ResponseCallback<RpcRecSug> callback) {
        // Both the parameter and the selected POI are required; if either is null, the call ends
        // with no callback.
        if (param == null || selectPoi == null) {
            return;
        }
        if (null == service) {
            return;
        }

        service.getRelatedSuggest(param, selectPoi, new PoiCallback<RpcRecSug>() {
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
    public void loadCommonList(final AddressParam param, final ResponseCallback<RpcCommon> callback) {
        if (param == null) {
            return;
        }
        if (null == service) {
            return;
        }
        // The server answers with an RpcRecSug, which is reshaped here into an RpcCommon for the
        // caller; this path does not read or write the cache.
        service.getCommonPoiList(param, new PoiCallback<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug rpcRecSug) {
                if (null != callback) {
                    // A null response is reported as a successful null result, not as a failure.
                    if (rpcRecSug == null) {
                        callback.onSuccess(null);
                        return;
                    }
                    RpcCommon rpcCommon = new RpcCommon();
                    rpcCommon.commonAddresses = new ArrayList<>();
                    // Each slot is added only if the converter returns a non-null entry, so the
                    // list holds zero, one or two items, with home first when present.
                    RpcCommonPoi homePoi = CommonPoiConverter.convert(rpcRecSug.home_poi);
                    if (homePoi != null) {
                        homePoi.name = getContext().getString(R.string.poi_one_address_home);
                        // Type 3 marks home and type 4 marks company, the same field the save and
                        // remove flows match against addressType; display names come from string
                        // resources, not from the server.
                        homePoi.type = 3;
                        rpcCommon.commonAddresses.add(homePoi);
                    }
                    RpcCommonPoi companyPoi = CommonPoiConverter.convert(rpcRecSug.company_poi);
                    if (companyPoi != null) {
                        companyPoi.name = getContext().getString(R.string.poi_one_address_company);
                        companyPoi.type = 4;
                        rpcCommon.commonAddresses.add(companyPoi);
                    }
                    callback.onSuccess(rpcCommon);
                }

            }

            @Override
            public void onFailure(IOException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });

    }

    @Override
    public void saveSelectedPoi(final AddressParam param, final RpcPoi selectPoi, final ResponseCallback<RpcCommon> callback) {
        if (param == null) {
            return;
        }
        if (null == service) {
            return;
        }
        service.saveCommonPoi(param, selectPoi, new PoiCallback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase httpResultBase) {
                // Once the server accepts the save, the cached list for this uid is loaded; if
                // nothing usable is cached, a fresh one with errno 0 is started.
                RpcCommon rpcCommon = loadCommon(param.getUserInfoCallback.getUid());
                if (rpcCommon == null) {
                    rpcCommon = new RpcCommon();
                    rpcCommon.errno = 0;
                }
                if (rpcCommon.commonAddresses == null) {
                    rpcCommon.commonAddresses = new ArrayList<>();
                }
                // Dropping every entry of the same addressType before adding the new one keeps one
                // address per type: saving a type 3 home twice leaves a single home entry, the
                // latest.
                Iterator<RpcCommonPoi> iterator = rpcCommon.commonAddresses.iterator();
                while (iterator.hasNext()) {
                    RpcCommonPoi poi = iterator.next();
                    if (null != poi && poi.type == param.addressType ) {
                        iterator.remove();
                    }
                }
                RpcCommonPoi poi = CommonPoiConverter.convert(selectPoi);
                poi.type = param.addressType;
                rpcCommon.commonAddresses.add(poi);

                // The merged list is written back before the callback runs, so a loadCommon made
                // inside onSuccess already sees the new entry.
                saveCommon(param.getUserInfoCallback.getUid(), rpcCommon);

                if (callback != null) {
                    callback.onSuccess(rpcCommon);
                }
            }

            @Override
            public void onFailure(IOException ex) {
                // When the server call fails, the cache is left unchanged.
                if (callback != null) {
                    callback.onFailure(ex);
                }
            }
        });
    }

    @Override
    public void loadCommonByKey(final AddressParam param, String updateCommons, final ResponseCallback<RpcCommon> callback) {
        if (param == null) {
            return;
        }
        if (null == service) {
            return;
        }
        // Asks the server to remove the common POI described by the parameter, and on success
        // mirrors that removal in the local cache.
        service.removeCommonPoi(param, new PoiCallback<HttpResultBase>() {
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
                Iterator<RpcCommonPoi> iterator = rpcCommon.commonAddresses.iterator();
                while (iterator.hasNext()) {
                    RpcCommonPoi poi = iterator.next();
                    // Every cached entry whose type equals addressType is removed and nothing is
                    // added, so the list can become empty; an empty list is still written back
                    // rather than deleted.
                    if (null != poi && poi.type == param.addressType ) {
                        iterator.remove();
                    }
                }

                saveCommon(param.getUserInfoCallback.getUid(), rpcCommon);

                if (callback != null) {
                    callback.onSuccess(rpcCommon);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });

    }

    @Override
    public RpcCommon loadCommon(String key) {
         // Reads the text stored under "ADDRESS" plus the key, defaulting to empty; a missing or
         // empty entry returns null.
         final String json = CacheStore.getInstance(getContext()).get(keyPrefix + key, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = new Gson();
        RpcCommon rpcCommon = null;
        // Malformed JSON is logged and yields null, so a corrupt cache is treated like an empty
        // one; both save flows rely on this and start over with a fresh list.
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
        // A null value deletes the entry instead of storing the text "null"; any other value is
        // stored in its Gson JSON form, which loadCommon reverses.
        if (rpcCommon == null) {
            cacheStore.remove(key);
        } else {
            Gson gson = new Gson();
            final String json = gson.toJson(rpcCommon);
            cacheStore.put(key, json);
        }
    }

}
