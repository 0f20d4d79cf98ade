/*
 * A RelativeLayout row that shows one WayPointDataPair as a city label, a hidden city editor and
 * an address editor, and reports typed text and removal to a CityAndAddressListener. The row
 * writes changes back into the dataPair object it was given (city, poi and source type), so the
 * header that owns the pair sees them. City mode starts on a label tap or enterCitySelect and ends
 * with exitCitySelect, which returns focus to the address editor and tells the ChangeModeListener.
 * Text set by code goes through setAddressText with notify false, so it does not fire the address
 * callback.
 */
package com.sdk.address.waypoint.widget;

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

import com.sdk.address.R;
import com.sdk.address.util.AddressUtil;
import com.sdk.address.util.RecSugUtil;
import com.sdk.address.widget.PoiSelectEditTextErasable;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.PoiLog2;
import com.sdk.poibase.WayPointDataPair;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;

/**
 * One row of the v5 way point header: a city label/editor and an address editor for one
 * WayPointDataPair (start 1, end 2, way point 5). A way point row removes itself when its icon is
 * tapped.
 */
public class WayPointCityAndAddressContainer extends RelativeLayout {

    /** Row callbacks to the header: typed address, typed city, removed way point. */
    public interface CityAndAddressListener {
        void onAddressTextChanged(Editable editable, WayPointCityAndAddressContainer container);

        void onCityTextChanged(Editable editable, WayPointCityAndAddressContainer container);

        void onItemRemoved(WayPointCityAndAddressContainer container);
    }

    /** Told when the row switches between city and address input. */
    public interface ChangeModeListener {
        /**
         * Both callbacks have empty defaults, so a listener may override just one of them.
         */
        default void onCityMode(WayPointCityAndAddressContainer container) {
        }

        default void onAddressMode(WayPointCityAndAddressContainer container) {
        }
    }

    /**
     * Public and shared with the caller: setCity, setRpcPoi and setAddressSourceType change this
     * object in place.
     */
    public WayPointDataPair dataPair;

    public AddressParam addressParam;

    private ImageView imageView;

    private TextView textSelectCityView;

    private View divideView;

    private EditText searchCityEditTextErasable;

    private PoiSelectEditTextErasable searchAddressEditTextErasable;

    private CityAndAddressListener itemListener;

    private ChangeModeListener changeModeListener;

    /** One-shot flag: a text set by code (setAddressText(s, false)) is not reported. */
    private boolean notifyAddressChange = true;

    public WayPointCityAndAddressContainer(Context context, WayPointDataPair dataPair, AddressParam addressParam) {
        super(context);
        this.dataPair = dataPair;
        this.addressParam = addressParam;
        // A pair that arrives with a poi but no city takes its city from the poi's base info
        // before the views are built, so the label below can show it.
        if (dataPair.rpcCity == null && dataPair.rpcPoi != null && dataPair.rpcPoi.base_info != null) {
            dataPair.rpcCity = AddressUtil.poiBaseInfoToCity(dataPair.rpcPoi.base_info);
        }
        initView();
    }

