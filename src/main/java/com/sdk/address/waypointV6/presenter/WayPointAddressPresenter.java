package com.sdk.address.waypointV6.presenter;

/**
 * What the way point page's list asks of its presenter: recommend for an empty query, suggest otherwise.
 */
public interface WayPointAddressPresenter extends PoiSelectListener {
}
