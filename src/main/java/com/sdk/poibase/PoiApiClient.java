/*
 * Builds and sends POI requests: address suggestions, text search, related and place suggestions,
 * saved home/company addresses, favourites, click reports, destination submission, destination
 * points and airport lists. Each public method starts from the base query map of its param object
 * and adds endpoint-specific keys. It then wraps the caller's PoiCallback in an
 * RpcService.Callback and hands both to one of the PoiService proxies created in the constructor.
 * The two search flows also post country info onto the result before the caller sees it, then
 * report an errno statistic after the caller has been notified.
 */
package com.sdk.poibase;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.util.SystemUtil;
import com.didichuxing.foundation.rpc.RpcService;
import com.sdk.poibase.util.ErrorCodeUtil;
import com.sdk.poibase.util.StatisticsReporter;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.PoiCallback;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.collection.AddCollection;
import com.sdk.poibase.model.endInfor.DestinationPointInfo;
import com.sdk.poibase.model.endInfor.DestinationPointParam;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.station.AirportList;
import com.sdk.poibase.model.station.AirportListRpc;
import com.sdk.poibase.model.station.AirportParam;

import java.io.IOException;
import java.util.Map;

/**
 * Shared client for the POI endpoints. Each method fills a query map, wraps the caller's callback,
 * and sends the request to the global or domestic service depending on the overseas flag this
 * client was created with.
 */
class PoiApiClient extends BaseService implements PoiApi {
    /**
     * Client for the non-overseas region, filled lazily by getInstance under the class lock.
     */
    private static PoiApiClient instance;
    /**
     * Client for the overseas region, kept apart from the other one so each keeps its own flag and
     * routing.
     */
    private static PoiApiClient overseasInstance;
    /**
     * Chosen once in getInstance and read by most request methods to pick globalService or
     * domesticService. Its value is false during construction and is only set afterwards.
     */
    private boolean overseas;
    /**
     * Proxy for the global host. Only methods that check the overseas flag use it.
     */
    private PoiService globalService;
    /**
     * Proxy for the domestic host. Non-overseas requests use it, and so do submitDestinationInfo
     * and submitRouteInfo in either region.
     */
    private PoiService domesticService;
    /**
     * Proxy used only by getAirportList, whatever the overseas flag is.
     */
    private AirportListRpc airportService;
    /**
     * Passed to every getParamMap(context) call so that each request's base query map is built
     * from the same Context the client was created with.
     */
    private Context context;

    /**
     * Creates all three proxies eagerly, so one client holds every endpoint whichever region it
     * ends up serving.
     */
    private PoiApiClient(Context context) {
        super(context);
        this.context = context;
        // The host comes from a JVM system property when it is set, and otherwise from the default
        // given here. The property is read once, at construction, so changing it later does not
        // move an existing client.
        domesticService = createService(PoiService.class, System.getProperty("poi.domestic.host", "https://api.domestic.example"));
        globalService = createService(PoiService.class, System.getProperty("poi.global.host", "https://api.global.example"));
        // Reads the same property and default as domesticService, so airport requests go to the
        // domestic host.
        airportService = createService(AirportListRpc.class, System.getProperty("poi.domestic.host", "https://api.domestic.example"));
    }

    public static PoiApiClient getInstance(Context context, boolean overseas) {
        // One client is kept per region, and each client keeps its own overseas flag, so callers
        // asking for different regions do not change each other's host.
        // Double-checked creation: only the first Context passed in for a region is kept, and later
        // calls for that region return the same client whatever Context they pass.
        if (overseas ? overseasInstance == null : instance == null) {
            synchronized (PoiApiClient.class) {
                if (overseas ? overseasInstance == null : instance == null) {
                    PoiApiClient client = new PoiApiClient(context);
                    // The flag is set inside the lock, before the client is stored in a static
                    // field, so the stored client already has its region.
                    client.overseas = overseas;
                    if (overseas) {
                        overseasInstance = client;
                    } else {
                        instance = client;
                    }
                }
            }
        }
        // Reads the field for the requested region again, so a caller that skipped the locked
        // block still gets the client stored by whichever thread created it.
        return overseas ? overseasInstance : instance;
    }

