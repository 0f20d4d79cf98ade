/*
 * Header view for the destination confirm panel. It inflates a layout holding one city-and-address
 * item, fills that item from a poi select param, and forwards user edits and taps to two listeners
 * supplied from outside. bindParam is the entry point: it clones the param into selectParam, wires
 * watchers and click handlers through initListeners, then back-fills the address and the city.
 * Both listener setters must be called before the user can type or tap, because each watcher and
 * click handler dereferences them without a null check. showMode is only passed through to
 * tracking calls.
 */
package com.sdk.address.address.confirm.destination.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sdk.address.R;
import com.sdk.address.SearchPanelListener;
import com.sdk.address.address.confirm.destination.DestinationConfirmTrack;
import com.sdk.address.util.AddressUtil;
import com.sdk.address.widget.PoiSelectEditTextErasable;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.PoiSelectPointPair;
import com.sdk.poibase.model.city.RpcCity;

/**
 * 地址搜索面板头部
 */
public class DestinationConfirmHeaderView extends ConstraintLayout {
    /**
     * Copy made in bindParam. The text watchers write the target address and city id into this
     * copy's fields.
     */
    public PoiSelectParam selectParam;

    public SearchPanelListener listener;

    public EndOnlyListener endOnlyListener;

    public DestinationConfirmCityAndAddressItem searchItem;

    public String showMode = "";
    /**
     * City shown in the header. It is set only when bindParam finds an address pair, so a bind
     * without one keeps the city from an earlier bind.
     */
    private RpcCity currentCity;

    public DestinationConfirmHeaderView(Context context) {
        super(context);
        initView();
    }

