/*
 * Builds a departure-confirm header from one inflated city-and-address item and forwards its
 * events to a SearchPanelListener. bindParam clones the incoming PoiSelectParam, attaches text
 * watchers and a city-selector click handler, and always makes the address field click-only.
 * Clicks on the address field and the city text are recorded with AddressTrack2, which also
 * receives mapDisplayMode. Address text changes reach onPoiSelected, and city text changes reach
 * onResultText. Both listeners must be set before interaction, because the handlers call them
 * directly.
 */
package com.sdk.address.address.confirm.departure;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sdk.address.R;
import com.sdk.address.SearchPanelListener;
import com.sdk.address.util.AddressTrack2;
import com.sdk.address.util.AddressUtil;
import com.sdk.address.widget.DepartureConfirmCityAndAddressItem;
import com.sdk.address.widget.PoiSelectEditTextErasable;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.city.RpcCity;

public class DepartureConfirmHeaderView extends ConstraintLayout {

    /**
     * The single item found in the inflated layout; both getters return it.
     */
    public DepartureConfirmCityAndAddressItem searchItem;
    /**
     * Passed to the address-click and city-click tracking calls; setMapDisplayMode changes it.
     */
    public boolean mapDisplayMode = true;
    /**
     * The clone made in bindParam; attachListeners and the watchers write addressType, city_id and
     * searchTargetAddress on it.
     */
    public PoiSelectParam selectParam;

    public SearchPanelListener headerViewListener;
    private RpcCity startCity;
    public OnStartOnlyClickListener onStartOnlyListener;

    public DepartureConfirmHeaderView(Context context) {
        super(context);
        initView();
    }

