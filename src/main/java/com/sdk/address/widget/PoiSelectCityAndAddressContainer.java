/*
 * Builds one search row with a city label, a hidden city input and an address input, seeded from a
 * cloned selection param. At construction the starting city comes from the search target, the end
 * pair or the start pair, and the icon and hint follow the address type. Text changes in both
 * inputs go to one listener, except when the code sets text itself with the suppress flag cleared.
 * setRpcPoi and setRpcCity keep the shown text, poi and city in step, and getSearchTargetAddress
 * turns them back into one base info.
 */
package com.sdk.address.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.sdk.util.StringUtils;
import com.sdk.address.R;
import com.sdk.address.util.AddressTracker;
import com.sdk.address.util.AddressUtil;
import com.sdk.address.util.DensityUtil;
import com.sdk.poibase.PoiLog2;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;

public class PoiSelectCityAndAddressContainer extends RelativeLayout {

    public PoiSelectEditTextErasable addressEdit;

    /**
     * 城市回调
     */
    public boolean suppressCityCallback = true;

    /**
     * 地址回调
     */
    public boolean suppressAddressCallback = true;

    private ImageView addressIcon;

    public RpcPoi poi;

    public RpcCity city;

    private TextView cityText;
    private ImageView cityDropIcon;
    private EditText cityEdit;

    private boolean showCity = true;

    public PoiSelectParam selectParam;

    private View divider;

    public interface PoiAddressTextListener {

        void onAddressTextChanged(Editable s, PoiSelectCityAndAddressContainer cityAndAddressContainer);

        void onCityTextChanged(Editable s, PoiSelectCityAndAddressContainer cityAndAddressContainer);

    }

    /**
     * Single receiver for changes in both inputs; while null, changes are dropped.
     */
    public PoiAddressTextListener listener;

    /**
     * Holds the result built by the last getSearchTargetAddress call.
     */
    private RpcPoiBaseInfo baseInfo = new RpcPoiBaseInfo();

    /**
     * The param is cloned so that later changes by the caller do not reach this row. Views are
     * inflated and seeded at once, so the param must be complete before construction.
     */
    public PoiSelectCityAndAddressContainer(Context context, PoiSelectParam selectParam) {
        super(context);
        this.selectParam = selectParam.clone();
        showCity = selectParam.showSelectCity;
        initViews();
    }

    /**
     * Picks the address that seeds the city, in this order: an explicit search target; for
     * addressType 2, the end pair when it is set; otherwise the start pair. Returns null when none
     * of these apply, which leaves the city unset.
     */
    private RpcPoiBaseInfo getInitAddress() {
        if (null != selectParam.searchTargetAddress) {
            return selectParam.searchTargetAddress;
        } else if (selectParam.addressType == 2//目的地初始城市以终点为优先
                && selectParam.isEndPoiAddressPairNotEmpty()) {
            return selectParam.endPoiAddressPair.rpcPoi.base_info;//end city
        } else if (selectParam.isStartPoiAddressPairNotEmpty()) {
            return selectParam.startPoiAddressPair.rpcPoi.base_info;//start city
        }
        return null;
    }

    private void initViews() {
        // The row uses LinearLayout params with a fixed 40dp height, so it expects a LinearLayout
        // parent. For example, at a density of 3 the height is 120 px.
        LayoutInflater.from(getContext()).inflate(R.layout.poi_select_search_city_and_address_container, this);
        int height = DensityUtil.dp2px(getContext(), 40.0F);
        LinearLayout.LayoutParams llContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        setLayoutParams(llContainerParams);
        addressIcon = findViewById(R.id.search_address_item_image_view);
        cityText = findViewById(R.id.poi_select_text_select_city);
        cityDropIcon = findViewById(R.id.way_point_city_drop_view);
        cityEdit = findViewById(R.id.poi_select_edit_search_city);
        divider = findViewById(R.id.view_divider_line);
        addressEdit = findViewById(R.id.poi_select_edit_search_address);

        //------ init city & address text
        RpcPoiBaseInfo initAddress = getInitAddress();
        if (null != initAddress) {
            city = AddressUtil.poiBaseInfoToCity(initAddress);
            // Falls back to the start pair's city, when a start pair is set and the base info
            // cannot be converted.
            if (null == city && null != selectParam.startPoiAddressPair) {
                city = selectParam.startPoiAddressPair.rpcCity;
            }
        }
        // Only the label is set here. The city input stays empty, and the watchers are attached
        // after this, so seeding never reaches the listener.
        if (null != city) {
            setCityViewEditText(city.name);
        }

        addressEdit.addTextChangedListener(addressWatcher);
        cityEdit.addTextChangedListener(cityWatcher);

        bindListeners(true);
        //------ init left icon
        setImageInView(selectParam.addressType);
    }

