/*
 * Builds the header of the point-selection search panel. It inflates a layout, adds
 * city-and-address input rows to a container group, and wires each row's focus, clear and text
 * listeners to a SearchPanelCallback. bindParam must run before addContainer, because each new row
 * is built from poiParam and its listeners read poiParam. The listener must be set before a row's
 * city field gains focus or its address text changes, because those paths call it without a null
 * check. When a row's address text changes or its address field gains focus, that row's
 * search-target city is copied into the shared poiParam and the callback is notified. The most
 * recently added row is remembered as the current focus item.
 */
package com.sdk.address.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sdk.address.R;
import com.sdk.address.SearchPanelCallback;
import com.sdk.address.util.AddressTracker;
import com.sdk.poibase.PoiSelectParam;

/**
 * Title: PoiSelectHeaderView<br>
 * <p>
 * DESCription: 选点search titlebar container＜br＞
 * </p>
 */
public class PoiSelectHeaderView extends ConstraintLayout {


    /**
     * Parent of every address row. The index helpers cast each child to
     * PoiSelectCityAndAddressContainer, so only such rows may be added here.
     */
    private ViewGroup containerGroup;

    /**
     * Assigned only in addContainer, to the row created last. It is not updated when focus later
     * moves between rows.
     */
    private PoiSelectCityAndAddressContainer currentFocusItem;


    /**
     * Shared with the rows: their listeners overwrite city_id and searchTargetAddress here
     * whenever a row with a search target gains address focus or changes its address text.
     */
    public PoiSelectParam poiParam;


    public SearchPanelCallback listener;

    public PoiSelectHeaderView(Context context) {
        super(context);
        initView();
    }