    public DestinationConfirmHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.destination_confirm_city_address_header, this); //初始化布局、设置布局相关
        searchItem = (DestinationConfirmCityAndAddressItem) findViewById(R.id.poi_select_destination); //顶部输入部分

    }

    /**
     * Prefers the end pair over the start pair and stamps addressType on the chosen pair object
     * itself, 2 for end and 1 for start. Returns null when both pairs are empty.
     */
    private PoiSelectPointPair resolveAddressPair(PoiSelectParam param) {
        PoiSelectPointPair addressPair = null;
        if (param.isEndPoiAddressPairNotEmpty()) {
            addressPair = param.endPoiAddressPair;
            addressPair.addressType = 2;
        } else if (param.isStartPoiAddressPairNotEmpty()) {
            addressPair = param.startPoiAddressPair;
            addressPair.addressType = 1;
        }
        return addressPair;
    }


    public RpcCity getCurrentCity() {
        return currentCity;
    }

    /**
     * 绑定展示的数据
     */
    public void bindParam(final PoiSelectParam param, String from) {
        // Cloned first because initListeners, called next, reads and modifies selectParam.
        this.selectParam = param.clone();
        initListeners();

        // Resolved from the original param rather than the clone, so the addressType stamp lands
        // on the pair held by the caller's param.
        PoiSelectPointPair addressPair = resolveAddressPair(param);

        searchItem.setAddressEditViewEnableEdit(false);

        // The address field was just made not editable. Tapping it is tracked and, while
        // addressEditable is false, asks endOnlyListener to switch mode.
        searchItem.getSearchAddressEditTextErasable()
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DestinationConfirmTrack.trackRecommendInputClick(param, showMode);
                        if (!searchItem.addressEditable) { //可点击，跳转
                            endOnlyListener.onChangeMode();
                        }
                    }
                });

        if (null != addressPair) {
            // City is taken from the poi's base info first, falling back to the pair's own rpcCity
            // when that conversion yields null.
            currentCity = AddressUtil.poiBaseInfoToCity(addressPair.rpcPoi.base_info);
            if (currentCity == null) {
                currentCity = addressPair.rpcCity;
            }

            //终点且非默认模式时回填地址
            if (addressPair.addressType == 2
                    && !"default".equalsIgnoreCase(from)) {
                searchItem.setPoiSelectPointPairValue(addressPair);
            }
        }

        searchItem.getSearchAddressEditTextErasable().setClearListener(new PoiSelectEditTextErasable.ClearListener() {
            @Override
            public void onClear() {
                searchItem.getSearchAddressEditTextErasable().getText();
                DestinationConfirmTrack.trackClearQueryClick(selectParam);
            }
        });

        // Skipped when no city was resolved, leaving the item's current city as it was.
        if (currentCity != null) {
            searchItem.updateCity(currentCity);
        }
    }

    /**
     * Public, but it relies on selectParam already being set, so it must run after the clone in
     * bindParam.
     */
    public void initListeners() {

        // The query watcher goes on the address field and the address watcher goes on the city
        // field; the boolean flags are passed to the item as given.
        searchItem.setAddressTextWatcher(queryTextWatcher, false);
        searchItem.setCityTextWatcher(addressTextWatcher, true);

        // Forces end type 2 on the copy, whatever the incoming param held, before the item reads
        // it.
        selectParam.addressType = 2;
        searchItem.applySelectParam(selectParam);

        // The mode listener is registered only when the city can be both shown and selected;
        // otherwise the item gets none from here.
        if (selectParam.showSelectCity && selectParam.canSelectCity) {
            searchItem.setChangeModeListener(modeChangeListener);
        }

        // Tapping the city label tracks the switch, moves focus to the city edit text, calls the
        // item's setSearchAddressTextWatcher(true) and then cancels through the panel listener.
        searchItem.getTextSeclectCityView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DestinationConfirmTrack.trackSwitchCityClick(selectParam, searchItem.getCurrentRpcCity(), showMode);
                EditText edit = searchItem.getSearchCityEditTextErasable();
                listener.setSearchFocus(true, edit);
                searchItem.setSearchAddressTextWatcher(true);
                listener.onCancel();
            }
        });
    }

    //改变模型，点击选择城市时
    private DestinationConfirmCityAndAddressItem.ChangeModeListener modeChangeListener =
            new DestinationConfirmCityAndAddressItem.ChangeModeListener() {
                @Override
                public void onChangeMode() {
                    DestinationConfirmTrack.trackSwitchCityClick(selectParam, searchItem.getCurrentRpcCity(), showMode);
                    listener.onCancel();
                }
            };

    /**
     * 地址相关监听
     */
    private TextWatcher queryTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //不关注该方法
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //不关注该方法
        }

        @Override
        public void afterTextChanged(final Editable s) {
            AddressUtil.logMessage("DestinationConfirmHeaderView", "xyz2018queryDelay--afterTextChanged--isAddressEditViewEnableSearch==text==" + s);
            // Runs on each edit of the address field. The item's target address, if present,
            // overrides selectParam's city id before the query is reported, and a null Editable is
            // reported as an empty query.
            if (searchItem != null) {
                if (searchItem.getSearchTargetAddress() != null) {
                    selectParam.city_id = searchItem.getSearchTargetAddress().city_id;
                    selectParam.searchTargetAddress = searchItem.getSearchTargetAddress();
                }
                listener.onPoiSelected(selectParam.addressType, selectParam, s == null ? "" : s.toString());
            }
        }
    };

    /**
     * Runs on each edit of the city field and reports the raw text with the copy's address type,
     * which is 2 after initListeners.
     */
    private TextWatcher addressTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //不关注该方法
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //不关注该方法
        }

        @Override
        public void afterTextChanged(final Editable s) {
            String _s = s.toString();

            listener.onResultText(selectParam.addressType, _s);

        }
    };


    public void setPoiSelectHeaderViewListener(SearchPanelListener listener) {
        this.listener = listener;
    }

    public void setOnEndOnlyHeaderViewListener(EndOnlyListener listener) {
        this.endOnlyListener = listener;
    }

    public void setShowMode(String from) {
        showMode = from;
    }

    public DestinationConfirmCityAndAddressItem getEndPoiSearchItem() {
        return searchItem;
    }

    public interface EndOnlyListener {
        void onChangeMode();
    }

}