    private void bindListeners(boolean right) {
        addressEdit.setFocusable(true);
        // Tapping the city label tracks the switch and opens the city input.
        cityText.setOnClickListener(cityClickListener);
    }

    public void setCityandAddressItemListener(PoiAddressTextListener listener) {
        this.listener = listener;
    }

    /**
     * Swaps the label and arrow for the city input and focuses it; showCityText does the reverse.
     */
    public void showCityInput() {
        if (cityText != null) {
            cityText.setVisibility(GONE);
            cityDropIcon.setVisibility(GONE);
        }
        if (cityEdit != null) {
            cityEdit.setVisibility(VISIBLE);
            cityEdit.requestFocus();
        }

    }

    public void showCityText() {
        if (cityText != null) {
            cityText.setVisibility(VISIBLE);
            cityDropIcon.setVisibility(VISIBLE);
        }
        if (cityEdit != null) {
            cityEdit.setVisibility(GONE);
        }
    }

    private TextWatcher addressWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A true flag means the change is passed on. The flag is reset to true after every
            // change, so setAddressText(text, false) silences exactly that one change and the next
            // user edit is delivered again.
            if (listener != null && suppressAddressCallback) {
                listener.onAddressTextChanged(s, PoiSelectCityAndAddressContainer.this);
            }
            suppressAddressCallback = true;
        }
    };

    private TextWatcher cityWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Follows the same one-shot rule as the address watcher, for the city input.
            if (listener != null && suppressCityCallback) {
                listener.onCityTextChanged(s, PoiSelectCityAndAddressContainer.this);
            }
            suppressCityCallback = true;
        }
    };

    /**
     * A poi with base info fills the address and moves the cursor to the end. It then updates the
     * city from that base info with removePoi false, because true would call back here with null.
     * A null poi, or one without base info, empties the address. All of these writes skip the
     * listener.
     */
    public void setRpcPoi(RpcPoi rpcPoi) {
        PoiLog2.log("PoiSelectCity-AddressContainer",
                "setRpcPoi--rpcpoi==" + (rpcPoi != null ? rpcPoi : "poi is empty"));
        poi = rpcPoi;
        if (poi != null && poi.base_info != null) {
            setAddressText(poi.base_info.displayname, false);
            addressEdit.setSelection(addressEdit.getText().length());
            setRpcCity(AddressUtil.poiBaseInfoToCity(poi.base_info), false);
        } else {
            setAddressText("", false);
        }
    }

    public void setRpcCity(RpcCity rpcCity, boolean removePoi) {
        PoiLog2.log("PoiSelectCity-AddressContainer",
                "setRpcCity--rpcCity==" + (rpcCity != null ? rpcCity : "city is empty"));
        // A null city is ignored and the current one is kept. With removePoi true, the poi is
        // dropped and the address is emptied without notifying the listener.
        if (rpcCity != null) {
            setCityViewEditText(rpcCity.name);
            city = rpcCity;
            showCityText();
            if (removePoi) {
                setRpcPoi(null);
            }
        }
    }

    public void setAddressText(String addressText, boolean suppressCallback) {
        suppressAddressCallback = suppressCallback;
        addressEdit.setText(addressText);
    }

    /**
     * trimCitySuffix shapes the label text; the city field and the city input are left unchanged.
     */
    public void setCityViewEditText(String text) {
        cityText.setText(AddressUtil.trimCitySuffix(getContext(), text));
    }

    public void requestAddressFocus() {
        addressEdit.requestFocus();
    }


    /**
     * 控制是否可编辑
     */
    public void setAddressEditIsEditable(boolean isEditable) {
        // All three are set together so that false blocks taps, focus, and focus from touch alike.
        addressEdit.setClickable(isEditable);
        addressEdit.setFocusable(isEditable);
        addressEdit.setFocusableInTouchMode(isEditable);
    }

    /**
     * Type 1 and the default show the green dot, and types 2 to 4 show the orange dot. The default
     * sets no hint, so any other type, 5 included, gets its hint only from updateHint.
     */
    private void setImageInView(int type) {
        switch (type) {
            case 1: // start
                addressIcon.setImageResource(R.drawable.poi_select_report_green_dot);
                addressEdit.setHint(getResources().getText(R.string.base_one_address_from));
                break;
            case 2: // end
                addressEdit.setHint(getResources().getText(R.string.base_one_address_to));
                addressIcon.setImageResource(R.drawable.poi_select_report_orange_dot);
                break;
            case 3: // home
                addressEdit.setHint(getResources().getText(R.string.base_one_address_input_home));
                addressIcon.setImageResource(R.drawable.poi_select_report_orange_dot);
                break;
            case 4: // company
                addressEdit.setHint(getResources().getText(R.string.base_one_address_input_company));
                addressIcon.setImageResource(R.drawable.poi_select_report_orange_dot);
                break;

            default:
                addressIcon.setImageResource(R.drawable.poi_select_report_green_dot);
                break;
        }
    }

    public void updateHint() {

        switch (selectParam.addressType) {
            case 1: // start
                addressEdit.setHint(getResources().getText(R.string.base_one_address_from));
                break;
            case 2: // end
                addressEdit.setHint(getResources().getText(R.string.base_one_address_to));
                break;
            case 3: // home
                addressEdit.setHint(getResources().getText(R.string.base_one_address_input_home));
                break;
            case 4: // company
                addressEdit.setHint(getResources().getText(R.string.base_one_address_input_company));
                break;
            case 5: // way point
                // The hint ends with this row's index in its parent; for example, index 2 appends
                // 2. A detached row appends -1.
                addressEdit.setHint(getResources().getString(R.string.poi_one_address_way_point_hint) + getIndexFromParent());
                break;
        }

        // A non-empty searchHint from the param replaces any type-based hint.
        if (!StringUtils.isEmpty(selectParam.searchHint)) {
            addressEdit.setHint(selectParam.searchHint);
        }
    }

    private int getIndexFromParent() {
        ViewGroup parent = (ViewGroup) this.getParent();
        if (parent != null) {
            return parent.indexOfChild(this);
        }
        return -1;
    }

    public EditText getSearchCityEditTextErasable() {
        return cityEdit;
    }

    public PoiSelectEditTextErasable getSearchAddressEditTextErasable() {
        return addressEdit;
    }

    public int getAddressType() {
        return selectParam.addressType;
    }


    public void showCityViews() {
         // Does nothing when the param turned city selection off.
         if (this.showCity) {
            cityText.setVisibility(VISIBLE);
            cityDropIcon.setVisibility(VISIBLE);
            cityEdit.setVisibility(GONE);
         }
    }

    private void setSelectTargetAddress() {
         // A poi with base info wins. Otherwise, for example after setRpcCity(city, true) has
         // cleared the poi, the base info is built from the current city.
         if (poi != null && poi.isBaseInforNotEmpty()) {
            baseInfo = poi.base_info;
        } else {
            baseInfo = AddressUtil.cityToPoiBaseInfo(city, getContext());
         }
    }

    public RpcPoiBaseInfo getSearchTargetAddress() {
        setSelectTargetAddress();
        return baseInfo;
    }

    private OnClickListener cityClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The switch is tracked with the current city before the input opens.
            AddressTracker.trackSwitchCity(selectParam, city);
            showCityInput();
        }
    };

    public void setAddressSourceType(String addressSourceType) {

    }




    /**
     * The label and arrow take any visibility given. The divider only follows when hiding, so a
     * later VISIBLE call does not bring it back.
     */
    public void setShowSelectCityViews(int visibility) {
        if (cityText != null) {
            cityText.setVisibility(visibility);
        }
        if (cityDropIcon != null) {
            cityDropIcon.setVisibility(visibility);
        }

        if (visibility == GONE && divider != null) {
            divider.setVisibility(visibility);
        }

    }
}
