package com.sdk.address.waypoint;

import android.widget.EditText;

import com.sdk.poibase.AddressParam;

/**
 * Callbacks from the header view back to the hosting page; the activity's implementation switches
 * between the city list, the address list and the bottom confirm view.
 */
public interface PoiSelectHeaderViewListener {

    void showCityList();

    void filterCities(int addressType, String filter);

    void setAddressItem(int addressType, AddressParam addressParam, String cityName);

    void showAddressList();

    void removeGuideTips();

    void onConfirmClick();

    void onSearchFocusChange(boolean hasFocus, EditText addressEditText);

    /** A way point row was removed from the header; nothing to do by default. */
    default void onWayPointRemoved() {
    }
}