    private void initView() {
        // Inflates into this row, so the views found below are its children. The height is fixed
        // at 40dp through LinearLayout.LayoutParams, which expects the parent to be a
        // LinearLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.way_point_search_city_and_address_item, this);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                AddressUtil.dp2px(getContext(), 40)));
        imageView = findViewById(R.id.way_point_search_address_item_image_view);
        textSelectCityView = findViewById(R.id.way_point_text_select_city);
        divideView = findViewById(R.id.way_point_view_divider_line);
        searchCityEditTextErasable = findViewById(R.id.way_point_edit_search_city);
        searchAddressEditTextErasable = findViewById(R.id.way_point_edit_search_address);
        if (dataPair.rpcCity != null) {
            // The label shows the name through trimCitySuffix; with no city the layout's own text
            // stays.
            textSelectCityView.setText(AddressUtil.trimCitySuffix(getContext(), dataPair.rpcCity.name));
        }
        searchAddressEditTextErasable.addTextChangedListener(new SimpleWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Reports only when the flag is set and then resets it to true, so one suppressed
                // change skips exactly one callback.
                if (notifyAddressChange && itemListener != null) {
                    itemListener.onAddressTextChanged(s, WayPointCityAndAddressContainer.this);
                }
                notifyAddressChange = true;
            }
        });
        searchCityEditTextErasable.addTextChangedListener(new SimpleWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // City text is reported only while the city editor is shown, so changes made while
                // it is hidden fire nothing.
                if (itemListener != null && searchCityEditTextErasable.getVisibility() == VISIBLE) {
                    itemListener.onCityTextChanged(s, WayPointCityAndAddressContainer.this);
                }
            }
        });
        if (dataPair.rpcPoi != null && dataPair.rpcPoi.isBaseInforNotEmpty()) {
            // The first address is set with notify false, and before any itemListener can be set,
            // so building a row never triggers the address callback.
            setAddressText(dataPair.rpcPoi.base_info.displayname, false);
        }
        // An editable row opens city mode on a label tap. A read-only row gets an address editor
        // that cannot take focus, and it hides the city label and divider when it has no city or a
        // negative cityId.
        if (dataPair.isEnableEdit) {
            textSelectCityView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterCitySelect();
                }
            });
        } else {
            searchAddressEditTextErasable.setFocusable(false);
            if (dataPair.rpcCity == null || dataPair.rpcCity.cityId < 0) {
                textSelectCityView.setVisibility(GONE);
                divideView.setVisibility(GONE);
            }
        }
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an editable way point row removes itself; the listener hears after removal.
                if (dataPair.addressType == 5 && dataPair.isEnableEdit && getParent() != null) {
                    ((ViewGroup) getParent()).removeView(WayPointCityAndAddressContainer.this);
                    // The listener runs after removeView, so child indexes it reads from the
                    // parent already leave this row out.
                    if (itemListener != null) {
                        itemListener.onItemRemoved(WayPointCityAndAddressContainer.this);
                    }
                }
            }
        });
    }

    public void setCityandAddressItemListener(CityAndAddressListener listener) {
        this.itemListener = listener;
    }

    public void setChangeModeListener(ChangeModeListener listener) {
        this.changeModeListener = listener;
    }

    public EditText getSearchCityEditTextErasable() {
        return searchCityEditTextErasable;
    }

    public PoiSelectEditTextErasable getSearchAddressEditTextErasable() {
        return searchAddressEditTextErasable;
    }

    /** Icon and hint by address type; a way point's hint carries its place in the header. */
    public void refreshState() {
        // Callers must run this after the row is attached, since a way point's hint uses its
        // position in the parent.
        switch (dataPair.addressType) {
            case 1:
                imageView.setImageResource(R.drawable.poi_select_report_green_dot);
                searchAddressEditTextErasable.setHint(R.string.poi_one_address_way_point_start_hint);
                break;
            case 2:
                imageView.setImageResource(R.drawable.poi_select_report_orange_dot);
                searchAddressEditTextErasable.setHint(R.string.poi_one_address_way_point_end_hint);
                break;
            case 5:
                // An editable way point shows the delete icon, the icon whose tap removes the row;
                // a fixed one shows a blue dot.
                imageView.setImageResource(dataPair.isEnableEdit ? R.drawable.way_point_delete : R.drawable.poi_select_report_blue_dot);
                // index is this row's child position, so a way point that is its parent's second
                // child gets the hint text followed by 1; a detached row gets 0.
                int index = getParent() == null ? 0 : ((ViewGroup) getParent()).indexOfChild(this);
                searchAddressEditTextErasable.setHint(getResources().getString(R.string.poi_one_address_way_point_hint) + index);
                break;
            // Unknown types get the start icon and keep whatever hint they had.
            default:
                imageView.setImageResource(R.drawable.poi_select_report_green_dot);
                break;
        }
    }

    /** City editor lost focus: back to the city label. */
    public void clearFocusState() {
        exitCitySelect();
    }

    public void enterCitySelect() {
        // Hides the label, then shows and focuses the city editor; from here the city watcher
        // reports, because the editor is now visible.
        textSelectCityView.setVisibility(GONE);
        searchCityEditTextErasable.setVisibility(VISIBLE);
        searchCityEditTextErasable.requestFocus();
        if (changeModeListener != null) {
            changeModeListener.onCityMode(this);
        }
    }

    public void exitCitySelect() {
        // Returns early outside city mode, so a second call, or clearFocusState on a row in
        // address mode, neither moves focus nor notifies.
        if (searchCityEditTextErasable.getVisibility() != VISIBLE) {
            return;
        }
        searchCityEditTextErasable.setVisibility(GONE);
        textSelectCityView.setVisibility(VISIBLE);
        // Focus goes back to the address editor before the listener hears onAddressMode.
        requestAddressFocus();
        if (changeModeListener != null) {
            changeModeListener.onAddressMode(this);
        }
    }

    /** The POI's base info when the row has one, else a target built from the row's city. */
    public RpcPoiBaseInfo getSearchTargetAddress() {
        // A poi wins over the city. A row whose poi has base info returns it directly; otherwise
        // cityToPoiBaseInfo builds one from dataPair.rpcCity, which may be null.
        if (dataPair.rpcPoi != null && dataPair.rpcPoi.isBaseInforNotEmpty()) {
            return dataPair.rpcPoi.base_info;
        }
        return AddressUtil.cityToPoiBaseInfo(dataPair.rpcCity, getContext());
    }

    public void setRpcPoi(RpcPoi rpcPoi) {
        PoiLog2.log("WayPoint-AddressContainer", "setRpcPoi--rpcPoi==" + (rpcPoi == null ? "poi is empty" : rpcPoi));
        // The pair's poi is replaced even when rpcPoi is null. With base info the text and the
        // city follow it; otherwise only the text is cleared and the city stays.
        dataPair.rpcPoi = rpcPoi;
        if (rpcPoi != null && rpcPoi.base_info != null) {
            setAddressText(rpcPoi.base_info.displayname, false);
            // Passes resetAddress false, so setCity does not call back into setRpcPoi(null) and
            // undo the poi just set.
            setCity(AddressUtil.poiBaseInfoToCity(rpcPoi.base_info), false);
        } else {
            setAddressText("", false);
        }
    }

    public void setAddressSourceType(String sourceType) {
        dataPair.sourceType = sourceType;
    }

    /** A different city replaces the row's; with resetAddress the row's POI is dropped too. */
    public void setCity(RpcCity rpcCity, boolean resetAddress) {
        // A null city, or one whose id matches the current city's, is ignored, so the label and
        // the poi stay as they are.
        if (rpcCity != null && !RecSugUtil.isSameCityId(rpcCity, dataPair.rpcCity)) {
            dataPair.rpcCity = rpcCity;
            textSelectCityView.setText(AddressUtil.trimCitySuffix(getContext(), rpcCity.name));
            if (resetAddress) {
                // With resetAddress the pair's poi is cleared and the address text is emptied
                // without a callback.
                setRpcPoi(null);
            }
        }
    }

    public void setAddressText(String text, boolean notify) {
        // The flag holds notify while setText runs, because setText calls afterTextChanged at once
        // and that reads the flag. Setting it back to true afterwards makes sure the next user
        // edit is reported even if no watcher call used the flag.
        notifyAddressChange = notify;
        searchAddressEditTextErasable.setText(text);
        if (searchAddressEditTextErasable.getText() != null) {
            // Moves the cursor to the end of the new text, so after "abc" it sits at position 3.
            searchAddressEditTextErasable.setSelection(searchAddressEditTextErasable.getText().length());
        }
        notifyAddressChange = true;
    }

    /** Searches the text now in the address editor. */
    public void searchAddress() {
        if (itemListener != null) {
            // Reports the current text as if it had been typed and ignores notifyAddressChange, so
            // a caller can force the address callback.
            itemListener.onAddressTextChanged(searchAddressEditTextErasable.getText(), this);
        }
    }

    public void requestAddressFocus() {
        searchAddressEditTextErasable.requestFocus();
    }

    public void requestInputFocus() {
        // A read-only row never takes focus here; requestAddressFocus itself does not check
        // whether the row is editable.
        if (dataPair.isEnableEdit) {
            requestAddressFocus();
        }
    }

    /**
     * Empty beforeTextChanged and onTextChanged, so the watchers above override only
     * afterTextChanged.
     */
    private abstract static class SimpleWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