    /**
     * Fetches recommended suggestions. The query holds the base param map plus city, place type,
     * time, channel, caller and scene, and the body comes from param.getBodyMap(). The result or
     * failure is forwarded and then reported with statistics type 1.
     */
    @Override
    public void getRecSuggest(final AddressParam param, final PoiCallback<RpcRecSug> callback) {
        // The base map comes first, so any key put below replaces a value of the same name from
        // getParamMap.
        Map<String, Object> params = AddressParam.getParamMap(context, param);
        params.put("city_id", param.city_id);
        params.put("place_type", param.addressType);
        // passenger_id is sent only when the param carries a user-info callback that returns a
        // non-empty uid. Otherwise the key is left out, or keeps whatever the base map had.
        if (param.getUserInfoCallback != null) {
            String userId = param.getUserInfoCallback.getUid();
            if (!TextUtils.isEmpty(userId)) {
                params.put("passenger_id", userId);
            }
        }
        params.put("departure_time", param.departure_time);
        params.put("channel", SystemUtil.getChannelId());
        params.put("call_from", param.callFrom);
        params.put("request_scene", param.entrance);
        // Wraps the caller's callback so the result can be adjusted, and the statistic reported,
        // around the caller's own handling.
        RpcService.Callback rpcCallback = new RpcService.Callback<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug sug) {
                if (sug != null) {
                    // Country id and code from the response are applied to both rec_poi_list and
                    // result before the caller is notified, so the caller sees them already set.
                    AddressParamConverter.setCountryInfo(sug.countryId, sug.countryCode, sug.rec_poi_list, sug.result);
                }
                if (callback != null) {
                    callback.onSuccess(sug);
                }
                // Defaults to the literal string "null" rather than a null reference, so the
                // reporter always gets a string when no user-info callback exists. When one does
                // exist, its phone number is reported, not the uid that was sent as passenger_id.
                String passengerId = "null";
                if (param.getUserInfoCallback != null) {
                    passengerId = param.getUserInfoCallback.getPhoneNumber();
                }
                // A null response is still passed to the caller but is not reported, since there
                // is no errno to read.
                if (sug != null)
                    reportEvent(passengerId, param.productid, sug.errno, 1);
            }

