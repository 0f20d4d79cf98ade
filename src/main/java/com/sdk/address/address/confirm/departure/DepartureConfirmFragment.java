/*
 * Runs the departure address page: a header with city and start-point input, a CityFragment shown
 * in its own container, and a bottom list of recommended and searched addresses. onViewCreated
 * reads PoiSelectParam from the arguments, builds DepartureAddressPresenter with this fragment as
 * its view, wires the header and bottom list, and finally calls navigator.onReady. The
 * DepartureAddressListView methods forward presenter updates to the bottom list. setEditMode,
 * showCityList and showAddressList switch between the city list and the address list by toggling
 * the two containers. navigator and the two public listeners are host-set fields read during
 * onViewCreated.
 */
package com.sdk.address.address.confirm.departure;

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
import com.didi.sdk.util.collection.CollectionUtils;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.sdk.address.AddressCallback;
import com.sdk.address.R;
import com.sdk.address.SearchPanelListener;
import com.sdk.address.ViewStash;
import com.sdk.address.address.presenter.DepartureAddressPresenter;
import com.sdk.address.address.presenter.PoiSelectListener;
import com.sdk.address.city.view.CityFragment;
import com.sdk.address.report.AddressReporter;
import com.sdk.address.util.AddressStates;
import com.sdk.address.util.AddressTrack2;
import com.sdk.address.util.AddressUtil;
import com.sdk.address.widget.DepartureConfirmCityAndAddressItem;
import com.sdk.address.widget.EmptyView;
import com.sdk.poibase.AddressParamConverter;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.PoiSelectPointPair;
import com.sdk.poibase.SessionIdGenerator;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.recsug.TipsInfo;

import java.util.ArrayList;

/**
 * 选择地址列表页
 */
public class DepartureConfirmFragment extends Fragment implements DepartureAddressListView {

    private DepartureConfirmFragmentHeaderView headerView;
    public BottomAddressListViewContainer bottomAddressListView;

    /**
     * 当前页面的参数
     */
    public PoiSelectParam poiSelectParam;
    public String searchKeyword;
    /**
     * Starts empty, gets a new id each time the header clears its search, and is copied onto the
     * param of every onPoiSelected call.
     */
    public String searchSessionId = "";
    /**
     * Set from callerId in onViewCreated; the start-only click reads it when clicked, so it sees
     * that value even though the listener is registered first.
     */
    public boolean isPickAirport;

    /**
     * 推荐页 city fragment
     */
    public CityFragment cityFragment;
    private ViewGroup cityListContainer;

    private DepartureConfirmCityAndAddressItem startPoiSearchItem;
    // 地址数据 presenter
    private PoiSelectListener addressPresenter;
    public DepartureConfirmNavigator navigator;

    /**
     * Non-null only when the incoming start point came from a map pick; it gates whether the
     * start-only click opens the station card.
     */
    public DepartureAddress departureAddress;

