/*
 * One row of a departure form: a city label with a drop arrow that can switch to a city search
 * box, and an address box with a green dot icon. The selected place lives in pointPair, whose
 * rpcPoi, rpcCity, sourceType and addressType the setters keep in step with the city field and the
 * address text, and getPoiSelectPointPairValue hands that same object to callers. Tapping the city
 * label, when allowed, calls switchToEdit, which swaps the label for the search box and tells the
 * ChangeModeListener; showCitySelect swaps back. Text watchers are stored first and then attached
 * or detached on demand.
 */
package com.sdk.address.widget;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.sdk.address.R;
import com.sdk.address.util.AddressUtil;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.PoiSelectPointPair;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;

public class DepartureConfirmCityAndAddressItem extends RelativeLayout {
    /**
     * Set together with the address box's focusability by setAddressEditViewEnableEdit.
     */
    public boolean editable = true;
    @ColorInt
    private int defaultBgColor = getResources().getColor(R.color.poi_address_item_default_bg);
    @ColorInt
    private int focusBgColor = getResources().getColor(R.color.poi_address_item_focus_bg);
    /**
     * 地址类型
     */
    private int addressType;

    /**
     * Current city; null means none is chosen, which isCityUnset reports.
     */
    private RpcCity city;

    /**
     * Holds the last result of getSearchTargetAddress.
     */
    private RpcPoiBaseInfo targetAddress = new RpcPoiBaseInfo();

    private ImageView addressIcon = null;// 地址item;

    private TextView selectCityView = null;//选择城市

    private ImageView cityDropView = null;//选择城市drop

    private EditText searchCityEditText = null; //选择城市时的edit

    private View dividerLine = null;

    private PoiSelectEditTextErasable searchAddressEditText = null;  //输入地址;

    private ChangeModeListener changeModeListener = null;
    private PoiSelectParam param = null;

    /**
     * 目的地输入框更改监听;
     */
    private TextWatcher addressTextWatcher = null;

    /**
     * 城市选择输入框更改监听;
     */
    private TextWatcher cityTextWatcher = null;

    /**
     * Selection state shared by the setters and getters below; each constructor creates it before
     * initViews runs.
     */
    private PoiSelectPointPair pointPair = null;

    // 是否显示城市选择
    private boolean showSelectCity = true;
    // 是否可选城市
    private boolean canSelectCity = true;

    private PoiAddressItemBgView bgView = null;
    private View addressLinerLayout = null;

    public DepartureConfirmCityAndAddressItem(Context context) {
        super(context);
        pointPair = new PoiSelectPointPair();
        initViews();
    }