            @Override
            public void onFailure(IOException reason) {
                if (callback != null) {
                    callback.onFailure(reason);
                }
                String passengerId = "null";
                if (param.getUserInfoCallback != null) {
                    passengerId = param.getUserInfoCallback.getPhoneNumber();
                }
                // The reported code comes from the failure's cause, not from the IOException
                // itself. When reason is null, null is passed to getErrorCode. The report uses
                // type 1, the same as the success path.
                reportEvent(passengerId, param.productid, ErrorCodeUtil.getErrorCode(reason != null ? reason.getCause() : null), 1);
            }
        };
        // The flag is the one this client was created with, so a later getInstance call with the
        // other value does not change where this goes.
        if (overseas) {
            // This endpoint takes both the query map and a separate body map, unlike textSearch,
            // which takes only the query map.
            globalService.getRecSuggestion(params, param.getBodyMap(), rpcCallback);
        } else {
            domesticService.getRecSuggestion(params, param.getBodyMap(), rpcCallback);
        }

    }

    /**
     * Runs a text search for param.query with ordering, assist, manual-search, cache and test
     * flags. It reports with statistics type 2, which separates searches from the type 1
     * suggestion reports.
     */
    @Override
    public void searchAddress(AddressParam param, final PoiCallback<RpcRecSug> callback) {
        Map<String, Object> params = AddressParam.getParamMap(context, param);
        // A city_id of -1 or lower leaves the key out, so the base map's value is kept if it has
        // one. For example, -1 is not sent, while 0 is sent.
        if (param.city_id > -1) {
            params.put("city_id", param.city_id);
        }
        params.put("place_type", param.addressType);
        params.put("query", param.query);
        params.put("order_type", param.order_type);
        params.put("assist", param.assist);
        params.put("mansearch", param.mansearch);
        params.put("is_no_cache", param.is_no_cache);
        params.put("is_test", param.is_test);
        params.put("channel", SystemUtil.getChannelId());
        params.put("request_scene", param.entrance);
        // need_distance=1 is added only when callerId equals "dolphin" exactly. An empty or null
        // callerId is handled by the isEmpty check before equals is called.
        if (!TextUtils.isEmpty(param.callerId) && param.callerId.equals("dolphin")) {
            params.put("need_distance", 1);
        }
        RpcService.Callback rpcCallback = new RpcService.Callback<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug sug) {
                if (sug != null) {
                    AddressParamConverter.setCountryInfo(sug.countryId, sug.countryCode, sug.rec_poi_list, sug.result);
                }
                if (callback != null) {
                    callback.onSuccess(sug);
                }
                // Reporting is skipped when the response is null, but the caller has already been
                // given that null above.
                if (sug != null) {
                    String userId = "null";
                    if (param.getUserInfoCallback != null) {
                        userId = param.getUserInfoCallback.getPhoneNumber();
                    }
                    reportEvent(userId, param.productid, sug.errno, 2);
                }

            }

            @Override
            public void onFailure(IOException reason) {
                if (callback != null) {
                    callback.onFailure(reason);
                }
                String userId = "null";
                if (param.getUserInfoCallback != null) {
                    userId = param.getUserInfoCallback.getPhoneNumber();
                }
                // Failures are always reported, with the code taken from the cause, using the same
                // type 2 as the success path.
                reportEvent(userId, param.productid, ErrorCodeUtil.getErrorCode(reason != null ? reason.getCause() : null), 2);

            }
        };
        if (overseas) {
            globalService.textSearch(params, rpcCallback);
        } else {
            domesticService.textSearch(params, rpcCallback);
        }
    }

    /**
     * Asks for suggestions related to a chosen POI. poi must not be null, but a missing base_info
     * just sends the base map without poi_id, displayname or address. There is no country-info
     * post-processing on failure and no statistics report.
     */
    @Override
    public void getRelatedSuggest(AddressParam param, RpcPoi poi, final PoiCallback<RpcRecSug> callback) {
        Map<String, Object> params = AddressParam.getParamMap(context, param);
        if (poi.base_info != null) {
            params.put("poi_id", poi.base_info.poi_id);
            params.put("displayname", poi.base_info.displayname);
            params.put("address", poi.base_info.address);
        }
        RpcService.Callback rpcCallback = new RpcService.Callback<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug sug) {
                if (sug != null) {
                    AddressParamConverter.setCountryInfo(sug.countryId, sug.countryCode, sug.rec_poi_list, sug.result);
                }
                if (callback != null) {
                    callback.onSuccess(sug);
                }
            }

            @Override
            public void onFailure(IOException reason) {
                if (callback != null) {
                    callback.onFailure(reason);
                }
            }
        };
        if (overseas) {
            globalService.getRelatedSuggestion(params, rpcCallback);
        } else {
            domesticService.getRelatedSuggestion(params, rpcCallback);
        }
    }

    /**
     * Submits the trip's start and end to the submitDestination endpoint. param.targetAddress and
     * endPoi must both be non-null. The from_ fields are sent only when non-empty, while to_
     * fields, coordinates and to_poiid are always sent.
     */
    @Override
    public void submitDestinationInfo(AddressParam param, RpcPoiBaseInfo endPoi, final PoiCallback<HttpResultBase> callback) {
        Map<String, Object> params = AddressParam.getParamMap(context, param);
        params.put("city_id", endPoi.city_id);
        // Empty start display names, addresses and ids are left out rather than sent as empty
        // strings.
        if (!TextUtils.isEmpty(param.targetAddress.displayname)) {
            params.put("from_displayname", param.targetAddress.displayname);
        }
        if (!TextUtils.isEmpty(param.targetAddress.address)) {
            params.put("from_address", param.targetAddress.address);
        }
        params.put("to_displayname", endPoi.displayname);
        params.put("to_address", endPoi.address);
        params.put("to_lat", endPoi.lat);
        params.put("to_lng", endPoi.lng);

        if (param.getUserInfoCallback != null) {
            String userId = param.getUserInfoCallback.getUid();
            if (!TextUtils.isEmpty(userId)) {
                params.put("passenger_id", userId);
            }
        }

        // if_version is fixed at 1 for every destination submission. submitRouteInfo sends the
        // same value.
        params.put("if_version", 1);

        if (!TextUtils.isEmpty(param.targetAddress.poi_id)) {
            params.put("from_poiid", param.targetAddress.poi_id);
        }
        params.put("to_poiid", endPoi.poi_id);
        params.put("order_type", param.order_type);
        // The departure time from the param is sent under the key input_time, not departure_time.
        params.put("input_time", param.departure_time);
        RpcService.Callback rpcCallback = new RpcService.Callback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase httpResult) {
                if (callback != null) {
                    callback.onSuccess(httpResult);
                }
            }

            @Override
            public void onFailure(IOException reason) {
                if (callback != null) {
                    callback.onFailure(reason);
                }
            }
        };
        // Always uses domesticService, even on an overseas client.
        domesticService.submitDestination(params, rpcCallback);
    }

    /**
     * Reports that a POI was clicked. If either argument is null it returns at once, and the
     * caller's callback is never called, neither success nor failure.
     */
    @Override
    public void reportPoiClick(AddressParam localPoiParam, RpcPoiBaseInfo rpcPoiBaseInfo, final PoiCallback<HttpResultBase> callback) {
        if (localPoiParam == null || rpcPoiBaseInfo == null) {
            return;
        }
        Map<String, Object> params = AddressParam.getParamMap(context, localPoiParam);
        params.put("place_type", localPoiParam.addressType);
        params.put("poi_displayname", rpcPoiBaseInfo.displayname);
        params.put("poi_address", rpcPoiBaseInfo.address);
        params.put("poi_id", rpcPoiBaseInfo.poi_id);
        params.put("poi_lng", rpcPoiBaseInfo.lng);
        params.put("poi_lat", rpcPoiBaseInfo.lat);
        params.put("poi_city_id", rpcPoiBaseInfo.city_id);
        // The click time is the device clock in epoch milliseconds at the moment the request is
        // built, not when the click happened.
        params.put("click_time", System.currentTimeMillis());
        if (localPoiParam.getUserInfoCallback != null) {
            String userId = localPoiParam.getUserInfoCallback.getUid();
            if (!TextUtils.isEmpty(userId)) {
                params.put("passenger_id", userId);
            }
        }
        RpcService.Callback rpcCallback = new RpcService.Callback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase httpResult) {
                if (callback != null) {
                    callback.onSuccess(httpResult);
                }
            }

            @Override
            public void onFailure(IOException reason) {
                if (callback != null) {
                    callback.onFailure(reason);
                }
            }
        };
        if (overseas) {
            globalService.reportPoiClick(params, rpcCallback);
        } else {
            domesticService.reportPoiClick(params, rpcCallback);
        }
    }

    /**
     * Fetches place suggestions with place_type fixed at 8, whatever param.addressType holds. The
     * result is passed through as received, without country info or reporting.
     */
    @Override
    public void getSpecialSuggest(AddressParam param, final PoiCallback<RpcRecSug> callback) {
        Map<String, Object> params = AddressParam.getParamMap(context, param);
        params.put("place_type", 8);
        RpcService.Callback rpcCallback = new RpcService.Callback<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug sug) {
                if (callback != null) {
                    callback.onSuccess(sug);
                }

            }

            @Override
            public void onFailure(IOException reason) {
                if (callback != null) {
                    callback.onFailure(reason);
                }
            }
        };
        if (overseas) {
            globalService.getPlaceSuggestion(params, rpcCallback);
        } else {
            domesticService.getPlaceSuggestion(params, rpcCallback);
        }
    }

    /**
     * Saves a common address of the type from AddressParamConverter.getCommonType(param). poi and
     * poi.base_info must both be non-null, since every field is read from base_info without a
     * check.
     */
    @Override
    public void saveCommonPoi(AddressParam param, RpcPoi poi, final PoiCallback<HttpResultBase> callback) {
        Map<String, Object> params = AddressParam.getParamMap(context, param);
        params.put("common_type", AddressParamConverter.getCommonType(param));
        params.put("displayname", poi.base_info.displayname);
        params.put("address", poi.base_info.address);
        params.put("lng", poi.base_info.lng);
        params.put("lat", poi.base_info.lat);
        params.put("city_id", poi.base_info.city_id);
        params.put("poi_id", poi.base_info.poi_id);
        params.put("country_id", poi.base_info.countryId);
        params.put("country_code", poi.base_info.countryCode);
        RpcService.Callback rpcCallback = new RpcService.Callback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase httpResult) {
                if (callback != null) {
                    callback.onSuccess(httpResult);
                }
            }

            @Override
            public void onFailure(IOException reason) {
                if (callback != null) {
                    callback.onFailure(reason);
                }
            }
        };
        if (overseas) {
            globalService.updateCommonAddress(params, rpcCallback);
        } else {
            domesticService.updateCommonAddress(params, rpcCallback);
        }
    }

    /**
     * Reads the saved common addresses of the param's common type and returns them as an RpcRecSug
     * unchanged.
     */
    @Override
    public void getCommonPoiList(AddressParam param, final PoiCallback<RpcRecSug> callback) {
        Map<String, Object> params = AddressParam.getParamMap(context, param);
        params.put("common_type", AddressParamConverter.getCommonType(param));
        RpcService.Callback rpcCallback = new RpcService.Callback<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug httpResult) {
                if (callback != null) {
                    callback.onSuccess(httpResult);
                }
            }

            @Override
            public void onFailure(IOException reason) {
                if (callback != null) {
                    callback.onFailure(reason);
                }
            }
        };
        if (overseas) {
            globalService.getCommonAddress(params, rpcCallback);
        } else {
            domesticService.getCommonAddress(params, rpcCallback);
        }
    }

    /**
     * Deletes the saved common address of the param's type (home or company).
     */
    @Override
    public void removeCommonPoi(AddressParam param, final PoiCallback<HttpResultBase> callback) {
        // Beyond the base map, only common_type is sent, so the server decides what to delete from
        // the type alone.
        Map<String, Object> params = AddressParam.getParamMap(context, param);
        params.put("common_type", AddressParamConverter.getCommonType(param));
        RpcService.Callback rpcCallback = new RpcService.Callback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase httpResult) {
                if (callback != null) {
                    callback.onSuccess(httpResult);
                }
            }

            @Override
            public void onFailure(IOException reason) {
                if (callback != null) {
                    callback.onFailure(reason);
                }
            }
        };
        if (overseas) {
            globalService.deleteCommonAddress(params, rpcCallback);
        } else {
            domesticService.deleteCommonAddress(params, rpcCallback);
        }
    }

    /**
     * Adds the POI to the favourites. A null POI or base_info makes it return without calling the
     * callback. The base map comes from the PoiSelectParam instance method, not the static
     * AddressParam one.
     */
    @Override
    public void addCollection(PoiSelectParam param, RpcPoi favoriteRpcPoi, final PoiCallback<AddCollection> callback) {
        if (favoriteRpcPoi == null || favoriteRpcPoi.base_info == null) {
            return;
        }
        Map<String, Object> params = param.getParamMap(context);
        params.put("displayname", favoriteRpcPoi.base_info.displayname);
        // The alias sent is the display name itself, so a new favourite starts with no separate
        // alias.
        params.put("alias_name", favoriteRpcPoi.base_info.displayname);
        params.put("address", favoriteRpcPoi.base_info.address);
        params.put("lng", favoriteRpcPoi.base_info.lng);
        params.put("lat", favoriteRpcPoi.base_info.lat);
        params.put("city_id", favoriteRpcPoi.base_info.city_id);
        params.put("poi_id", favoriteRpcPoi.base_info.poi_id);
        params.put("country_id", favoriteRpcPoi.base_info.countryId);
        params.put("country_code", favoriteRpcPoi.base_info.countryCode);
        // Both values are constants here, so every call sends the same collection type and
        // operation.
        params.put("common_type", 3);
        params.put("operation_type", 1);
        RpcService.Callback rpcCallback = new RpcService.Callback<AddCollection>() {
            @Override
            public void onSuccess(AddCollection addCollection) {
                if (callback != null) {
                    callback.onSuccess(addCollection);
                }
            }

            @Override
            public void onFailure(IOException reason) {
                if (callback != null) {
                    callback.onFailure(reason);
                }
            }
        };
        if (overseas) {
            globalService.addCollection(params, rpcCallback);
        } else {
            domesticService.addCollection(params, rpcCallback);
        }
    }


    /**
     * Same request shape and endpoint as submitDestinationInfo, but the start comes from the
     * select param's startPoiAddressPair. It always goes to domesticService.
     */
    @Override
    public void submitRouteInfo(PoiSelectParam selectParam, RpcPoiBaseInfo endPoi, final PoiCallback<HttpResultBase> callback) {
        Map<String, Object> params = selectParam.getParamMap(context);
        params.put("city_id", endPoi.city_id);
        // The start fields are sent only when the pair exists and isRpcPoiNotempty() is true.
        // Otherwise from_displayname, from_address and from_poiid are all left out together.
        if (selectParam.startPoiAddressPair != null && selectParam.startPoiAddressPair.isRpcPoiNotempty()) {
            params.put("from_displayname", selectParam.startPoiAddressPair.rpcPoi.base_info.displayname);
            params.put("from_address", selectParam.startPoiAddressPair.rpcPoi.base_info.address);
            params.put("from_poiid", selectParam.startPoiAddressPair.rpcPoi.base_info.poi_id);
        }
        params.put("to_displayname", endPoi.displayname);
        params.put("to_address", endPoi.address);
        params.put("to_lat", endPoi.lat);
        params.put("to_lng", endPoi.lng);

        if (selectParam.getUserInfoCallback != null) {
            String userId = selectParam.getUserInfoCallback.getUid();
            if (!TextUtils.isEmpty(userId)) {
                params.put("passenger_id", userId);
            }
        }

        params.put("if_version", 1);

        params.put("to_poiid", endPoi.poi_id);
        params.put("order_type", selectParam.order_type);
        params.put("input_time", selectParam.departure_time);
        RpcService.Callback rpcCallback = new RpcService.Callback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase httpResult) {
                if (callback != null) {
                    callback.onSuccess(httpResult);
                }
            }

            @Override
            public void onFailure(IOException reason) {
                if (callback != null) {
                    callback.onFailure(reason);
                }
            }
        };
        domesticService.submitDestination(params, rpcCallback);
    }

    /**
     * Same endpoint and keys as reportPoiClick, built from a PoiSelectParam. Null arguments
     * likewise return without any callback.
     */
    @Override
    public void reportPoiClickSelect(PoiSelectParam selectParam, final RpcPoiBaseInfo rpcPoiBaseInfo, final PoiCallback<HttpResultBase> callback) {
        if (selectParam == null || rpcPoiBaseInfo == null) {
            return;
        }
        Map<String, Object> params = selectParam.getParamMap(context);
        params.put("poi_city_id", rpcPoiBaseInfo.city_id);
        params.put("place_type", selectParam.addressType);
        if (selectParam.getUserInfoCallback != null) {
            String userId = selectParam.getUserInfoCallback.getUid();
            if (!TextUtils.isEmpty(userId)) {
                params.put("passenger_id", userId);
            }
        }
        params.put("click_time", System.currentTimeMillis());
        params.put("poi_displayname", rpcPoiBaseInfo.displayname);
        params.put("poi_address", rpcPoiBaseInfo.address);
        params.put("poi_id", rpcPoiBaseInfo.poi_id);
        params.put("poi_lng", rpcPoiBaseInfo.lng);
        params.put("poi_lat", rpcPoiBaseInfo.lat);
        RpcService.Callback rpcCallback = new RpcService.Callback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase httpResult) {
                if (callback != null) {
                    callback.onSuccess(httpResult);
                }
            }

            @Override
            public void onFailure(IOException reason) {
                if (callback != null) {
                    callback.onFailure(reason);
                }
            }
        };
        if (overseas) {
            globalService.reportPoiClick(params, rpcCallback);
        } else {
            domesticService.reportPoiClick(params, rpcCallback);
        }
    }

    /**
     * Suggestion request for the select flow. It builds the query like getRecSuggest, adds
     * optional paging and fixed sub-app version keys, and reports type 1. It does not send
     * call_from or request_scene.
     */
    @Override
    public void searchSuggest(PoiSelectParam selectParam, final PoiCallback<RpcRecSug> callback) {
        Map<String, Object> params = selectParam.getParamMap(context);
        params.put("city_id", selectParam.city_id);
        params.put("place_type", selectParam.addressType);
        if (selectParam.getUserInfoCallback != null) {
            String userId = selectParam.getUserInfoCallback.getUid();
            if (!TextUtils.isEmpty(userId)) {
                params.put("passenger_id", userId);
            }
        }
        params.put("departure_time", selectParam.departure_time);
        params.put("channel", SystemUtil.getChannelId());
        // Paging is sent only for positive page numbers. For example, 0 or -1 leaves
        // request_page_num out, while 2 sends it.
        if (selectParam.requestPageNum > 0) {
            params.put("request_page_num", selectParam.requestPageNum);
        }
        // Both version keys are fixed strings, sent the same on every call from this flow and from
        // searchPoi.
        params.put("sub_app_version_60", "v1");
        params.put("sub_app_version", "app_version_6_0");
        RpcService.Callback rpcCallback = new RpcService.Callback<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug sug) {
                if (sug != null) {
                    AddressParamConverter.setCountryInfo(sug.countryId, sug.countryCode, sug.rec_poi_list, sug.result);
                }
                if (callback != null) {
                    callback.onSuccess(sug);
                }
                // The reported phone number is taken directly from selectParam.phoneNum, so it may
                // be null here, unlike the "null" string default in getRecSuggest.
                if (sug != null)
                    reportEvent(selectParam.phoneNum, selectParam.productid, sug.errno, 1);
            }

            @Override
            public void onFailure(IOException reason) {
                if (callback != null) {
                    callback.onFailure(reason);
                }
                reportEvent(selectParam.phoneNum, selectParam.productid, ErrorCodeUtil.getErrorCode(reason != null ? reason.getCause() : null), 1);
            }
        };
        if (overseas) {
            globalService.getRecSuggestion(params, selectParam.getBodyMap(), rpcCallback);
        } else {
            domesticService.getRecSuggestion(params, selectParam.getBodyMap(), rpcCallback);
        }
    }

    /**
     * Text search for the select flow. Unlike searchAddress, city_id is always sent, with no
     * lower-bound check, and the text-search session id and optional page number are included.
     * Results are reported with type 2.
     */
    @Override
    public void searchPoi(PoiSelectParam selectParam, final PoiCallback<RpcRecSug> callback) {
        Map<String, Object> params = selectParam.getParamMap(context);
        params.put("city_id", selectParam.city_id);
        params.put("place_type", selectParam.addressType);
        params.put("query", selectParam.query);
        params.put("order_type", selectParam.order_type);
        params.put("assist", selectParam.assist);
        params.put("mansearch", selectParam.mansearch);
        params.put("is_no_cache", selectParam.is_no_cache);
        params.put("is_test", selectParam.is_test);
        params.put("channel", SystemUtil.getChannelId());
        // The session id is put even when it is null, so the map holds the key with a null value.
        params.put("didi_textsearch_sessionid", selectParam.textSearchSessionID);
        if (selectParam.requestPageNum > 0) {
            params.put("request_page_num", selectParam.requestPageNum);
        }
        params.put("sub_app_version_60", "v1");
        params.put("sub_app_version", "app_version_6_0");

        RpcService.Callback rpcCallback = new RpcService.Callback<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug sug) {
                if (sug != null) {
                    AddressParamConverter.setCountryInfo(sug.countryId, sug.countryCode, sug.rec_poi_list, sug.result);
                }
                if (callback != null) {
                    callback.onSuccess(sug);
                }
                if (sug != null)
                    reportEvent(selectParam.phoneNum, selectParam.productid, sug.errno, 2);

            }

            @Override
            public void onFailure(IOException reason) {
                if (callback != null) {
                    callback.onFailure(reason);
                }
                // The failure is reported with the same type 2 and code-from-cause rule as
                // searchAddress.
                reportEvent(selectParam.phoneNum, selectParam.productid, ErrorCodeUtil.getErrorCode(reason != null ? reason.getCause() : null), 2);

            }
        };
        if (overseas) {
            globalService.textSearch(params, rpcCallback);
        } else {
            domesticService.textSearch(params, rpcCallback);
        }
    }

    /**
     * Select-flow version of getRelatedSuggest. poi must be non-null, while base_info is optional,
     * and nothing is reported.
     */
    @Override
    public void getPoiRelatedSuggest(PoiSelectParam selectParam, RpcPoi poi, final PoiCallback<RpcRecSug> callback) {
        Map<String, Object> params = selectParam.getParamMap(context);
        if (poi.base_info != null) {
            params.put("poi_id", poi.base_info.poi_id);
            params.put("displayname", poi.base_info.displayname);
            params.put("address", poi.base_info.address);
        }
        RpcService.Callback rpcCallback = new RpcService.Callback<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug sug) {
                if (sug != null) {
                    AddressParamConverter.setCountryInfo(sug.countryId, sug.countryCode, sug.rec_poi_list, sug.result);
                }
                if (callback != null) {
                    callback.onSuccess(sug);
                }
            }

            @Override
            public void onFailure(IOException reason) {
                if (callback != null) {
                    callback.onFailure(reason);
                }
            }
        };
        if (overseas) {
            globalService.getRelatedSuggestion(params, rpcCallback);
        } else {
            domesticService.getRelatedSuggestion(params, rpcCallback);
        }
    }

    /**
     * Unlike getSpecialSuggest, the place type comes from selectParam.placeType, and the
     * is_need_common flag is also sent.
     */
    @Override
    public void getPlaceSuggest(PoiSelectParam selectParam, final PoiCallback<RpcRecSug> callback) {
        Map<String, Object> params = selectParam.getParamMap(context);
        params.put("place_type", selectParam.placeType);
        params.put("is_need_common", selectParam.isNeedCommon);
        RpcService.Callback rpcCallback = new RpcService.Callback<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug sug) {
                if (callback != null) {
                    callback.onSuccess(sug);
                }

            }

            @Override
            public void onFailure(IOException reason) {
                if (callback != null) {
                    callback.onFailure(reason);
                }
            }
        };
        if (overseas) {
            globalService.getPlaceSuggestion(params, rpcCallback);
        } else {
            domesticService.getPlaceSuggestion(params, rpcCallback);
        }
    }

    /**
     * Select-flow version of saveCommonPoi, using the same updateCommonAddress endpoint and keys.
     * poi.base_info must be non-null.
     */
    @Override
    public void saveSelectedPoi(PoiSelectParam param, RpcPoi poi, final PoiCallback<HttpResultBase> callback) {
        Map<String, Object> params = param.getParamMap(context);
        params.put("common_type", AddressParamConverter.getCommonType(param));
        params.put("displayname", poi.base_info.displayname);
        params.put("address", poi.base_info.address);
        params.put("lng", poi.base_info.lng);
        params.put("lat", poi.base_info.lat);
        params.put("city_id", poi.base_info.city_id);
        params.put("poi_id", poi.base_info.poi_id);
        params.put("country_id", poi.base_info.countryId);
        params.put("country_code", poi.base_info.countryCode);
        RpcService.Callback rpcCallback = new RpcService.Callback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase httpResult) {
                if (callback != null) {
                    callback.onSuccess(httpResult);
                }
            }

            @Override
            public void onFailure(IOException reason) {
                if (callback != null) {
                    callback.onFailure(reason);
                }
            }
        };
        if (overseas) {
            globalService.updateCommonAddress(params, rpcCallback);
        } else {
            domesticService.updateCommonAddress(params, rpcCallback);
        }
    }

    /**
     * Passes the param's query and body maps through unchanged. Both maps are built inside the
     * region branch, when the request is dispatched, with no keys added here.
     */
    @Override
    public void getDestinationPoint(DestinationPointParam param, final PoiCallback<DestinationPointInfo> callback) {
        RpcService.Callback rpcCallback = new RpcService.Callback<DestinationPointInfo>() {
            @Override
            public void onSuccess(DestinationPointInfo pointInfo) {
                if (callback != null) {
                    callback.onSuccess(pointInfo);
                }
            }

            @Override
            public void onFailure(IOException reason) {
                if (callback != null) {
                    callback.onFailure(reason);
                }
            }
        };
        if (overseas) {
            globalService.getDestinationPoint(param.getParamMap(context), param.getBodyMap(), rpcCallback);
        } else {
            domesticService.getDestinationPoint(param.getParamMap(context), param.getBodyMap(), rpcCallback);
        }
    }

    /**
     * The airport query map is built without the Context, unlike every other request. It always
     * goes through airportService, so the overseas flag has no effect.
     */
    @Override
    public void getAirportList(AirportParam param, final PoiCallback<AirportList> callback) {
        Map<String, Object> params = param.getParamMap();
        RpcService.Callback rpcCallback = new RpcService.Callback<AirportList>() {
            @Override
            public void onSuccess(AirportList airportList) {
                if (callback != null) {
                    callback.onSuccess(airportList);
                }
            }

            @Override
            public void onFailure(IOException reason) {
                if (callback != null) {
                    callback.onFailure(reason);
                }
            }
        };
        airportService.getAirportList(params, rpcCallback);
    }

    /**
     * Public pass-through to StatisticsReporter. The search flows here use type 1 for suggestion
     * requests and type 2 for text searches.
     */
    public void reportEvent(String phoneNum, int productId, int errno, int type) {
        StatisticsReporter.report(phoneNum, productId, errno, type);
    }
}
