/*
 * Hosts the destination picking page: a header with a city selector and address search box, a city
 * list, and a bottom list of address suggestions. onViewCreated reads PoiSelectParam and the
 * suggestion data from the arguments, then wires the header, a CityFragment and the bottom list to
 * a presenter. The page switches between the suggestion list (search) and the city list (city
 * select) through setEditMode, showAddressList and showSearchList. As the PoiAddressView, it
 * receives presenter results and forwards them to the bottom list. The host must assign callback
 * and addressSelectedListener before the view is created, because both are read at the end of
 * onViewCreated. Back, cancel and view-ready events are reported to the host through callback.
 */
package com.sdk.address.address.confirm.destination;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.didi.sdk.keyreport.ReportEntry;
import com.sdk.address.AddressCallback;
import com.sdk.address.R;
import com.sdk.address.SearchPanelListener;
import com.sdk.address.ViewStash;
import com.sdk.address.address.presenter.AddressPresenter2;
import com.sdk.address.address.confirm.destination.widget.DestinationBottomAddressListContainer;
import com.sdk.address.address.confirm.destination.widget.DestinationConfirmCityAndAddressItem;
import com.sdk.address.address.confirm.destination.widget.DestinationConfirmFragmentHeaderView;
import com.sdk.address.address.view.PoiAddressView;
import com.sdk.address.city.view.CityFragment;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.address.report.AddressReporter;
import com.sdk.address.util.AddressStates;
import com.sdk.address.util.AddressUtil;
import com.sdk.address.widget.EmptyView;
import com.sdk.poibase.AddressParamConverter;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.PoiSelectPointPair;
import com.sdk.poibase.SessionIdGenerator;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.recsug.TipsInfo;

import java.util.ArrayList;

public class DestinationConfirmFragment extends Fragment implements PoiAddressView {

    /**
     * Contract with the host. onViewReady fires once per view creation, after all views are wired.
     * onBack and onCancel relay the two header buttons.
     */
    interface DestinationFragmentCallback {
        void onViewReady();
        void onBack();
        void onCancel();
    }

    /**
     * 获取列表结果时返回sessionID，并且调用选择地点页面时带上sessionID
     */
    public String searchSessionId = "";

    private DestinationConfirmFragmentHeaderView headerView;
    private DestinationConfirmCityAndAddressItem endPoiSearchItem;
    public  DestinationBottomAddressListContainer bottomAddressList;
    private ViewGroup cityListContainer;
    public CityFragment cityFragment;
    private AddressPresenter2 addressPresenter;

    public PoiSelectParam selectParam;
    /**
     * Last text typed in the header. It is only sent along with city-click tracking. It stays null
     * until onResultText runs.
     */
    public String searchKeyword;

    public DestinationConfirmFragment() {
        super();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // Inflated without a parent, so the root keeps its own layout params and is not attached
        // here. The fragment framework attaches the returned view.
        return LayoutInflater.from(getContext()).inflate(R.layout.destination_confirm_list_fragment, null, false);
    }

    @SuppressLint("CommitTransaction")
    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A fresh search session is created for every view creation. clearSearch replaces it, and
        // onPoiSelected stamps it onto each search request.
        searchSessionId = SessionIdGenerator.generate(null);

        // 获取传递过来的参数
        selectParam = (PoiSelectParam) getArguments().getSerializable("mPoiSelectParam");
        // getArguments() must be non-null and must hold "mPoiSelectParam". Otherwise the
        // dereferences below throw. The other two entries may be null.
        RpcRecSug rpcRecSugParam = (RpcRecSug) getArguments().getSerializable("mRpcRecSugParam");
        String firstEnterOperation = getArguments().getString("mFirstEnterOperationParam");

        // 全球业务，初始化presenter
        addressPresenter = new AddressPresenter2(selectParam.isGlobalRequest, getContext().getApplicationContext(), this);

