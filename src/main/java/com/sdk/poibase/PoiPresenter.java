/*
 * A host that sets one answers each query itself, in the same RpcRecSug shape as the server,
 * through the callback.
 */
package com.sdk.poibase;

import com.sdk.poibase.model.PoiCallback;
import com.sdk.poibase.model.recsug.RpcRecSug;

/**
 * A host's own search for the address page (stashed in ViewStash): answers a query in place of
 * the POI server.
 */
public interface PoiPresenter {
    void search(String query, PoiCallback<RpcRecSug> callback);
}
