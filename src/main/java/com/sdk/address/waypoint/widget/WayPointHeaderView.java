/*
 * Builds and runs a vertical list of address rows inside addressContainer, one
 * WayPointCityAndAddressContainer per WayPointDataPair, each with a city field and an address
 * field. setAddressParam fills the rows from the param's pair list and appends an end row (type 2)
 * when none is given. The add button inserts way-point rows (type 5) above the last row until four
 * rows exist. Focus listeners record the focused row in currentFocusItem and pass city and address
 * input to poiSelectListener, which must be set before any field gains focus. The other methods
 * read each row's dataPair for fill checks, duplicate detection and way-point counts.
 */
package com.sdk.address.waypoint.widget;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sdk.address.R;
import com.sdk.address.address.AddressTrack;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.address.util.AddressUtil;
import com.sdk.address.waypoint.PoiSelectHeaderViewListener;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.PoiLog2;
import com.sdk.poibase.WayPointDataPair;
import com.sdk.poibase.model.RpcPoi;

import java.util.ArrayList;

public class WayPointHeaderView extends ConstraintLayout{
    public ViewGroup addressContainer;
    public ImageView addButton;
    /**
     * Left inset in pixels (48dp) for layer 0 of the background, used by setBackGroundView; each
     * constructor computes it before initView runs.
     */
    private int leftInset;
    /**
     * initView casts the container's background, so the inflated layout must give addressContainer
     * a LayerDrawable background.
     */
    private LayerDrawable backgroundDrawable;
    public AddressParam addressParam;
    public PoiSelectHeaderViewListener poiSelectListener;
    /**
     * Row whose city or address field last gained focus; it stays set after focus is lost and is
     * null until the first focus, yet hasDuplicatePoi and onAddressTextChanged read it.
     */
    public WayPointCityAndAddressContainer currentFocusItem;
    private WayPointCityAndAddressContainer.ChangeModeListener changeModeListener = new WayPointCityAndAddressContainer.ChangeModeListener() {
    };
    public WayPointHeaderView(@NonNull Context context) {
        super(context);
        leftInset = AddressUtil.dp2px(getContext(), 48);
        initView();
    }

