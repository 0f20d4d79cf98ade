/*
 * Header bar of the address confirmation screen, inflated from its layout, exposing the back icon,
 * the city label and the address text view as public fields for callers to wire up and fill.
 */
package com.sdk.address.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sdk.address.R;
import com.sdk.address.util.CityNameUtil;

/***
 *  poi 选择页面的header
 */
public class PoiConfirmHeaderView extends ConstraintLayout {
    public ImageView backView = null;
    public TextView cityDisplayView = null;
    public TextView editSearchAddress = null;//编辑搜索地址

    public PoiConfirmHeaderView(Context context) {
        super(context);
        initViews();
    }

    public PoiConfirmHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PoiConfirmHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating into this attaches the header's children to the view, so the lookups below
        // find them.
        LayoutInflater.from(getContext()).inflate(R.layout.poi_one_address_confirm_header, this);
        backView = (ImageView) findViewById(R.id.poi_confirm_back_view);
        cityDisplayView = (TextView) findViewById(R.id.poi_confirm_city_display_view);
        editSearchAddress = (TextView) findViewById(R.id.poi_confirm_edit_search_address);

    }

    public void setCityDisplayName(String cityName) {
        // An empty name leaves the previous city text; otherwise CityNameUtil formats it for
        // display.
        if (!TextUtils.isEmpty(cityName)) {
            cityDisplayView.setText(CityNameUtil.formatCityName(getContext(), cityName));
        }

    }

    public void setAddressTextName(String address) {
        // Unlike the city setter there is no empty check, so null or "" clears the shown address.
        editSearchAddress.setText(address);
    }


}