        // 头部搜索框的View
        headerView = getView().findViewById(R.id.destination_confirm_header_view);
        headerView.setupSearch(selectParam, firstEnterOperation);
        headerView.setPoiSelectHeaderViewListener(poiSelectListener);
        // The end-only header listener switches the page straight into search (edit) mode.
        headerView.setOnEndOnlyHeaderViewListener(this::enterEditMode);

        headerView.findViewById(R.id.destination_back_button).setOnClickListener(this::onBackClick);
        headerView.findViewById(R.id.destination_cancel_button).setOnClickListener(this::onCancelClick);

        endPoiSearchItem = headerView.getEndPoiSearchItem();

        // 设置选择城市逻辑，城市列表
        cityListContainer = (ViewGroup) getView().findViewById(R.id.destination_city_list);
        // Only configured here. It is first placed into destination_city_list when showAddressList
        // commits the transaction.
        cityFragment = new CityFragment();
        cityFragment.setProductId(selectParam.productid);
        cityFragment.setFirstClassCity(selectParam.showAllCity);
        cityFragment.setGatherHotCity(false);
        cityFragment.setShowCityIndexControlView(true);
        cityFragment.setCitySelectedListener(this::onCitySelected);
        // Without a current address, the city fragment starts with no preset city.
        if (selectParam.currentAddress != null) {
            cityFragment.setCity(selectParam.currentAddress.getCity());
        }

        // 底部列表的View布局
        bottomAddressList = (DestinationBottomAddressListContainer) getView().findViewById(R.id.destination_bottom_address_list_view);
        bottomAddressList.initSugData(hashCode(), selectParam, rpcRecSugParam);

        bottomAddressList.setCommonAddressViewShow(!selectParam.hideHomeCompany);
        bottomAddressList.setHostActivity(getActivity());
        bottomAddressList.setupAdapter();
        bottomAddressList.setAddressPresenter(addressPresenter);
        // The field is read at this moment. A listener assigned after onViewCreated never reaches
        // the list.
        bottomAddressList.setAddressSelectedListener(addressSelectedListener);
        bottomAddressList.setOnEmptyAddressListener(emptyViewListener);