    public WayPointHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        leftInset = AddressUtil.dp2px(getContext(), 48);
        initView();
    }

    public WayPointHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        leftInset = AddressUtil.dp2px(getContext(), 48);
        initView();
    }

    private void initView() {
        // Inflating with this view as root attaches the layout's children directly, so the
        // findViewById lookups below find the container and button.
        LayoutInflater.from(getContext()).inflate(R.layout.way_point_city_address_header, this);
        addressContainer = findViewById(R.id.way_point_address_container);
        backgroundDrawable = (LayerDrawable) addressContainer.getBackground();
        addButton = findViewById(R.id.way_point_add_button);
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WayPointDataPair pair = new WayPointDataPair();
                //5：途经点
                pair.addressType = 5;
                addAddressItem(pair, true);
                // The count includes the start and end rows, so with start, end and two way points
                // the button hides; onItemRemoved shows it again at three rows.
                if (getAddressItemCount() == 4) {
                    addButton.setVisibility(GONE);
                }
                AddressTrack.trackAddWayPointClick();
            }
        });
    }

    /**
     * Refreshes only rows of type 5; every child of addressContainer is cast to
     * WayPointCityAndAddressContainer here and in the other loops.
     */
    public void resetWayPointItems() {
        for(int index = 0; index < addressContainer.getChildCount(); index++) {
            WayPointCityAndAddressContainer container = (WayPointCityAndAddressContainer) addressContainer.getChildAt(index);
            if (container.dataPair.addressType == 5) {
                container.refreshState();
            }
        }
    }

    public void setAddressParam(AddressParam addressParam) {
        this.addressParam = addressParam;
        // addressParam must not be null; rows are appended after any existing children, so calling
        // this again adds a second set of rows.
        generateAddressItems(addressParam.wayPointDataPairList);
    }

    private void generateAddressItems(ArrayList<WayPointDataPair> wayPointDataPairList) {
        PoiLog2.log("WayPointHeaderView", "generateAddressItem ==" + (CollectionUtil.isEmpty(wayPointDataPairList) ? "PairList is empty" : AddressUtil.waypointsToString(wayPointDataPairList)));
        if (!CollectionUtil.isEmpty(wayPointDataPairList)) {
            boolean hasEnd = false;
            // Counts pairs whose isEnableEdit is false; that count sets the background's top
            // inset.
            int editAbleCount = 0;
            for (int index = 0; index < wayPointDataPairList.size(); index++) {
                addAddressItem(wayPointDataPairList.get(index), false);
                //2：终点
                if (wayPointDataPairList.get(index).addressType == 2) {
                    hasEnd = true;
                }
                if (!wayPointDataPairList.get(index).isEnableEdit) {
                    editAbleCount++;
                }
            }
            // With no end pair supplied, an editable end row is appended with the first row's
            // city; for example, a list with only a start pair gives two rows, start then end.
            if (!hasEnd) {
                WayPointDataPair endPaie = new WayPointDataPair();
                endPaie.addressType = 2;
                endPaie.rpcCity = ((WayPointCityAndAddressContainer) addressContainer.getChildAt(0)).dataPair.rpcCity;
                endPaie.isEnableEdit = true;
                addAddressItem(endPaie, false);
            }
            // Only reached for a non-empty list, so an empty list leaves rows, background and
            // focus as they were.
            setBackGroundView(editAbleCount);
            focusFirstEmptyChild();
        }
    }

    private void setBackGroundView(int editAbleCount) {
        int leftOffSet = AddressUtil.dp2px(getContext(), 40);
        // Each counted row moves layer 0 down by 40dp; for example, two such rows put its top at
        // 80dp, with the left at 48dp.
        int topInset = leftOffSet * editAbleCount;
        backgroundDrawable.setLayerInset(0, leftInset, topInset, 0, 0);
    }

    /**
     * afterScan true marks a user-added row: it needs an existing first row for its city, goes
     * before the current last row, and moves focus to the first empty row. False appends the row,
     * as when building from a list.
     */
    public void addAddressItem(WayPointDataPair paire, boolean afterScan) {
        if (afterScan) {
            paire.rpcCity = ((WayPointCityAndAddressContainer) addressContainer.getChildAt(0)).dataPair.rpcCity;
        }
        WayPointCityAndAddressContainer container = new WayPointCityAndAddressContainer(getContext(), paire, addressParam);
        container.setCityandAddressItemListener(cityAndAddressListener);
        container.setChangeModeListener(changeModeListener);
        container.getSearchCityEditTextErasable().setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining city focus makes this row current and opens the city list; losing it
                // clears the row's focus state.
                if (hasFocus) {
                    currentFocusItem = container;
                    poiSelectListener.onSearchFocusChange(true, container.getSearchCityEditTextErasable());
                    poiSelectListener.showCityList();
                } else {
                    container.clearFocusState();
                }
            }
        });
        container.getSearchAddressEditTextErasable().setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    currentFocusItem = container;
                    poiSelectListener.showAddressList();
                    // Taking this row's target address also switches the search city to that
                    // address's city_id.
                    if (container.getSearchTargetAddress() != null) {
                        addressParam.targetAddress = container.getSearchTargetAddress();
                        addressParam.city_id = addressParam.targetAddress.city_id;
                    }
                    Editable editable = container.getSearchAddressEditTextErasable().getText();
                    //对清除控件的显示/隐藏处理
                    boolean isTextEmpty = TextUtils.isEmpty(editable);
                    container.getSearchAddressEditTextErasable().setClearIconVisible(!isTextEmpty);
                    // An empty query asks the listener to search for this row's address type with
                    // no text.
                    poiSelectListener.setAddressItem(container.dataPair.addressType, addressParam, "");
                } else {
                    container.getSearchAddressEditTextErasable().setClearIconVisible(false);
                    // Losing address focus hides the clear icon and resets the row from the pair's
                    // stored rpcPoi.
                    container.setRpcPoi(paire.rpcPoi);
                }
            }
        });
        if (afterScan) {
            // getChildCount() - 1 puts the new row just above the current last row, so the end row
            // stays last.
            addressContainer.addView(container, addressContainer.getChildCount() - 1);
            focusFirstEmptyChild();
            if (poiSelectListener != null) {
                poiSelectListener.removeGuideTips();
            }
        } else {
            addressContainer.addView(container);
        }
        container.refreshState();
    }
    /**
     * Returns, in row order, only rows whose poi has base info; empty rows are skipped, so list
     * positions can differ from row positions.
     */
    public ArrayList<WayPointDataPair> getWaytPointPairList() {
        ArrayList<WayPointDataPair> wayPointDataPairs = new ArrayList<>();
        for (int index = 0; index < addressContainer.getChildCount(); index++) {
            WayPointCityAndAddressContainer container = (WayPointCityAndAddressContainer) addressContainer.getChildAt(index);
            if (container.dataPair.rpcPoi != null && container.dataPair.rpcPoi.isBaseInforNotEmpty()) {
                wayPointDataPairs.add(container.dataPair);
            }
        }
        return wayPointDataPairs;
    }
    public int getFirstEmptyChildIndex() {
        for (int index = 0; index  < addressContainer.getChildCount(); index++) {
            // A row counts as empty only when rpcPoi is null; a poi without base info counts as
            // filled here even though getWaytPointPairList skips it.
            if (((WayPointCityAndAddressContainer) addressContainer.getChildAt(index)).dataPair.rpcPoi == null) {
                return index;
            }
        }
        return -1;
    }
    public boolean isAllFilled() {
        int emptyChildIndex = getFirstEmptyChildIndex();
        return emptyChildIndex == -1;
    }
    /**
     * Does nothing when every row has a poi.
     */
    public void focusFirstEmptyChild() {
        int emptyChildIndex = getFirstEmptyChildIndex();
        if (emptyChildIndex != -1) {
            ((WayPointCityAndAddressContainer) addressContainer.getChildAt(emptyChildIndex)).requestInputFocus();
        }
    }

    public void setPoiSelectHeaderViewListener(PoiSelectHeaderViewListener poiSelectListener) {
        this.poiSelectListener = poiSelectListener;
    }

    private WayPointCityAndAddressContainer.CityAndAddressListener cityAndAddressListener = new WayPointCityAndAddressContainer.CityAndAddressListener() {
        @Override
        public void onAddressTextChanged(Editable editable, WayPointCityAndAddressContainer container) {
            // Reads the focused row rather than the container argument, so currentFocusItem must
            // already be set when text changes.
            if (getCurrentFocusCityAddressItem().getSearchTargetAddress() != null) {
                addressParam.targetAddress = getCurrentFocusCityAddressItem().getSearchTargetAddress();
                addressParam.city_id = addressParam.targetAddress.city_id;
            }
            poiSelectListener.setAddressItem(container.dataPair.addressType, addressParam, editable == null ? "" : editable.toString());
        }

        @Override
        public void onCityTextChanged(Editable editable, WayPointCityAndAddressContainer container) {
            if (poiSelectListener != null) {
                poiSelectListener.filterCities(container.dataPair.addressType, editable == null ? "" : editable.toString());
            }
        }

        @Override
        public void onItemRemoved(WayPointCityAndAddressContainer container) {
            // At three rows the four-row limit no longer applies, so the add button returns and
            // way-point rows refresh.
            if (addressContainer.getChildCount() == 3) {
                addButton.setVisibility(VISIBLE);
                resetWayPointItems();
            }
            if (poiSelectListener != null) {
                poiSelectListener.onWayPointRemoved();
            }
        }
    };

    public WayPointCityAndAddressContainer getCurrentFocusCityAddressItem() {
        return currentFocusItem;
    }

    public boolean hasDuplicatePoi(RpcPoi rpcPoi) {
        // Compares only with the rows directly above and below the focused row; for example,
        // focused index 2 of 4 checks rows 1 and 3. If currentFocusItem is not a child,
        // indexOfChild gives -1, so only row 0 is checked.
        int currentIndex = addressContainer.indexOfChild(currentFocusItem);
        RpcPoi prePoi = null;
        if (currentIndex > 0) {
            prePoi = ((WayPointCityAndAddressContainer) addressContainer.getChildAt(currentIndex - 1)).dataPair.rpcPoi;
        }
        RpcPoi nextPoi = null;
        if (currentIndex < getAddressItemCount() - 1) {
            nextPoi = ((WayPointCityAndAddressContainer) addressContainer.getChildAt(currentIndex + 1)).dataPair.rpcPoi;
        }
        return isSamePoi(rpcPoi, prePoi)
                || isSamePoi(rpcPoi, nextPoi);
    }

    private boolean isSamePoi(RpcPoi rpcPoi, RpcPoi otherPoi) {
        // Poi ids match case-insensitively; a new poi with no base info or an empty id never
        // counts as a duplicate.
        return rpcPoi != null
                && rpcPoi.isBaseInforNotEmpty()
                && otherPoi != null
                && otherPoi.isBaseInforNotEmpty()
                && !TextUtils.isEmpty(rpcPoi.base_info.poi_id)
                && rpcPoi.base_info.poi_id.equalsIgnoreCase(otherPoi.base_info.poi_id);
    }

    public int getAddressItemCount() {
        return addressContainer.getChildCount();
    }

    public boolean hasWayPoint() {
        return getWayPointCount() > 0;
    }

    /**
     * Counts rows of type 5 only; start and end rows are excluded.
     */
    public int getWayPointCount() {
        int count = 0;
        for(int index = 0; index < addressContainer.getChildCount(); index++) {
            WayPointCityAndAddressContainer container = (WayPointCityAndAddressContainer) addressContainer.getChildAt(index);
            if (container.dataPair.addressType == 5) {
                count++;
            }
        }
        return count;
    }
}
