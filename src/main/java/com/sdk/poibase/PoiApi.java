/*
 * Lists the calls an address page can make to the POI server. Each call takes a request param and
 * answers through a PoiCallback, with either the parsed model or an IOException. Two param kinds
 * run side by side: AddressParam for the address pages and PoiSelectParam for the POI-select
 * pages. Each kind has its own calls for suggestions, related places, click reports and
 * destination or route submits. The answer models share HttpResultBase's errno, so a call can
 * succeed at transport level and still carry a server error.
 */
package com.sdk.poibase;

import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.PoiCallback;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.collection.AddCollection;
import com.sdk.poibase.model.endInfor.DestinationPointInfo;
import com.sdk.poibase.model.endInfor.DestinationPointParam;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.station.AirportList;
import com.sdk.poibase.model.station.AirportParam;

/**
 * The POI requests the address pages make: suggestions, text search, related places, common
 * addresses, favourites, destinations and airports.
 */
public interface PoiApi {
    void getRecSuggest(AddressParam param, PoiCallback<RpcRecSug> callback);

    void searchAddress(AddressParam param, PoiCallback<RpcRecSug> callback);

    /**
     * Takes the place the user picked as well as the param, and answers in the same RpcRecSug
     * shape as the other suggestion calls.
     */
    void getRelatedSuggest(AddressParam param, RpcPoi poi, PoiCallback<RpcRecSug> callback);

    void submitDestinationInfo(AddressParam param, RpcPoiBaseInfo endPoi, PoiCallback<HttpResultBase> callback);

    void reportPoiClick(AddressParam localPoiParam, RpcPoiBaseInfo rpcPoiBaseInfo, PoiCallback<HttpResultBase> callback);

    void getSpecialSuggest(AddressParam param, PoiCallback<RpcRecSug> callback);

    /**
     * Saving and removing a common address answer with only an error number, so success is read
     * from errno.
     */
    void saveCommonPoi(AddressParam param, RpcPoi poi, PoiCallback<HttpResultBase> callback);

    void getCommonPoiList(AddressParam param, PoiCallback<RpcRecSug> callback);

    void removeCommonPoi(AddressParam param, PoiCallback<HttpResultBase> callback);

    void addCollection(PoiSelectParam param, RpcPoi favoriteRpcPoi, PoiCallback<AddCollection> callback);

    void submitRouteInfo(PoiSelectParam selectParam, RpcPoiBaseInfo endPoi, PoiCallback<HttpResultBase> callback);

    void reportPoiClickSelect(PoiSelectParam selectParam, RpcPoiBaseInfo rpcPoiBaseInfo, PoiCallback<HttpResultBase> callback);

    void searchSuggest(PoiSelectParam selectParam, PoiCallback<RpcRecSug> callback);

    void searchPoi(PoiSelectParam selectParam, PoiCallback<RpcRecSug> callback);

    void getPoiRelatedSuggest(PoiSelectParam selectParam, RpcPoi poi, PoiCallback<RpcRecSug> callback);

    void getPlaceSuggest(PoiSelectParam selectParam, PoiCallback<RpcRecSug> callback);

    void saveSelectedPoi(PoiSelectParam param, RpcPoi poi, PoiCallback<HttpResultBase> callback);

    /**
     * These two take their own request types rather than either page param.
     */
    void getDestinationPoint(DestinationPointParam param, PoiCallback<DestinationPointInfo> callback);

    void getAirportList(AirportParam param, PoiCallback<AirportList> callback);
}
