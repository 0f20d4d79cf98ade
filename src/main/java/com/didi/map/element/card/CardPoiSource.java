/*
 * Supplies a phone string and a POI record for card event tracking.
 */
package com.didi.map.element.card;

import com.sdk.poibase.model.RpcPoi;

public interface CardPoiSource {
    String getPhone();

    RpcPoi getPoi();
}