    public PoiSelectHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PoiSelectHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Every constructor runs this, so containerGroup is found before any row can be added.
     * Inflating with this view as root attaches the layout directly to it.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.poi_select_city_address_header, this);
        containerGroup = findViewById(R.id.poi_select_address_container);
    }


    /**
     * Stores the parameters first because the new row reads them, then adds one row whose city
     * views follow showSelectCity. Outside city-search mode with a known positive city, focus
     * jumps to the first row without a poi. For example, city_id 1 with isSearchCityMode false
     * focuses the address field of the row just added.
     */
    public void bindParam(PoiSelectParam poiParam) {
        this.poiParam = poiParam;
        newAddressContainer().setShowSelectCityViews(poiParam.showSelectCity ? View.VISIBLE : View.GONE);
        if (!poiParam.isSearchCityMode && poiParam.city_id > 0) {//城市可用,直接聚焦到地址输入框
            focusEmptyAddressItem();
        }
    }




    private PoiSelectCityAndAddressContainer newAddressContainer() {
        return addContainer();
    }

    /**
     * Creates a row from poiParam, marks it current and attaches its listeners. Only then does it
     * add the row to the group and refresh its hint, so the hint is computed for an attached row.
     */
    public PoiSelectCityAndAddressContainer addContainer() {
        PoiSelectCityAndAddressContainer container = new PoiSelectCityAndAddressContainer(getContext(), poiParam);
        currentFocusItem = container;


        container.setCityandAddressItemListener(itemListener);

        // City focus hands the city field to the callback as the search field and cancels any
        // running search. Losing focus restores the city views.
        container.getSearchCityEditTextErasable().setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    listener.setSearchFocus(true, container.getSearchCityEditTextErasable());
                    listener.onCancel();
                } else { // 失去焦点
                    container.showCityViews();
                }
            }
        });
        // Address focus clears earlier results and adopts the row's search-target city into
        // poiParam when one exists. The clear icon shows only while the field has text and is
        // always hidden on blur.
        container.getSearchAddressEditTextErasable().setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                     listener.clearSearch();
                    if (container.getSearchTargetAddress() != null) {
                        poiParam.city_id = container.getSearchTargetAddress().city_id;
                        poiParam.searchTargetAddress = container.getSearchTargetAddress();
                    }

                    Editable text = container.getSearchAddressEditTextErasable().getText();
                    container.getSearchAddressEditTextErasable().setClearIconVisible(!TextUtils.isEmpty(text));
                } else {
                    container.getSearchAddressEditTextErasable().setClearIconVisible(false);
                }
            }
        });
        // Tracks the clear action with the text read at that moment, or an empty string when there
        // is none.
        container.getSearchAddressEditTextErasable().setClearListener(new PoiSelectEditTextErasable.ClearListener() {
            @Override
            public void onClear() {
                Editable text = container.getSearchAddressEditTextErasable().getText();
                AddressTracker.trackClearQuery(poiParam,TextUtils.isEmpty(text)?
                        "":text.toString());

            }
        });

        containerGroup.addView(container);
        container.updateHint();

        return container;
    }


    /**
     * Scans rows in order and returns the index of the first whose poi is null. It returns -1 when
     * every row holds a poi or the group is empty.
     */
    public int getFirstEmptyChildIndex() {
        for (int i = 0; i < containerGroup.getChildCount(); i++) {
            PoiSelectCityAndAddressContainer child = (PoiSelectCityAndAddressContainer) containerGroup.getChildAt(i);
            if (child.poi == null) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Does nothing when no row is empty. Otherwise that row takes address focus, which runs the
     * address focus listener set in addContainer.
     */
    public void focusEmptyAddressItem() {
        int firstEmptyChildIndex = getFirstEmptyChildIndex();
        if (firstEmptyChildIndex != -1) {
            PoiSelectCityAndAddressContainer child = (PoiSelectCityAndAddressContainer) containerGroup.getChildAt(
                    firstEmptyChildIndex);
            child.requestAddressFocus();
        }
    }


    /**
     * The empty-row search is used only as a condition; the row switched to city input is the one
     * at index 0.
     */
    public void reloadFirstAddressItem() {
        int firstEmptyChildIndex = getFirstEmptyChildIndex();
        if (firstEmptyChildIndex != -1) {
            ((PoiSelectCityAndAddressContainer) containerGroup.getChildAt(0)).showCityInput();
        }
    }

    /**
     * Acts on the first row only, so at least one row must already exist.
     */
    public void setAddressEditIsEditable(boolean value) {
        ((PoiSelectCityAndAddressContainer) containerGroup.getChildAt(0)).setAddressEditIsEditable(value);
    }

    public void setPoiSelectHeaderViewListener(SearchPanelCallback listener) {
        this.listener = listener;
    }

    public PoiSelectCityAndAddressContainer getCurrentFocusCityAddressItem() {
        return currentFocusItem;
    }

    /**
     * A single listener shared by all rows; each callback receives the row that fired it.
     */
    private PoiSelectCityAndAddressContainer.PoiAddressTextListener itemListener = new PoiSelectCityAndAddressContainer.PoiAddressTextListener() {
        @Override
        public void onAddressTextChanged(Editable s, PoiSelectCityAndAddressContainer container) {
            // Reads the container argument, the one being edited, when copying the target city.
            if (container.getSearchTargetAddress() != null) {
                poiParam.city_id = container.
                        getSearchTargetAddress().city_id;
                poiParam.searchTargetAddress = container.
                        getSearchTargetAddress();
            }
            // The listener is dereferenced here without a null check, so it must be set before
            // address text changes. A null Editable is sent as an empty string.
            listener.onPoiSelected(poiParam.addressType, poiParam, s == null ? "" :
                    s.toString());
        }

        @Override
        public void onCityTextChanged(Editable s, PoiSelectCityAndAddressContainer container) {
            // City text, unlike address text, is forwarded only when a listener is set.
            if (listener != null) {
                listener.onResultText(poiParam.addressType, s == null ?
                        "" : s.toString());
            }
        }
    };

    /**
     * Null-safe pass-through that lets code outside the rows report a selection through the same
     * callback.
     */
    public void notifyListener(int type, PoiSelectParam poiSelectParam, String rpcPoi) {
        if (listener != null) {
            listener.onPoiSelected(type, poiSelectParam, rpcPoi);
        }
    }


}