    public DepartureConfirmCityAndAddressItem(Context context, int type, PoiSelectParam param) {
        super(context);
        addressType = type;
        this.param = param;
        // param must be non-null; its flags decide whether the city label is shown and whether
        // tapping it opens the search box.
        this.showSelectCity = param.showSelectCity;
        this.canSelectCity = param.canSelectCity;
        pointPair = new PoiSelectPointPair();
        pointPair.addressType = type;

        // Sized for a LinearLayout parent: full width, 36 dp tall, with 4 dp above and below.
        int height = AddressUtil.dp2px(getContext(), 36);
        int margin = AddressUtil.dp2px(getContext(), 4);

        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height); // 创建布局参数
        linearParams.setMargins(0, margin, 0, margin);
        setLayoutParams(linearParams);
        // Lets children draw past this row's bounds.
        setClipChildren(false);
        initViews();
    }

    public DepartureConfirmCityAndAddressItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        pointPair = new PoiSelectPointPair();
        initViews();
    }

    private void initViews() {
        // Inflates into this view, so the lookups below find the layout's children directly.
        LayoutInflater.from(getContext()).inflate(R.layout.departure_search_city_and_address_item, this);

        addressLinerLayout = findViewById(R.id.departure_city_address_liner_layout);
		addressIcon = (ImageView) findViewById(R.id.search_address_item_image_view);
		selectCityView = (TextView) findViewById(R.id.poi_select_text_select_city);
		selectCityView.setOnClickListener(cityClickListener);
		cityDropView = (ImageView) findViewById(R.id.way_point_city_drop_view);
        dividerLine = findViewById(R.id.view_divider_line);
		searchCityEditText = (EditText) findViewById(R.id.poi_select_edit_search_city);
		searchAddressEditText = (PoiSelectEditTextErasable) findViewById(R.id.poi_select_edit_search_address);
        setupIcons();

        // The container's background must be a LayerDrawable; its first layer's insets are zeroed
        // on every side.
        LayerDrawable layerDrawable = (LayerDrawable) addressLinerLayout.getBackground();
        layerDrawable.setLayerInset(0, 0, 0, 0, 0);
    }

    private void setupIcons() {
        addressIcon.setImageResource(R.drawable.poi_select_report_green_dot);
        // applyParam calls this again, so the hint is reset to the departure text after each param
        // change.
        searchAddressEditText.setHint(getResources().getText(R.string.base_one_address_from));
    }

    public void requestAddressFocus() {
        searchAddressEditText.requestFocus();
    }

    /**
     * Reached from the city label click only when canSelectCity is true; showCitySelect is the
     * reverse swap.
     */
    public void switchToEdit() {
        if (selectCityView != null) {
            selectCityView.setVisibility(View.GONE);
        }
        if (cityDropView != null) {
            cityDropView.setVisibility(View.GONE);
        }
        if (searchCityEditText != null) {
            searchCityEditText.setVisibility(View.VISIBLE);
            searchCityEditText.requestFocus();
        }
        if (changeModeListener != null) {
            changeModeListener.onSwitchToSearch();
        }
    }

    public void setCityViewVisible(boolean visible) {
        selectCityView.setVisibility(visible ? View.VISIBLE : View.GONE);
        cityDropView.setVisibility(visible ? View.VISIBLE : View.GONE);
        dividerLine.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** 当前选中的Poi */
    public RpcPoi getRpcPoi(){
        return pointPair.rpcPoi;
    }

    /**
     * 设置PoiSelectPointPair对象
     *
     * @param pair 传入的PoiSelectPointPair对象
     */
    public void setPoiSelectPointPairValue(PoiSelectPointPair pair) {
        // Copies only the poi and source type; the pair's city and addressType are ignored, and
        // pair itself must be non-null.
        pointPair.rpcPoi = pair.rpcPoi;
        pointPair.sourceType = pair.sourceType;
        this.setRpcPoi(pair.rpcPoi);
    }

    private void setRpcPoi(RpcPoi rpcPoi) {
        AddressUtil.logMessage("PoiSearchCityAddresItem", "setRpcPoi");
        // A missing poi or base info clears the box; otherwise the display name is shown with the
        // cursor at its end. setText also runs any address watcher still attached.
        if (rpcPoi == null || rpcPoi.base_info == null) {
            this.setAddressViewEditText("");
        } else {
            RpcPoiBaseInfo poiBaseInfo = rpcPoi.base_info;
            this.setAddressViewEditText(poiBaseInfo.displayname);
            searchAddressEditText.setSelection(searchAddressEditText.getText().length());
        }
    }

    public void setPoiWithSource(RpcPoi rpcPoi, int source) {
        // The text is updated before pointPair, so a watcher fired by setText still sees the
        // previous poi.
        this.setRpcPoi(rpcPoi);
        pointPair.rpcPoi = rpcPoi;
        pointPair.sourceType = source;
    }

    public void updateFromReversePoi(RpcPoi rpoi, int source) {
        AddressUtil.logMessage("PoiSearchCityAddresItem", "updateReverseRpcPoi");
        setPoiWithSource(rpoi, source);

        if (rpoi != null && rpoi.base_info != null) {
            // The city is derived from the poi and replaced only when AddressUtil.isSameCity says
            // it differs; setCity is used, so the address just set is not cleared.
            RpcCity tempCity = AddressUtil.poiBaseInfoToCity(rpoi.base_info);
            boolean isCityChanged = !AddressUtil.isSameCity(tempCity, city);
            AddressUtil.logMessage("PoiSearchCityAddresItem", "updateCityOnly--isCityChanged==" + isCityChanged);
            if (isCityChanged) {
                this.setCity(tempCity);
            }
        }
    }

    public void setAddressTextWatcher(TextWatcher watcher, boolean enable) {
        addressTextWatcher = watcher;
        if (enable) {
            searchAddressEditText.addTextChangedListener(addressTextWatcher);
        }
    }

    public void setSearchAddressTextWatcher(boolean enable) {
        if (enable) {
            // Removing first keeps repeated enable calls from attaching the same watcher twice.
            searchAddressEditText.removeTextChangedListener(addressTextWatcher);
            searchAddressEditText.addTextChangedListener(addressTextWatcher);
        } else {
            searchAddressEditText.removeTextChangedListener(addressTextWatcher);
        }
    }

    public void setCityTextWatcher(TextWatcher watcher, boolean enable) {
        cityTextWatcher = watcher;
        if (enable) {
            searchCityEditText.addTextChangedListener(cityTextWatcher);
        }
    }

    public void setSearchCityTextWatcher(boolean enable) {
        if (enable) {
            searchCityEditText.removeTextChangedListener(cityTextWatcher);
            searchCityEditText.addTextChangedListener(cityTextWatcher);
        } else {
            searchCityEditText.removeTextChangedListener(cityTextWatcher);
        }
    }

    public void setAddressViewEditText(String address) {
        searchAddressEditText.setText(address);
    }

    public void setAddressTextViewDisable(String hint) {
        // Clears the address box so the hint shows; an empty or null hint falls back to the
        // default destination prompt.
        searchAddressEditText.setText(null);
        searchAddressEditText.setHint(TextUtils.isEmpty(hint) ? getResources().getString(R.string.poi_one_address_select_destination_location_address) : hint);
    }

    public void setRpcCity(RpcCity city) {
        if (city != null) {
            // A different cityId, or no previous city, drops the chosen poi and empties the
            // address box: switching from cityId 1 to 2 clears both, while passing city 1 again
            // keeps them.
            if (this.city == null || this.city.cityId != city.cityId) {
                this.city = city;
                pointPair.rpcPoi = null;
                // 切换城市要清空地址框
                searchAddressEditText.setText("");
            }
            this.city = city;
            setCityName(city.name);
        }
        // A null argument clears the city and pointPair.rpcCity but leaves the label text as it
        // was.
        this.city = city;
        pointPair.rpcCity = city;
    }

    /**
     * Unlike setRpcCity, this never clears the poi or the address text, and a null city shows the
     * default city name on the label.
     */
    public void setCity(RpcCity city) {
        if (city != null) {
            setCityName(city.name);
        } else {
            setCityName(getResources().getString(R.string.poi_one_address_select_city_default_name));
        }
        this.city = city;
        pointPair.rpcCity = city;
    }

    public void updateCityHint() {
        // Text is cleared so the hint, either the trimmed city name or the default name, is what
        // shows.
        selectCityView.setText(null);
        selectCityView.setHint(city != null ?
                AddressUtil.trimCitySuffix(getContext(), city.name) :
                getResources().getString(R.string.poi_one_address_select_city_default_name)
        );
    }

    public EditText getSearchCityEditTextErasable() {
        return searchCityEditText;
    }

    public void updateAddressText() {
        if (getRpcPoi() == null || getRpcPoi().base_info == null) {
            searchAddressEditText.setText("");
        } else {
            searchAddressEditText.setText(getRpcPoi().base_info.displayname);
        }
    }

    public PoiSelectEditTextErasable getSearchAddressEditTextErasable() {
        return searchAddressEditText;
    }

    public TextView getTextSeclectCityView() {
        return selectCityView;
    }

    public void setChangeModeListener(ChangeModeListener listener) {
        changeModeListener = listener;
    }

    private void setCityName(String name) {
        selectCityView.setText(AddressUtil.trimCitySuffix(getContext(), name));
    }

    public void showCitySelect() {
        // Does nothing when the param hid city selection, so the label cannot be brought back this
        // way.
        if (showSelectCity) {
            selectCityView.setVisibility(View.VISIBLE);
            cityDropView.setVisibility(View.VISIBLE);
            searchCityEditText.setVisibility(View.GONE);
        }
    }

    public void hideCityAndAddress() {
        selectCityView.setVisibility(View.GONE);
        searchCityEditText.setVisibility(View.GONE);
        dividerLine.setVisibility(GONE);
    }

    public boolean isCityUnset() {
        return city == null;
    }

    public interface ChangeModeListener {
        void onSwitchToSearch();
    }

    public RpcPoiBaseInfo getSearchTargetAddress() {
        // Prefers the poi's base info when it has content; otherwise builds one from the current
        // city via AddressUtil.
        if (getRpcPoi() != null && getRpcPoi().isBaseInforNotEmpty()) {
            targetAddress = getRpcPoi().base_info;
        } else {
            targetAddress = AddressUtil.cityToPoiBaseInfo(city, getContext());
        }
        return targetAddress;
    }

    public void onShow() {

    }

    public void onHide() {

    }

    /**
     * Controls typing and focus only; the box stays enabled and clickable unless
     * setAddressEditViewEnableEditAndClick is used.
     */
    public void setAddressEditViewEnableEdit(boolean enable) {
        editable = enable;
        searchAddressEditText.setCursorVisible(enable);//设置输入框中的光标是否可见
        searchAddressEditText.setFocusable(enable);//是否可获得焦点
        searchAddressEditText.setFocusableInTouchMode(enable);//触摸时是否可获得焦点
    }

    public void setAddressEditViewEnableEditAndClick(boolean enable) {
        setAddressEditViewEnableEdit(enable);
        searchAddressEditText.setEnabled(enable);
    }

    public void setCityDropViewVisible(int visibilety) {
        cityDropView.setVisibility(visibilety);
    }

    public RpcCity getCurrentRpcCity() {
        return city;
    }

    /**
     * A field initializer, so it runs before any constructor body and is already set when
     * initViews attaches it to the city label.
     */
    private OnClickListener cityClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (canSelectCity) {
                switchToEdit();
            }
        }
    };

    public View getDividerLine() {
        return dividerLine;
    }

    public int getAddressType() {
        return addressType;
    }

    /**
     * Returns the row's own pair object, so changes made by the caller show up in this row.
     */
    public PoiSelectPointPair getPoiSelectPointPairValue() {
        pointPair.rpcPoi = getRpcPoi();
        return pointPair;
    }

    public void applyParam(PoiSelectParam param) {
        this.param = param;
        showSelectCity = param.showSelectCity;
        canSelectCity = param.canSelectCity;
        // Hides the city parts when the param turns city selection off; a later param with it on
        // does not show them again here.
        if (!showSelectCity) {
            hideCityAndAddress();
        }
        addressType = param.addressType;
        pointPair.addressType = this.addressType;
        setupIcons();
    }

    public PoiAddressItemBgView getBgView() {
        return bgView;
    }
    public View getAddressLinerLayout(){
        return addressLinerLayout;
    }
    public ImageView getImageView() {
        return addressIcon;
    }
}
