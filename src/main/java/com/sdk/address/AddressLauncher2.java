/*
 * Declares the launch calls for the address search, POI select and destination confirm pages, each
 * started for a result under request code i. DefaultAddressLauncher implements them, where z asks
 * for CLEAR_TOP|SINGLE_TOP and the address calls validate the param first.
 */
package com.sdk.address;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.sdk.address.address.AddressException;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.PoiSelectParam;

public interface AddressLauncher2 {

    void openAddress(Activity activity, AddressParam addressParam, int i) throws AddressException;

    void openAddressChecked(Activity activity, AddressParam addressParam, int i, boolean z) throws AddressException;

    void openPoiSelect(Activity activity, PoiSelectParam poiSelectParam, int i, boolean z) throws AddressException;

    void openPoiSelectFromFragment(Fragment fragment, PoiSelectParam poiSelectParam, int i, boolean z) throws AddressException;

    void openDestinationConfirm(Activity activity, PoiSelectParam poiSelectParam, int i, String chooseType, String destinationMode);
}
