/*
 * Builds a departure-confirm header from a single inflated city-and-address item and routes that
 * item's text and focus events to a SearchPanelListener. bindParam works on a clone of the
 * incoming PoiSelectParam and calls attachListeners, so bindParam must come after construction and
 * attachListeners must not run before selectParam is set. When the param carries a start address
 * pair, the address field becomes click-only, and clicks on it go to the OnStartOnlyClickListener.
 * Focus on the address field hides the item, reports the current text through onPoiSelected and
 * raises the keyboard; focus on the city field cancels the panel search. Both listeners are called
 * without null checks, so they must be set before the user can interact.
 */
package com.sdk.address.address.confirm.departure;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

public class DepartureConfirmFragmentHeaderView extends ConstraintLayout {

    /**
     * The only item in the inflated layout; both getters and every listener work on it.
     */
    public DepartureConfirmCityAndAddressItem searchItem;
    private boolean mapDisplayMode = true;
    /**
     * Holds the result of param.clone(), not the caller's object; addressType, city_id and
     * searchTargetAddress are written here.
     */
    public PoiSelectParam selectParam;
    /**
     * Set only in bindParam, and only when a start address pair exists.
     */
    private RpcCity startCity;
    public SearchPanelListener headerViewListener;
    public DepartureConfirmFragmentHeaderView.OnStartOnlyClickListener onStartOnlyListener;
    /**
     * Stays true from requestStartFocus until the address field actually gains focus.
     */
    public boolean pendingStartFocus;

    public DepartureConfirmFragmentHeaderView(Context context) {
        super(context);
        initView();
    }

    public DepartureConfirmFragmentHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Both constructors call this, so searchItem is set before bindParam or any listener runs; the
     * layout is attached directly to this view.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.departure_confirm_city_address_header, this);

        searchItem = (DepartureConfirmCityAndAddressItem) findViewById(R.id.poi_select_start);

    }

    /**
     * The clone must happen before attachListeners, which reads and writes selectParam.
     */
    public void bindParam(PoiSelectParam param) {
        this.selectParam = param.clone();
        attachListeners();
        // With a start pair, the address field is made non-editable and its value is filled from
        // the pair; a click forwards to onStartOnlyListener only while searchItem.editable is
        // false.
        if (param.isStartPoiAddressPairNotEmpty()) {
            searchItem.setAddressEditViewEnableEdit(false);
            searchItem.getSearchAddressEditTextErasable().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!searchItem.editable) {
                        onStartOnlyListener.onStartOnlyClick();
                    }
                }
            });
            // The city comes from the start POI's base_info and falls back to the pair's own
            // rpcCity when that conversion returns null.
            startCity = AddressUtil.poiBaseInfoToCity(
                    param.startPoiAddressPair.rpcPoi.base_info);
            if (startCity == null) {
                startCity = param.startPoiAddressPair.rpcCity;
            }
            searchItem.setPoiSelectPointPairValue(param.startPoiAddressPair);
        }
        // Reports the text present at clear time; a null or empty Editable is sent as "".
        searchItem.getSearchAddressEditTextErasable().setClearListener(new PoiSelectEditTextErasable.ClearListener() {
            @Override
            public void onClear() {
                Editable text = searchItem.getSearchAddressEditTextErasable().getText();
                AddressTrack2.trackClearAddress(selectParam, TextUtils.isEmpty(text) ? "" : text.toString());
            }
        });
        // Applied only when a start city was found, so with no start pair the city set by
        // applyParam stays untouched.
        if (startCity != null) {
            searchItem.setCity(startCity);
        }
    }

    /**
     * The address field gets queryTextWatcher and the city field gets addressTextWatcher.
     * addressType is forced to 1 before applyParam, and that value is what every onPoiSelected and
     * onResultText call later sends.
     */
    public void attachListeners() {
        searchItem.setAddressTextWatcher(queryTextWatcher, false);
        searchItem.setCityTextWatcher(addressTextWatcher, true);

        selectParam.addressType = 1;
        searchItem.applyParam(selectParam);

        // City switching is wired only when the param both shows the city selector and allows
        // selecting one.
        if (selectParam.showSelectCity && selectParam.canSelectCity) {
            searchItem.setChangeModeListener(changeModeListener);
        }


        searchItem.getSearchAddressEditTextErasable().setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On gaining focus, the address search is restarted only when a city is set. The
                // target city is copied into selectParam, and the current text is sent to
                // onPoiSelected. The search watcher is then enabled and clearSearch is called. The
                // keyboard is requested even when no city is set.
                if (hasFocus) {
                    AddressUtil.logMessage("DepartureConfirmHeader", "dev2018----onFocusChange--mStartPoiSearchItem.getAddressType()==" + searchItem.getAddressType() + "--mStartPoiSearchItem.isCityEmpty()=" + searchItem.isCityUnset());
                    pendingStartFocus = false;
                    searchItem.onHide();
                    if (searchItem != null && !searchItem.isCityUnset()) {
                        selectParam.city_id = searchItem.getSearchTargetAddress().city_id;
                        selectParam.searchTargetAddress = searchItem.getSearchTargetAddress();

                        Editable text = searchItem.getSearchAddressEditTextErasable().getText();
                        // The clear icon is shown only when there is text to clear; for example,
                        // "" hides it and "abc" shows it.
                        searchItem.getSearchAddressEditTextErasable().setClearIconVisible(!TextUtils.isEmpty(text));
                        headerViewListener.onPoiSelected(selectParam.addressType, selectParam, text != null ? text.toString() : "");
                        searchItem.setSearchAddressTextWatcher(true);
                        headerViewListener.clearSearch();
                    }
                    showSoftKeyboard(true);
                } else {
                    searchItem.setSearchAddressTextWatcher(false);
                    searchItem.onShow();
                    searchItem.getSearchAddressEditTextErasable().setClearIconVisible(false);
                    searchItem.updateAddressText();
                }
            }
        });
        searchItem.getSearchCityEditTextErasable().setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText currentEdittext = searchItem.getSearchCityEditTextErasable();
                // The listener learns about every focus change of the city field, in both
                // directions, before this view reacts to it.
                headerViewListener.setSearchFocus(hasFocus, currentEdittext);
                if (hasFocus) {
                    searchItem.setSearchAddressTextWatcher(true);
                    searchItem.onHide();
                    headerViewListener.onCancel();
                } else {
                    // The typed city query is wiped when the field loses focus, so the next focus
                    // starts from an empty query.
                    currentEdittext.setText("");
                    searchItem.setSearchAddressTextWatcher(false);
                    searchItem.onShow();
                    searchItem.showCitySelect();
                }
            }
        });
    }

    public void setPoiSelectHeaderViewListener(SearchPanelListener headerViewListener) {
        this.headerViewListener = headerViewListener;
    }

    public void setOnStartOnlyHeaderViewListener(DepartureConfirmFragmentHeaderView.OnStartOnlyClickListener listener) {
        onStartOnlyListener = listener;
    }

    /**
     * The flag is raised before requesting focus, so the focus listener can clear it when the
     * request succeeds.
     */
    public void requestStartFocus() {
        pendingStartFocus = true;
        searchItem.requestAddressFocus();
    }


    public void setCitySelected(RpcCity city) {
        AddressUtil.logMessage("DepartureConfirmHeader", "dev2018-setCitySelected()--currentCity!=null" + (city != null));
        updateCity(city);

    }

    /**
     * The city, null included, is passed to the item as given, and the city selector is shown
     * again afterwards.
     */
    public void updateCity(RpcCity city) {
        AddressUtil.logMessage("DepartureConfirmHeader", "dev2018--updateCity--befor");
        if (searchItem != null) {
            searchItem.setRpcCity(city);
            searchItem.showCitySelect();
        }
    }

    /**
     * Returns the same item as getStartPoiSearchItem, because the header holds only one item.
     */
    public DepartureConfirmCityAndAddressItem getCurrentFocusCityAddressItem() {
        return searchItem;
    }

    public DepartureConfirmCityAndAddressItem getStartPoiSearchItem() {
        return searchItem;
    }


    /**
     * Records the city click with the item's current city, then cancels the panel search.
     */
    private DepartureConfirmCityAndAddressItem.ChangeModeListener changeModeListener = new DepartureConfirmCityAndAddressItem.ChangeModeListener() {
        @Override
        public void onSwitchToSearch() {
            AddressTrack2.trackCityClick(selectParam,
                    searchItem.getCurrentRpcCity());
            headerViewListener.onCancel();
        }
    };


    public void setMapDisplayMode(boolean mapDisplayMode) {
        this.mapDisplayMode = mapDisplayMode;
    }


    /**
     * One switch covers the city text's clickability, the address field's edit and click state,
     * and the drop icon, which is VISIBLE when enabled and GONE otherwise.
     */
    public void setAddressCityEditViewEnableEditAndClick(boolean enable) {
        searchItem.getTextSeclectCityView().setClickable(enable);
        searchItem.setAddressEditViewEnableEditAndClick(enable);
        searchItem.setCityDropViewVisible(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * With true, the address field is made focusable and focused, and the soft-keyboard request is
     * posted 100 ms later on this view. With false, nothing happens.
     */
    public void showSoftKeyboard(boolean isAutoKeyboard) {
        if (isAutoKeyboard) {
            searchItem.getSearchAddressEditTextErasable().setFocusable(true);
            searchItem.getSearchAddressEditTextErasable().setFocusableInTouchMode(true);
            searchItem.getSearchAddressEditTextErasable().requestFocus();

            postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Runs after the delay, so it uses whatever field searchItem returns at that
                    // moment.
                    InputMethodManager imm = (InputMethodManager)
                            getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(
                            searchItem.
                                    getSearchAddressEditTextErasable(),
                            0);
                }
            }, 100);
        }
    }

    /**
     * The city hint is refreshed before the address text view is disabled with the given city
     * name.
     */
    public void setPickAirportHeader(String cityName) {
        searchItem.updateCityHint();
        searchItem.setAddressTextViewDisable(cityName);
    }

    /**
     * len is in dp and is converted with AddressUtil.dp2px; the item's layout params must be
     * LinearLayout.LayoutParams, or the cast throws.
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

        // Copies the search target's city into selectParam when a target exists, then forwards the
        // text to onPoiSelected; a null Editable is sent as "".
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

        // Forwards every city-field change to onResultText tagged with addressType, which
        // attachListeners set to 1.
        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            headerViewListener.onResultText(selectParam.addressType, text);
        }
    };

    /**
     * Invoked when the non-editable start address field is clicked.
     */
    public interface OnStartOnlyClickListener {
        void onStartOnlyClick();
    }
}
