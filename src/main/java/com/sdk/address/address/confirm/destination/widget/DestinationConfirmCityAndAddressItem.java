/*
 * Destination row of the confirm page header: a city name that can switch into a city search box,
 * with an address box beside it. The chosen place, its source type and the city all live in
 * pointPair, which callers read back through getPoiSelectPointPairValue. updateCity and
 * updateReversePoi set the city both in the city field and in pointPair. showCityEditMode and
 * updateCity switch between the city name and the city search box. Tapping the city name does
 * nothing here except tell the ChangeModeListener.
 */
package com.sdk.address.address.confirm.destination.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sdk.address.R;
import com.sdk.address.util.AddressUtil;
import com.sdk.address.widget.PoiSelectEditTextErasable;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.PoiSelectPointPair;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;

/**
 * Destination row of the confirm page header: a city picker and an address box. It keeps the
 * chosen place and city in pointPair (address type 2).
 */
public class DestinationConfirmCityAndAddressItem extends LinearLayout {
    /**
     * Public, so callers can check whether the address box accepts edits.
     * setAddressEditViewEnableEdit sets it along with the box.
     */
    public boolean addressEditable = true;

    private RpcCity city;
    private TextView selectCityView;
    private ImageView cityDropView;
    private EditText searchCityEditText;
    private PoiSelectEditTextErasable searchAddressEditText;
    private TextWatcher addressTextWatcher;
    private TextWatcher cityTextWatcher;
    private ChangeModeListener changeModeListener;
    /**
     * Final and returned as is by getPoiSelectPointPairValue, so holders of it see later changes
     * made here.
     */
    private final PoiSelectPointPair pointPair = new PoiSelectPointPair();
    /**
     * When false, showCityEditMode returns early and updateCity doesn't reveal the city views.
     */
    private boolean showSelectCity = true;

    public DestinationConfirmCityAndAddressItem(Context context) {
        super(context);
        initViews();
    }

    public DestinationConfirmCityAndAddressItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Runs from both constructors before anything else, since every view field is looked up here
     * after inflating the row's layout.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.poi_select_search_city_and_address_container, this);
        ((ImageView) findViewById(R.id.search_address_item_image_view)).setImageResource(R.drawable.poi_select_report_orange_dot);
        selectCityView = findViewById(R.id.poi_select_text_select_city);
        cityDropView = findViewById(R.id.way_point_city_drop_view);
        searchCityEditText = findViewById(R.id.poi_select_edit_search_city);
        searchAddressEditText = findViewById(R.id.poi_select_edit_search_address);
        searchAddressEditText.setHint(R.string.destination_search_address_hint);
        // Type 2 stays until applySelectParam replaces it with the caller's type.
        pointPair.addressType = 2;
        selectCityView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changeModeListener != null) {
                    changeModeListener.onChangeMode();
                }
            }
        });
    }

    public void applySelectParam(PoiSelectParam param) {
        // Hiding is one-way here. A later call with showSelectCity true sets the flag but doesn't
        // show the city views; updateCity does that.
        showSelectCity = param.showSelectCity;
        if (!showSelectCity) {
            selectCityView.setVisibility(View.GONE);
            cityDropView.setVisibility(View.GONE);
            searchCityEditText.setVisibility(View.GONE);
        }
        pointPair.addressType = param.addressType;
    }

    /** Turns the row into city search: the city name gives way to the city edit box. */
    public void showCityEditMode() {
        if (!showSelectCity) {
            return;
        }
        selectCityView.setVisibility(View.GONE);
        cityDropView.setVisibility(View.GONE);
        searchCityEditText.setVisibility(View.VISIBLE);
        // City search starts empty and focused. The address box is locked in the meantime so
        // typing goes to the city box.
        searchCityEditText.setText("");
        searchCityEditText.requestFocus();
        setAddressEditViewEnableEdit(false);
    }

    /** A city different from the current one drops the place and clears the address box. */
    public void updateCity(RpcCity city) {
        // Only a change of cityId drops the place and its text. Picking the same city again keeps
        // both. A null city clears nothing but shows the default name.
        if (city != null && (this.city == null || this.city.cityId != city.cityId)) {
            pointPair.rpcPoi = null;
            searchAddressEditText.setText("");
        }
        this.city = city;
        pointPair.rpcCity = city;
        selectCityView.setText(city == null ? getResources().getString(R.string.poi_one_address_select_city_default_name)
                : AddressUtil.trimCitySuffix(getContext(), city.name));
        // Leaves city search, showing the name and drop arrow again, unless city selection is
        // hidden.
        if (showSelectCity) {
            selectCityView.setVisibility(View.VISIBLE);
            cityDropView.setVisibility(View.VISIBLE);
            searchCityEditText.setVisibility(View.GONE);
        }
    }

    public void setPoiSelectPointPairValue(PoiSelectPointPair pair) {
        if (pair == null) {
            return;
        }
        // Copies only the place and source type; the pair's city and address type are ignored.
        setPoiAndSourceType(pair.rpcPoi, pair.sourceType);
    }

    public PoiSelectPointPair getPoiSelectPointPairValue() {
        return pointPair;
    }

    public void setPoiAndSourceType(RpcPoi rpcPoi, int source) {
        pointPair.rpcPoi = rpcPoi;
        pointPair.sourceType = source;
        // The address text is always rewritten from the new place, discarding anything typed.
        resetAddressText();
    }

    /** The place found under the pin; its city replaces the current one when it differs. */
    public void updateReversePoi(RpcPoi rpcPoi, int source) {
        setPoiAndSourceType(rpcPoi, source);
        if (rpcPoi != null && rpcPoi.base_info != null) {
            RpcCity poiCity = AddressUtil.poiBaseInfoToCity(rpcPoi.base_info);
            // Unlike updateCity, this city change keeps the new place and leaves visibility alone.
            // A place whose city can't be derived leaves the city as it is.
            if (poiCity != null && !AddressUtil.isSameCity(poiCity, city)) {
                city = poiCity;
                pointPair.rpcCity = poiCity;
                selectCityView.setText(AddressUtil.trimCitySuffix(getContext(), poiCity.name));
            }
        }
    }

    /** Shows the name of the kept place again (or nothing), dropping half-typed text. */
    public void resetAddressText() {
        RpcPoi poi = pointPair.rpcPoi;
        searchAddressEditText.setText(poi == null || poi.base_info == null ? "" : poi.base_info.displayname);
        // Moves the cursor to the end so further typing appends.
        searchAddressEditText.setSelection(searchAddressEditText.getText().length());
    }

    /** The kept place, else a place made from the current city; null without either. */
    public RpcPoiBaseInfo getSearchTargetAddress() {
        // With no usable place but a city, the target becomes a place built from that city.
        if (pointPair.rpcPoi != null && pointPair.rpcPoi.isBaseInforNotEmpty()) {
            return pointPair.rpcPoi.base_info;
        }
        return city == null ? null : AddressUtil.cityToPoiBaseInfo(city, getContext());
    }

    public RpcCity getCurrentRpcCity() {
        return city;
    }

    public void setAddressEditViewEnableEdit(boolean enable) {
        // The cursor, focusability and the public flag change together.
        addressEditable = enable;
        searchAddressEditText.setCursorVisible(enable);
        searchAddressEditText.setFocusable(enable);
        searchAddressEditText.setFocusableInTouchMode(enable);
    }

    public void requestAddressFocus() {
        searchAddressEditText.requestFocus();
    }

    /**
     * The watcher is stored even when not added now, so setSearchAddressTextWatcher can attach it
     * later. Unlike that method, this one doesn't remove an earlier registration first.
     */
    public void setAddressTextWatcher(TextWatcher watcher, boolean enable) {
        addressTextWatcher = watcher;
        if (enable) {
            searchAddressEditText.addTextChangedListener(watcher);
        }
    }

    /** Removes before adding, so enabling twice never registers the watcher twice. */
    public void setSearchAddressTextWatcher(boolean enable) {
        // Does nothing until setAddressTextWatcher has stored a watcher.
        if (addressTextWatcher == null) {
            return;
        }
        searchAddressEditText.removeTextChangedListener(addressTextWatcher);
        if (enable) {
            searchAddressEditText.addTextChangedListener(addressTextWatcher);
        }
    }

    /**
     * Stored like the address watcher, but nothing here removes or re-adds it later.
     */
    public void setCityTextWatcher(TextWatcher watcher, boolean enable) {
        cityTextWatcher = watcher;
        if (enable) {
            searchCityEditText.addTextChangedListener(watcher);
        }
    }

    public void setChangeModeListener(ChangeModeListener listener) {
        changeModeListener = listener;
    }

    public PoiSelectEditTextErasable getSearchAddressEditTextErasable() {
        return searchAddressEditText;
    }

    public EditText getSearchCityEditTextErasable() {
        return searchCityEditText;
    }

    public TextView getTextSeclectCityView() {
        return selectCityView;
    }

    public interface ChangeModeListener {
        void onChangeMode();
    }
}
