/*
 * Hosts implement it to learn of a city change made inside an address page.
 */
package com.sdk.address;

import com.sdk.poibase.model.city.RpcCity;

/**
 * A host's panel stashed in ViewStash beside an address page: told when the user picks another
 * city there.
 */
public interface AddressCallback {
    void onCityChanged(RpcCity city);
}
