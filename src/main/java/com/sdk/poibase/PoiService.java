/*
 * Declares the POI server's endpoints for the RPC service factory. Each method takes its
 * parameters as maps and answers through an RpcService callback with the parsed model. Only
 * getRecSuggestion and getDestinationPoint take a body map as well as the query map; the others
 * send everything as query parameters.
 */
package com.sdk.poibase;

import com.didichuxing.foundation.rpc.RpcService;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.collection.AddCollection;
import com.sdk.poibase.model.endInfor.DestinationPointInfo;
import com.sdk.poibase.model.recsug.RpcRecSug;

import java.util.Map;

/**
 * The POI server's endpoints (one per method name under the host).
 */
public interface PoiService extends RpcService {
    void getRecSuggestion(Map<String, Object> query, Map<String, Object> body, RpcService.Callback<RpcRecSug> callback);

    void textSearch(Map<String, Object> query, RpcService.Callback<RpcRecSug> callback);

    void getRelatedSuggestion(Map<String, Object> query, RpcService.Callback<RpcRecSug> callback);

    void getPlaceSuggestion(Map<String, Object> query, RpcService.Callback<RpcRecSug> callback);

    void submitDestination(Map<String, Object> query, RpcService.Callback<HttpResultBase> callback);

    void reportPoiClick(Map<String, Object> query, RpcService.Callback<HttpResultBase> callback);

    /**
     * Updating and deleting a common address both answer with a bare HttpResultBase, so only errno
     * tells success.
     */
    void updateCommonAddress(Map<String, Object> query, RpcService.Callback<HttpResultBase> callback);

    void getCommonAddress(Map<String, Object> query, RpcService.Callback<RpcRecSug> callback);

    void deleteCommonAddress(Map<String, Object> query, RpcService.Callback<HttpResultBase> callback);

    void addCollection(Map<String, Object> query, RpcService.Callback<AddCollection> callback);

    void getDestinationPoint(Map<String, Object> query, Map<String, Object> body, RpcService.Callback<DestinationPointInfo> callback);
}
