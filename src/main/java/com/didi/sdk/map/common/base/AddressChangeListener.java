/*
 * The default bodies do nothing, so an implementer overrides only what it uses. The loading and
 * failure callbacks get the coordinate and a source string, while the change callbacks get the
 * whole CommonAddressResult.
 */
package com.didi.sdk.map.common.base;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.common.base.model.CommonAddressResult;

/**
 * What a pin controller tells its page about the address under the pin: drags, loading, the
 * resolved address, failures and city changes. Every callback is optional.
 */
public interface AddressChangeListener {

    default void onDragStart() {
    }

    default void onStartDragging() {
    }

    default void onLoadingLocation(LatLng latLng, String source) {
    }

    default void onDestinationLoading(LatLng latLng, String srcTag) {
    }

    default void onAddressChanged(CommonAddressResult addressResult) {
    }

    default void onDestinationAddressChanged(CommonAddressResult addressResult) {
    }

    default void onReverseFailed(LatLng latLng, String source) {
    }

    default void onFetchAddressFailed(LatLng latLng, String srcTag) {
    }

    default void onCityChanged(CommonAddressResult addressResult) {
    }
}