    // 是否使用始发站站点卡片
    public boolean useStationCard = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with no parent and attach false; container is dereferenced for its context, so
        // this relies on being created inside a container.
        return LayoutInflater.from(container.getContext()).inflate(R.layout.departure_confirm_list_fragment, null, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Everything below dereferences this param, so the fragment needs an argument stored under
        // "mPoiSelectParam".
        poiSelectParam = (PoiSelectParam) getArguments().getSerializable("mPoiSelectParam");

        // 设置是否显示始发站站点卡片
        useStationCard = poiSelectParam.isUseStationCardInConfirmPage;

        // Each level is null-checked because any part of the start pair may be missing; when the
        // chain fails or srctag differs, departureAddress stays null and the start-only click
        // falls back to edit mode.
        if (poiSelectParam != null && poiSelectParam.startPoiAddressPair != null && poiSelectParam.startPoiAddressPair.rpcPoi != null) {
            RpcPoi rpcPoi = poiSelectParam.startPoiAddressPair.rpcPoi;
            if (rpcPoi.isBaseInforNotEmpty()) {
                RpcPoiBaseInfo base_info = rpcPoi.base_info;
                if (base_info != null) {
                    if ("android_default".equals(base_info.srctag)) {
                        // 地图点选标记源
                        departureAddress = new DepartureAddress(poiSelectParam.startPoiAddressPair.rpcPoi, false, base_info.displayname);
                    }
                }
            }
        }

        // The activity's hashCode is the shared key: the same value goes to the bottom list's
        // scene type and to the ViewStash lookup in onCityChanged.
        addressPresenter = new DepartureAddressPresenter(getContext(), this, poiSelectParam.isGlobalRequest);
        addressPresenter.showState(getActivity().hashCode());

        headerView = (DepartureConfirmFragmentHeaderView) getView().findViewById(R.id.departure_header_view);
        headerView.bindParam(poiSelectParam);
        headerView.setPoiSelectHeaderViewListener(poiSelectListener);
        headerView.setOnStartOnlyHeaderViewListener(new DepartureConfirmFragmentHeaderView.OnStartOnlyClickListener() {
            @Override
            public void onStartOnlyClick() {
                // 有点选起点时显示站点卡片入口，否则进入编辑
                if (departureAddress != null && useStationCard && !isPickAirport) {
                    if (StationCardEntrance.getInstance() != null) {
                        StationCardEntrance.getInstance().show();
                    }
                } else {
                    setEditMode(true);
                }
            }
        });

        // Airport pickup locks the header city and shows the flight number instead.
        isPickAirport = "pick_airport".equals(poiSelectParam.callerId);
        if (isPickAirport) {
            // 接机场景：城市不可编辑
            headerView.setAddressCityEditViewEnableEditAndClick(false);
            headerView.setPickAirportHeader(poiSelectParam.flightNo);
        }


        // Cancel and back both log a track event first and then reach the host only if a navigator
        // is set; without one the clicks only track.
        headerView.findViewById(R.id.departure_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddressTrack2.trackCancelClick(poiSelectParam);
                if (navigator != null) {
                    navigator.onCancel();
                }
            }
        });

        headerView.findViewById(R.id.departure_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressTrack2.trackBackClick(poiSelectParam);
                if (navigator != null) {
                    navigator.onBack();
                }
            }
        });

        // Taken after bindParam; setEditMode, onCityChanged and updateCityAndPair use it, so they
        // must not run before onViewCreated.
        startPoiSearchItem = headerView.getStartPoiSearchItem();

        cityListContainer = (ViewGroup) getView().findViewById(R.id.departure_confirm_city_list);
        // Configured here but attached only when showCityList runs its fragment transaction.
        cityFragment = new CityFragment();
        cityFragment.setProductId(poiSelectParam.productid);
        cityFragment.setFirstClassCity(poiSelectParam.showAllCity);
        cityFragment.setGatherHotCity(false);
        cityFragment.setShowCityIndexControlView(true);

        // A null city is tracked with an empty name and then ignored by onCityChanged's guard.
        cityFragment.setCitySelectedListener(new CityFragment.CitySelectedListener() {
            @Override
            public void onCitySelected(RpcCity city) {
                AddressTrack2.trackCitySelected(poiSelectParam, city == null ? "" : city.name, searchKeyword);
                onCityChanged(city);
            }
        });

        if (poiSelectParam.currentAddress != null) {
            cityFragment.setCity(poiSelectParam.currentAddress.getCity());
        }

        // 推荐列表
        bottomAddressListView = (BottomAddressListViewContainer) getView().findViewById(R.id.departure_bottom_address_list_view);
        bottomAddressListView.setSceneType(getActivity().hashCode());
        bottomAddressListView.setHostActivity(getActivity());
        bottomAddressListView.initAdapter();
        bottomAddressListView.setAddressPresenter(addressPresenter);
        bottomAddressListView.selectParam = this.poiSelectParam;

        bottomAddressListView.setAddressSelectedListener(addressSelectedListener);
        bottomAddressListView.setOnEmptyAddressListener(emptyAddressListener);
        bottomAddressListView.setMapSelectAddressEntranceListener(mapSelectAddressEntranceListener);

        // Fires last, after the header, city list and bottom list are all wired.
        if (navigator != null) {
            navigator.onReady();
        }

    }

    /**
     * The add action opens the report page only while the fragment is attached; selecting an entry
     * here does nothing.
     */
    private final EmptyView.EmptyAddressListener emptyAddressListener = new EmptyView.EmptyAddressListener() {
        @Override
        public void onAddClick() {
            if (isAdded()) {
                AddressReporter.openReportPage(getActivity(), AddressParamConverter.toAddressParam(poiSelectParam), ReportEntry.DetailPageType.TYPE_ADD_NEW, null);
            }
        }

        @Override
        public void onAddressSelect(Object addressEntity) {
        }
    };

    /**
     * Hands the start point to the presenter's selectPoi together with the caller's param, not
     * this fragment's copy.
     */
    public void updateStartPoi(PoiSelectParam param, RpcPoi poi) {
        addressPresenter.selectPoi(param, poi);
    }


    public void updateCityAndPair(RpcCity city, PoiSelectPointPair poiSelectPointPair) {
        headerView.setCitySelected(city);
        startPoiSearchItem.setPoiSelectPointPairValue(poiSelectPointPair);
    }

    /**
     * Only the two known modes change anything; any other value leaves the page as it is.
     */
    public void onDisplayModeChanged(int i) {
        if (i == AddressStates.MODE_ADDRESS_LIST) {
            setEditMode(true);
        } else if (i == AddressStates.MODE_CITY_LIST) {
            setEditMode(false);
        }
    }

    /**
     * false 显示城市列表；true 聚焦地址输入并显示地址列表
     */
    public void setEditMode(boolean autoFocus) {
        // Both branches first leave the header's map display mode.
        headerView.setMapDisplayMode(false);

        // false switches the start item to edit and shows cities; true enables typing, attaches
        // the text watcher, focuses the input and shows the address list.
        if (!autoFocus) {
            startPoiSearchItem.switchToEdit();
            showCityList();
        } else {
            startPoiSearchItem.setAddressEditViewEnableEdit(true);
            startPoiSearchItem.setSearchAddressTextWatcher(true);

            startPoiSearchItem.requestAddressFocus();
            showAddressList();
        }
    }

    /**
     * Returns early on a null city or when detached, since getActivity is used below.
     */
    public void onCityChanged(RpcCity city) {
        if (city == null || !isAdded()) {
            return;
        }

        // The address panel registered for this activity hears about the city change before the
        // page updates itself.
        AddressCallback sidebar = ViewStash.getInstance().getAddressPanel(getActivity().hashCode());
        if (sidebar != null) {
            sidebar.onCityChanged(city);
        }

        // Compared before the header takes the new city, so it reflects the city shown until now.
        boolean cityChanged = !AddressUtil.isSameCity(city, startPoiSearchItem.getCurrentRpcCity());

        headerView.setCitySelected(city);
        showAddressList();
        bottomAddressListView.showProgress();
        startPoiSearchItem.setAddressEditViewEnableEdit(true);
        startPoiSearchItem.setSearchAddressTextWatcher(true);
        headerView.requestStartFocus();

        // Choosing the same city keeps the current start point; only a different city clears it.
        if (cityChanged) {
            startPoiSearchItem.setPoiWithSource(null, 3); // 切城，解绑
        }

    }

    @Override
    public void updateRecommend(boolean isNotify, RpcRecSug.RecSugType recSugType, ArrayList<RpcPoi> resultList) {
        // 设置推荐搜索列表
        bottomAddressListView.updateAddressList(isNotify, recSugType, resultList);
    }

    /**
     * The contract methods map onto container calls as written here: clearList shows the list
     * view, hideList shows progress, setListLoading shows the no-result view, updateSearchResult
     * shows the error view.
     */
    @Override
    public void clearList() {
        bottomAddressListView.showListView();
    }

    /**
     * Hints and loading changes are ignored on this page.
     */
    @Override
    public void showHint(String hint) {

    }

    @Override
    public void setSearchListVisible(boolean visible) {
        bottomAddressListView.setReportFooterShow(visible);
    }

    @Override
    public void showPrompt(String query) {
        bottomAddressListView.showPoweredByGoogleImage(query);
    }

    @Override
    public void setCommonAddress(RpcCommonPoi mHomeCommonPoi) {
        bottomAddressListView.setHomeAddress(mHomeCommonPoi);
    }

    @Override
    public void removeCommonAddress(RpcCommonPoi mCompanyCommonPoi) {
        bottomAddressListView.setCompanyAddress(mCompanyCommonPoi);
    }

    @Override
    public void setCommonAddressVisible(boolean visible) {
        bottomAddressListView.setCommonAddressViewShow(visible);
    }

    @Override
    public void showSugTips(TipsInfo tipsInfo) {
        bottomAddressListView.setAddressSugTips(tipsInfo);
    }

    @Override
    public void onLoading(boolean isloading) {

    }

    @Override
    public void updateSearchResult(boolean z, String searchText, boolean loadMore) {
        bottomAddressListView.showErrorView(z, searchText, loadMore);
    }

    @Override
    public void setListLoading(boolean loading) {
        bottomAddressListView.showNoResult(loading);
    }

    @Override
    public void hideList() {
        bottomAddressListView.showProgress();
    }

    @Override
    public void setTipsVisible(boolean visible) {
        bottomAddressListView.setTipsLayoutViewShow(visible);
    }

    /**
     * Hides the address list, shows the city container, then picks the city source before
     * attaching the city fragment.
     */
    public void showCityList() {
        bottomAddressListView.setVisibility(View.GONE);
        cityListContainer.setVisibility(View.VISIBLE);
        // Address types 3 and 4 show every city: product id -1, hot cities gathered and no
        // explicit list; otherwise the param's product id is used.
        if (poiSelectParam != null && (poiSelectParam.addressType == 3 || poiSelectParam.addressType == 4)) {
            // show_all_city
            cityFragment.setProductId(-1);
            cityFragment.setGatherHotCity(true);
            cityFragment.setCities(null);
        } else {
            cityFragment.setProductId(poiSelectParam.productid);
            cityFragment.setGatherHotCity(false);
            ArrayList cities = poiSelectParam.getCities();
            // An empty or null city list from the param leaves whatever list the city fragment
            // already had.
            if (!CollectionUtils.isEmpty(cities)) {
                cityFragment.setCities(cities);
            }
        }

        // The transaction runs only while attached and the manager is alive; replace keeps a
        // single city fragment in the container across repeated calls, and commitAllowingStateLoss
        // avoids an exception after state is saved.
        if (isAdded()) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            if (!fm.isDestroyed() && cityFragment != null) {
                fm.beginTransaction()
                        .replace(R.id.departure_confirm_city_list, cityFragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    public void showAddressList() {
        cityListContainer.setVisibility(View.GONE);
        bottomAddressListView.setVisibility(View.VISIBLE);
    }


    /**
     * Header callbacks: text changes update searchKeyword and filter the city list, selection
     * feeds the bottom list, cancel returns to cities, clearing starts a new search session.
     */
    private final SearchPanelListener poiSelectListener = new SearchPanelListener() {
        @Override
        public void onResultText(int type, String search_text) {
            // 搜索文本内容变化
            searchKeyword = search_text;
            // 上报搜索文本埋点
            AddressTrack2.trackSearchText(poiSelectParam, search_text);
            // The city list is filtered only while its fragment is attached, i.e. after
            // showCityList has run.
            if (cityFragment != null && cityFragment.isAdded()) {
                cityFragment.filterView(type, search_text);
            }
        }

        @Override
        public void onPoiSelected(int i, PoiSelectParam param, String s) {
            // Stamps the current search session on the param before the bottom list sees it, and
            // stores the query on this page's own param.
            param.textSearchSessionID = searchSessionId;
            bottomAddressListView.setSearchParam(i, param, s);
            poiSelectParam.query = s;
        }

        @Override
        public void onCancel() {
            showCityList();
        }

        @Override
        public void clearSearch() {
            searchSessionId = SessionIdGenerator.generate(null);
            showAddressList();
        }

        @Override
        public void setSearchFocus(boolean has_focus, EditText editText) {
            // The keyboard opens only on gaining focus and only while attached.
            if (has_focus && isAdded()) {
                AddressUtil.showKeyboard(getActivity(), editText);
            }
        }
    };

    /**
     * Must be set before onViewCreated; it is handed to the bottom list there and not re-read.
     */
    public BottomAddressListViewContainer.MapSelectAddressEntranceListener mapSelectAddressEntranceListener;


    public BottomAddressListViewContainer.AddressSelectedListener addressSelectedListener;

    /**
     * Host callbacks: onReady at the end of onViewCreated, onBack and onCancel from the header
     * buttons.
     */
    interface DepartureConfirmNavigator {

        /**
         * 返回
         */
        void onBack();

        /**
         * 取消
         */
        void onCancel();


        void onReady();
    }
}
