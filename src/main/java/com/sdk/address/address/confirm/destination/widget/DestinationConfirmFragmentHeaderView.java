/*
 * Exposes the inherited destination row to the confirm fragment through three calls: bind the
 * search to a select param and a source, update the row's city, and focus the address box. Each
 * call forwards directly to the superclass's bindParam or its searchItem, with no checks of its
 * own.
 */
package com.sdk.address.address.confirm.destination.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.city.RpcCity;

/**
 * Header of the destination confirm page's address list: the same destination row as the page
 * header, where the address is typed to search and the city picked from the list.
 */
public class DestinationConfirmFragmentHeaderView extends DestinationConfirmHeaderView {

    public DestinationConfirmFragmentHeaderView(Context context) {
        super(context);
    }

    public DestinationConfirmFragmentHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupSearch(PoiSelectParam param, String from) {
        bindParam(param, from);
    }

    public void setCitySelected(RpcCity city) {
        searchItem.updateCity(city);
    }

    public void requestAddressFocus() {
        searchItem.requestAddressFocus();
    }
}
