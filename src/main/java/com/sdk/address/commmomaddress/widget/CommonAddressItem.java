/*
 * Binds one place into a vertical two-line row that fills the parent's width.
 */
package com.sdk.address.commmomaddress.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.address.R;
import com.sdk.poibase.model.RpcPoi;

/**
 * One row of the common-address sheet: the place's name over its address.
 */
public class CommonAddressItem extends LinearLayout {
    private TextView nameView;
    private TextView addressView;

    public CommonAddressItem(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(R.layout.poi_one_address_common_address_item, this);
        nameView = findViewById(R.id.common_address_name);
        addressView = findViewById(R.id.common_address_detail);
    }

    public void bindPoi(RpcPoi poi) {
        // A missing place or missing base info clears the name and hides the address, so a reused
        // row shows nothing stale.
        if (poi == null || poi.base_info == null) {
            nameView.setText("");
            addressView.setVisibility(View.GONE);
            return;
        }
        nameView.setText(poi.base_info.displayname);
        addressView.setText(poi.base_info.address);
        // An empty address hides its line instead of leaving a blank gap.
        addressView.setVisibility(TextUtils.isEmpty(poi.base_info.address) ? View.GONE : View.VISIBLE);
    }
}