        if (this.callback != null) {
            this.callback.onViewReady();
        }
    }

    private void enterEditMode() {
        setEditMode(true);
    }

    private void onBackClick(View v) {
        DestinationConfirmTrack.trackPageBackClick(selectParam);

        if (this.callback != null) {
            this.callback.onBack();
        }
    }

    private void onCancelClick(View v) {
        DestinationConfirmTrack.trackBackToPrevClick(selectParam);

        if (this.callback != null) {
            this.callback.onCancel();
        }
    }

    private void onCitySelected(RpcCity rpcCity) {
        // A null city is tracked with an empty name, and applyCity then ignores it.
        DestinationConfirmTrack.trackCityListClick(selectParam, rpcCity == null ? ("") : (rpcCity.name), searchKeyword);
        applyCity(rpcCity);
    }

    /**
     * 选址后，进行状态赋值
     *
     * @param addressResult 地址
     */
    public void showSelectedCity(final RpcCity city, PoiSelectPointPair addressResult) {
        // Updates the header's city label and the end search item's chosen point together, so both
        // show the same result.
        headerView.setCitySelected(city);
        endPoiSearchItem.setPoiSelectPointPairValue(addressResult);
    }

    /**
     * Modes other than edit and city select are ignored.
     */
    public void onModeChanged(final int mode) {
        if (mode == AddressStates.STATE_EDIT) { // 设置 编辑状态
            setEditMode(true);
        } else if (mode == AddressStates.STATE_CITY_SELECT) { // 设置 选择城市状态
            setEditMode(false);
        }
    }

    private void applyCity(RpcCity city) {
        // isAdded is checked because getActivity() is dereferenced below and would be null once
        // detached.
        if (city == null || !isAdded()) {
            return;
        }

        // Looks up the panel callback stored under the activity's hash code. The city change is
        // reported only if one is registered.
        AddressCallback callback = ViewStash.getInstance().getAddressPanel(getActivity().hashCode());
        if (callback != null) {
            callback.onCityChanged(city);
        }

        // Compares the new city with the one the search item currently holds. It is evaluated
        // before the search item is touched, so it reflects the previous selection.
        boolean cityChanged = !AddressUtil.isSameCity(city, endPoiSearchItem.getCurrentRpcCity());

        headerView.setCitySelected(city);

        // 显示搜索列表
        showSearchList();
        // After a city is picked, the page goes back to search with a loading state and focus in
        // the address box, ready for typing.
        bottomAddressList.showLoading();

        endPoiSearchItem.setAddressEditViewEnableEdit(true);
        endPoiSearchItem.setSearchAddressTextWatcher(true);
        headerView.requestAddressFocus();

        if (cityChanged) {
            // The chosen point is reset only when the city really changed. Re-picking the same
            // city keeps the current point.
            endPoiSearchItem.setPoiAndSourceType(null, 3);
        }

    }

    /**
     * 设置编辑模式
     *
     * @param isEdit 编辑模式
     */
    private void setEditMode(final boolean isEdit) {
        // false means city-select mode, where the item shows city editing and the city list. true
        // enables and focuses the address box and shows the suggestion list.
        if (!isEdit) {
            endPoiSearchItem.showCityEditMode();

            showAddressList();
        } else {
            endPoiSearchItem.setAddressEditViewEnableEdit(true);
            endPoiSearchItem.setSearchAddressTextWatcher(true);
            endPoiSearchItem.requestAddressFocus();

            showSearchList();
        }
    }

    @Override
    public void showLoading() {
        bottomAddressList.showErrorView();
    }

    public void showAddressList() {
        bottomAddressList.setVisibility(View.GONE);
        cityListContainer.setVisibility(View.VISIBLE);

        // For address types 3 and 4, the city fragment gets product id -1, hot-city grouping and a
        // null city list. Every other type uses the product's own cities. Those cities are set
        // only when the list is non-empty, so an empty list leaves whatever the fragment already
        // had.
        if (selectParam != null && (selectParam.addressType == 3 || selectParam.addressType == 4)) {
            cityFragment.setProductId(-1);
            cityFragment.setGatherHotCity(true);
            cityFragment.setCities(null);
        } else {
            // selectParam is dereferenced without a null check here, so a null selectParam throws
            // in this branch.
            cityFragment.setProductId(selectParam.productid);
            cityFragment.setGatherHotCity(false);
            ArrayList<RpcCity> cityList = selectParam.getCities();
            if (!CollectionUtil.isEmpty(cityList)) {
                cityFragment.setCities(cityList);
            }
        }

        // The transaction needs an attached activity and a live FragmentManager.
        // commitAllowingStateLoss does not throw after state has been saved, but the change may be
        // lost on restore.
        if (isAdded()) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            if (!fragmentManager.isDestroyed() && cityFragment != null) {
                fragmentManager.beginTransaction()
                        .replace(R.id.destination_city_list, cityFragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    /**
     * The reverse of showAddressList. The city fragment stays attached; only its container is
     * hidden.
     */
    public void showSearchList() {
        cityListContainer.setVisibility(View.GONE);
        bottomAddressList.setVisibile(true);

    }

    // 拦截事件
    private SearchPanelListener poiSelectListener = new SearchPanelListener() {

        @Override
        public void onPoiSelected(int type, PoiSelectParam param, String coord) {
            // 填充sessionId
            param.textSearchSessionID = searchSessionId;
            // The query on the fragment's own param is overwritten with the coordinate string, so
            // later reads of selectParam.query see the latest search.
            selectParam.query = coord;//重置query

            bottomAddressList.searchWithType(type, param, coord);
        }

        @Override
        public void onResultText(int tag, String resultText) {
            // Typed text filters the city list only while the city fragment is attached, which
            // means after showAddressList has run at least once.
            searchKeyword = resultText;

            DestinationConfirmTrack.trackCityQueryClick(selectParam, resultText);

            if (cityFragment != null && cityFragment.isAdded()) {
                cityFragment.filterView(tag, resultText);
            }
        }

        @Override
        public void onCancel() {
            // Cancelling the search returns the page to the city list.
            showAddressList();
        }

        @Override
        public void clearSearch() {
            // A new session starts, so the next search is not tied to the cleared one.
            searchSessionId = SessionIdGenerator.generate(null);

            showSearchList();
        }

        @Override
        public void setSearchFocus(boolean canEdit, EditText addressEdit) {
            // The keyboard opens only when the box is editable and the fragment is still attached
            // to an activity.
            if (canEdit && isAdded()) {
                AddressUtil.showKeyboard(getActivity(), addressEdit);
            }
        }
    };

    @Override
    public void showRecSug(final boolean isTextSearch, final RpcRecSug.RecSugType recSugType, final ArrayList<RpcPoi> pois) {
        bottomAddressList.showResult(isTextSearch, recSugType, pois);
    }

    private final EmptyView.EmptyAddressListener emptyViewListener = new EmptyView.EmptyAddressListener() {
        @Override
        public void onAddressSelect(Object object) {
        }

        @Override
        public void onAddClick() {
            // Opens the report page in add-new mode, with the selection params converted to
            // address params. This is guarded by isAdded because the activity is required.
            if (isAdded()) {
                AddressReporter.openReportPage(getActivity(), AddressParamConverter.toAddressParam(selectParam), ReportEntry.DetailPageType.TYPE_ADD_NEW, null);
            }
        }
    };


    /**
     * Must be assigned before onViewCreated runs.
     */
    public DestinationBottomAddressListContainer.SelectedAddressListener addressSelectedListener;


    @Override
    public void setRefreshing(boolean isRefreshing) {
        bottomAddressList.setCommonAddressViewShow(isRefreshing);
    }

    @Override
    public void updatePoi(int pos, RpcPoi poi) {
    }

    @Override
    public void showTips(TipsInfo tipsInfo) {
        bottomAddressList.setAddressSugTips(tipsInfo);
    }

    @Override
    public void addCommonPoi(final RpcCommonPoi rpcCommonPoi) {
        bottomAddressList.setHomeAddress(rpcCommonPoi);
    }

    @Override
    public void removePoi(int poiType) {
    }

    @Override
    public void removeCommonPoi(RpcCommonPoi rpcCommonPoi) {
        bottomAddressList.setCompanyAddress(rpcCommonPoi);
    }

    @Override
    public void showPoiList(ArrayList<RpcPoi> recSugPoiList) {
        bottomAddressList.setCommonAddresses(recSugPoiList);
    }

    @Override
    public void setEmptyVisible(boolean mapLoadSucc) {
    }

    @Override
    public void showProgressDialog(String text, boolean cancelable) {
    }

    @Override
    public void showProgressDialog(boolean cancelable) {
    }

    @Override
    public void showResult(boolean isInitSug, String errStr) {
        bottomAddressList.showError(isInitSug, errStr);
    }

    @Override
    public void hideLoading() {
        showSearchList();
        bottomAddressList.showEmpty();
    }

    @Override
    public void showContentView() {
    }

    @Override
    public void clearList() {
        showSearchList();
        // Clearing the list puts the page back into search view with a loading state until new
        // results arrive.
        bottomAddressList.showLoading();
    }

    public void showEmptyView() {
    }

    @Override
    public void loadContentView(Bundle savedInstanceState) {
    }

    @Override
    public void showError(final String errStr) {
        bottomAddressList.showPoweredByGoogle(errStr);
    }

    @Override
    public void showToastError(String msg) {
    }

    @Override
    public void dismissProgressDialog() {
    }

    @Override
    public void setLoadMore(final boolean isLoadMoreing) {
        bottomAddressList.showReportEntry(isLoadMoreing);
    }

    @Override
    public void setFooterVisible(final boolean bVisible) {
        bottomAddressList.setTipsLayoutViewShow(bVisible);

    }

    // ===============================回调======================//

    public DestinationFragmentCallback callback;
}