    public DepartureConfirmHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    /**
     * Both constructors call this, so searchItem exists before bindParam.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.departure_confirm_city_address_header, this);
        searchItem = (DepartureConfirmCityAndAddressItem) findViewById(R.id.poi_select_start);
    }

    /**
     * selectParam must be assigned before attachListeners runs, because that method reads and
     * mutates it.
     */
    public void bindParam(PoiSelectParam param) {
        this.selectParam = param.clone();
        attachListeners();
        // The address field is non-editable whether or not a start pair exists. Each click is
        // tracked with the current POI, and onStartOnlyListener fires only while the item is not
        // editable.
        searchItem.setAddressEditViewEnableEdit(false);
        searchItem.getSearchAddressEditTextErasable().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressTrack2.trackAddressClick(mapDisplayMode, selectParam,
                        searchItem.getRpcPoi());
                if (!searchItem.editable) {
                    onStartOnlyListener.onStartOnlyClick();
                }
            }
        });
        // The start city is taken from the start POI's base_info, falling back to the pair's
        // rpcCity; without a start pair it stays unset.
        if (param.isStartPoiAddressPairNotEmpty()) {
            startCity = AddressUtil.poiBaseInfoToCity(
                    param.startPoiAddressPair.rpcPoi.base_info);
            if (startCity == null) {
                startCity = param.startPoiAddressPair.rpcCity;
            }
        }
        // Tracks the text present when the field is cleared; a null or empty Editable is sent as
        // "".
        searchItem.getSearchAddressEditTextErasable().setClearListener(new PoiSelectEditTextErasable.ClearListener() {
            @Override
            public void onClear() {
                Editable text = searchItem.getSearchAddressEditTextErasable().getText();
                AddressTrack2.trackClearSearchText(selectParam, TextUtils.isEmpty(text) ? "" : text.toString());
            }
        });
        // The city is set only when a start city was found.
        if (startCity != null) {
            searchItem.setCity(startCity);
        }
    }

    /**
     * Address changes go to queryTextWatcher and city changes to addressTextWatcher. addressType
     * is fixed at 1 before applyParam, and that value is reported in every later callback.
     */
    public void attachListeners() {
        searchItem.setAddressTextWatcher(queryTextWatcher, false);
        searchItem.setCityTextWatcher(addressTextWatcher, true);

        selectParam.addressType = 1;
        searchItem.applyParam(selectParam);

        // The change-mode listener is attached only when the city can be both shown and selected.
        if (selectParam.showSelectCity && selectParam.canSelectCity) {
            searchItem.setChangeModeListener(changeModeListener);
        }
        // A click on the city text tracks the click and moves search focus to the city field. It
        // then enables the search watcher, hides the item and cancels the panel search, in that
        // order.
        searchItem.getTextSeclectCityView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressTrack2.trackCitySelectClick(mapDisplayMode, selectParam,
                        searchItem.getCurrentRpcCity());
                EditText searchCityEt = searchItem.getSearchCityEditTextErasable();
                headerViewListener.setSearchFocus(true, searchCityEt);
                searchItem.setSearchAddressTextWatcher(true);
                searchItem.onHide();
                headerViewListener.onCancel();
            }
        });

    }


    public void setPoiSelectHeaderViewListener(SearchPanelListener headerViewListener) {
        this.headerViewListener = headerViewListener;
    }

    public void setOnStartOnlyHeaderViewListener(OnStartOnlyClickListener listener) {
        onStartOnlyListener = listener;
    }


    /**
     * Logs whether a city was given, then delegates to updateCity.
     */
    public void setCitySelected(RpcCity city) {
        AddressUtil.logMessage("DepartureConfirmHeader", "dev2018-setCitySelected()--currentCity!=null" + (city != null));
        updateCity(city);

    }

    /**
     * Applies the city as given, null included, then shows the city selector again.
     */
    public void updateCity(RpcCity city) {
        AddressUtil.logMessage("DepartureConfirmHeader", "dev2018--updateCity--befor");
        if (searchItem != null) {
            searchItem.setRpcCity(city);
            searchItem.showCitySelect();
        }
    }

    /**
     * Returns the same item as getStartPoiSearchItem, since this header holds only one.
     */
    public DepartureConfirmCityAndAddressItem getCurrentFocusCityAddressItem() {
        return searchItem;
    }

    public DepartureConfirmCityAndAddressItem getStartPoiSearchItem() {
        return searchItem;
    }

    /**
     * Tracks the city selection with the current city, then cancels the panel search.
     */
    private DepartureConfirmCityAndAddressItem.ChangeModeListener changeModeListener = new DepartureConfirmCityAndAddressItem.ChangeModeListener() {
        @Override
        public void onSwitchToSearch() {
            AddressTrack2.trackCitySelectClick(mapDisplayMode, selectParam,
                    searchItem.getCurrentRpcCity());
            headerViewListener.onCancel();
        }
    };

    public void setMapDisplayMode(boolean mapDisplayMode) {
        this.mapDisplayMode = mapDisplayMode;
    }

    /**
     * Enables or disables city clicks and address editing together, and shows the drop icon only
     * when enabled.
     */
    public void setAddressCityEditViewEnableEditAndClick(boolean enable) {
        searchItem.getTextSeclectCityView().setClickable(enable);
        searchItem.setAddressEditViewEnableEditAndClick(enable);
        searchItem.setCityDropViewVisible(enable ? View.VISIBLE : View.GONE);
    }

    public void setPickAirportHeader(String cityName) {
        searchItem.updateCityHint();
        searchItem.setAddressTextViewDisable(cityName);
    }

    /**
     * len is given in dp and converted through AddressUtil.dp2px; the cast requires the item's
     * layout params to be LinearLayout.LayoutParams.
     */
    private void setSearchItemRightMargin(int len) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) searchItem.getLayoutParams();
        params.rightMargin = AddressUtil.dp2px(getContext(), len);
        searchItem.setLayoutParams(params);
    }

    private TextWatcher queryTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // When the item has a search target, its city id and the target are stored in selectParam
        // before the text goes to onPoiSelected; a null Editable becomes "".
        @Override
        public void afterTextChanged(Editable s) {
            AddressUtil.logMessage("DepartureConfirmHeader", "dev2018queryDelay--afterTextChanged--isAddressEditViewEnableSearch==text==" + s);
            if (searchItem != null) {
                if (searchItem.getSearchTargetAddress() != null) {
                    selectParam.city_id = searchItem.getSearchTargetAddress().city_id;
                    selectParam.searchTargetAddress = searchItem.getSearchTargetAddress();
                }
                headerViewListener.onPoiSelected(selectParam.addressType, selectParam, s == null ? "" : s.toString());
            }

        }
    };
    private TextWatcher addressTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Forwards the city field's full text to onResultText with addressType 1.
        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            headerViewListener.onResultText(selectParam.addressType, text);
        }
    };

    /**
     * Called when the address field is clicked while it is not editable.
     */
    public interface OnStartOnlyClickListener {
        void onStartOnlyClick();
    }

}
