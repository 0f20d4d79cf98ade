/*
 * Drives the address page as a PoiSelectController, with two request sources: when ViewStash holds
 * a PoiPresenter panel for the current searchType, search and searchWithQuery go through that
 * panel, otherwise through a PoiSearchModel built over PoiAddressRepository. Replies get their
 * search id stamped on every point, are tracked, and on the model path logged, before being pushed
 * to the PoiAddressView. Recommendation replies also refresh the common-address bar from the
 * response or from the per-uid cache. confirmPoi fetches detail for a point and, for addressType 3
 * or 4, passes the first result to selectPoi, which saves it before marking it selected.
 * loadCommonAddresses is a separate request that lists common points when any come back.
 */
package com.sdk.address.address.presenter;

import android.content.Context;

import com.didi.sdk.map.session.SessionState;
import com.sdk.address.R;
import com.sdk.address.ViewStash;
import com.sdk.address.address.model.PoiAddressRepository;
import com.sdk.address.address.model.PoiSearchModel;
import com.sdk.address.address.view.PoiAddressView;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.address.util.AddressLog;
import com.sdk.address.util.AddressTracker;
import com.sdk.address.util.CommonPoiConverter;
import com.sdk.address.util.MapApolloConfig;
import com.sdk.address.util.NetUtils;
import com.sdk.address.util.RecSugUtil;
import com.sdk.poibase.PoiPresenter;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.ResponseCallback;
import com.sdk.poibase.model.CommonAddressControlType;
import com.sdk.poibase.model.PoiCallback;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommon;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;

import java.io.IOException;
import java.util.ArrayList;

public class CommonAddressPresenter2 implements PoiSelectController {

    /**
     * Public so callers can reach it; every callback writes to it, and search and searchWithQuery
     * use it before any request is sent, so it must be non-null.
     */
    public PoiAddressView view;
    private PoiSearchModel model;
    /**
     * Picks which stashed panel is used; it stays -1 until setSearchType is called and is read on
     * every search, so changing it switches the source of the next request, not one already
     * running.
     */
    private int searchType = -1;

    public CommonAddressPresenter2(boolean blStore, Context context, PoiAddressView view) {
        // blStore and context only configure the repository, which is used whenever no panel is
        // stashed for searchType.
        model = new PoiAddressRepository(context, blStore);//控制器拥有数据的引用
        this.view = view;//控制器拥有view的引用
    }

    /**
     * 设置搜索类型
     */
    public void setSearchType(int type) {
        this.searchType = type;
    }
    /**
     * 首次启动地址页面请求推荐地址点。
     * 同时包括首次展示常用地址和推荐点列表。接收到推荐点列表后决定是否刷新常用地址。
     *
     * @param param 封装了搜索所需要的所有参数的对象
     */
    @Override
    public void search(final PoiSelectParam param) {
        // The list and tips are cleared first so old results are not visible while the reply is
        // pending.
        view.clearList();//清除数据
        view.showTips(null);//先屏蔽tips
        // wifiInfor is stored on the caller's param, so it stays set on that object after this
        // call.
        param.wifiInfor = RecSugUtil.getWifiInfoJson();//获取wifi信息
        long time = System.currentTimeMillis();//当前时间

        // 获取poi推荐面板
        PoiPresenter poiPanel = ViewStash.getInstance().getPoiPanel(searchType);
        // The panel is looked up on every call, so a panel stashed or removed between calls
        // changes which path the next search takes.
        if (poiPanel != null) {
            // The panel gets an empty query to fetch recommendations. Unlike the model path it
            // does not log, does not hide the empty view and does not call showContentView for a
            // non-empty list; content can still appear through handleRecommend when the
            // common-address bar is visible.
            poiPanel.search("", new PoiCallback<RpcRecSug>() {
                @Override
                public void onSuccess(RpcRecSug response) {
                    // A null response or any nonzero errno counts as a server error;
                    // handleRecommend runs before the list so the bar is settled first.
                    if (response != null && response.errno == 0) {
                        handleRecommend(param, response);//根据推荐点数据刷新常用地址
                        ArrayList<RpcPoi> poiList = response.rec_poi_list;
                        if (!CollectionUtil.isEmpty(poiList)) {

                            //封装地址表的search_id
                            for (RpcPoi rpcPoi : poiList) {
                                rpcPoi.searchId = response.search_id;//封装ID
                                if (rpcPoi.isBaseInforNotEmpty()) {
                                    rpcPoi.base_info.searchId = response.search_id;
                                }
                            }
                        }
                        view.showRecSug(true, response.getTrackParameter(), poiList);//初始化显示常用地址和推荐点
                        // An empty list is reported as a search error after showRecSug has already
                        // reset the list.
                        if (CollectionUtil.isEmpty(poiList)) {
                            handleSearchError(param, view
                                    .getString(R.string.poi_one_address_error_search));
                        }

                    } else {//resp为null或者errno不为0

                        handleSearchError(param, view
                                .getString(R.string.poi_one_address_fastframe_server_error_rec));
                    }
                }

                @Override
                public void onFailure(IOException e) {
                    // Network exceptions get the network message; any other IOException reuses the
                    // recommendation server-error message.
                    if (NetUtils.isNetworkException(e)) {

                        handleSearchError(param,
                                view.getString(R.string.poi_one_address_error_net));
                    } else {
                        handleSearchError(param, view
                                .getString(R.string.poi_one_address_fastframe_server_error_rec));
                    }
                }
            });
        } else {//实现了ResponseCallback接口
            model.getRecommend(param, new ResponseCallback() {

                @Override
                public void onSuccess(Object response) {//接收数据

                    handleSuccess((RpcRecSug) response);
                }

                public void handleSuccess(RpcRecSug response) {

                    // Same success rule as the panel path: null or nonzero errno goes to
                    // handleSearchError.
                    if (response != null && response.errno == 0) {

                        handleRecommend(param, response);//根据推荐点数据刷新常用地址

                        ArrayList<RpcPoi> poiList = response.rec_poi_list;
                        if (!CollectionUtil.isEmpty(poiList)) {

                            //封装地址表的search_id
                            for (RpcPoi rpcPoi : poiList) {
                                rpcPoi.searchId = response.search_id;//封装ID
                                if (rpcPoi.isBaseInforNotEmpty()) {
                                    rpcPoi.base_info.searchId = response.search_id;
                                }
                            }
                        }

                        // The reply is logged under the tag "recommend" after ids are stamped;
                        // only the model path logs.
                        AddressLog.log(response, "recommend");

                        //初始化显示常用地址和推荐点
                        view.setEmptyVisible(false);
                        view.showRecSug(true, response.getTrackParameter(), poiList);
                        // A non-empty list shows the content view, while an empty one is handled
                        // as a search error, which for addressType 2 reloads cached common
                        // addresses.
                        if (CollectionUtil.isEmpty(poiList)) {//列表是否为空
                            handleSearchError(param, view
                                    .getString(R.string.poi_one_address_error_search));//列表为空则显示错误
                        } else {
                            view.showContentView();
                        }
                    } else {//resp为null或者errno不为0

                        handleSearchError(param, view
                                .getString(R.string.poi_one_address_fastframe_server_error_rec));
                    }
                }


                @Override
                public void onFailure(IOException exception) {

                    if (NetUtils.isNetworkException(exception)) {

                        handleSearchError(param,
                                view.getString(R.string.poi_one_address_error_net));
                    } else {
                        handleSearchError(param, view
                                .getString(R.string.poi_one_address_fastframe_server_error_rec));
                    }
                }

            });
        }
    }


    //是否可见常用地址栏
    private boolean isCommonAddressVisible(PoiSelectParam param) {

        // commonAddressControlType overrides everything: SHOW gives true and HIDE gives false
        // whatever the addressType; any other value falls through to the rules below. Example:
        // HIDE with addressType 1 and hideHomeCompany false gives false; with no override,
        // addressType 2 and productid 30022 gives false, and addressType 1 with hideHomeCompany
        // true gives true only for productid 259.
        if (param.commonAddressControlType == CommonAddressControlType.SHOW_COMMON_ADDRESS_VIEW) {//强制显示常用地址
            return true;
        } else if (param.commonAddressControlType == CommonAddressControlType.HIDE_COMMON_ADDRESS_VIEW) {//强制隐藏常用地址
            return false;
        }

        if (param.addressType == 1 && !param.hideHomeCompany) {
            return true;
        }
        if (param.addressType == 1 && param.productid == 259) {
            return true;
        } else if ((param.addressType == 2 || param.addressType == 5)
                && param.productid != 30022
                && !param.isGlobalRequest) {
            return true;
        }
        return false;
    }

    /**
     * 处理推荐点请求数据，并更新常用地址栏
     */
    public void handleRecommend(PoiSelectParam param, RpcRecSug recomResponse) {

        // When the bar is hidden, refreshing is switched off and neither the cache nor the view's
        // common entries change.
        if (!isCommonAddressVisible(param)) {//是否可见常用地址栏
            view.setRefreshing(false);
            return;
        }

        // Home and company are used from the response when either is present. Otherwise the
        // cached copy for the uid is loaded and not overwritten.
        if (recomResponse.company_poi == null && recomResponse.home_poi == null) {//推荐点中公司和家都为空

            // param.getUserInfoCallback must be set, since its uid keys both this cache read and
            // the save below.
            RpcCommon response = model.loadCommon(param.getUserInfoCallback.getUid());
            view.setRefreshing(true);
            showCommonAddresses(response);//刷新常用地址

        } else {//公司或家不为空
            RpcCommon response = CommonPoiConverter.convert(view, recomResponse);//封装常用地址栏
            // The converted reply is saved under the uid before it is shown, so later loadCommon
            // calls in this method and in handleSearchError read back what this reply carried.
            model.saveCommon(param.getUserInfoCallback.getUid(), response);
            view.setRefreshing(true);
            showCommonAddresses(response);//刷新常用地址
        }

    }

    /**
     * 显示错误信息，终点页时刷新常用地址
     */
    public void handleSearchError(PoiSelectParam param, String msg) {

        // Always shows the message first; only addressType 2 without hideHomeCompany also reloads
        // cached common addresses and shows loading. Example: addressType 5 stops after the
        // message even though the bar may be visible for it.
        view.showResult(false, msg);
        if (param.addressType != 2
                || param.hideHomeCompany) {

            return;
        }

        RpcCommon response = model.loadCommon(param.getUserInfoCallback.getUid());
        view.setRefreshing(true);
        showCommonAddresses(response);//刷新常用地址
        view.showLoading();//显示进度条
    }

    /**
     * 地址选择页面获得焦点时根据输入搜索
     * 包括输入文字时自动搜索和用户点击确定键后搜索
     * 类似于search但不更新常用地址栏
     */
    @Override
    public void searchWithQuery(final PoiSelectParam param, final String query, boolean mansearch) {

        // query and mansearch are written into the shared param; mansearch true becomes "1". The
        // model path reads them from param, while the panel path receives only query.
        param.query = query;
        param.mansearch = mansearch ? "1" : "0";
        view.clearList();
        // Refreshing is switched off because suggestions never update the common-address bar.
        view.setRefreshing(false);
        long time = System.currentTimeMillis();

        // 获取poi推荐面板
        PoiPresenter poiPanel = ViewStash.getInstance().getPoiPanel(searchType);
        // Same panel lookup as search, so both methods always use the same source for a given
        // searchType.
        if (poiPanel != null) {
            poiPanel.search(query, new PoiCallback<RpcRecSug>() {
                @Override
                public void onSuccess(RpcRecSug response) {

                    // Emptiness here is judged by rec_poi_list, and an empty reply only hides
                    // loading: there is no removePoi call or logo update on this path.
                    if (response == null || CollectionUtil.isEmpty(response.rec_poi_list)) {
                        view.hideLoading();//poiList为空时 隐藏进度条
                        return;
                    }
                    // On both paths tracking runs only for non-empty replies, after the emptiness
                    // check.
                    AddressTracker.trackQueryInput(param, query, response.search_id);//搜索点击打点

                    ArrayList<RpcPoi> poiList = response.rec_poi_list;
                    if (!CollectionUtil.isEmpty(poiList)) {

                        for (RpcPoi rpcPoi : poiList) {
                            rpcPoi.searchId = response.search_id;//每个点都附加上search_id
                            if (rpcPoi.isBaseInforNotEmpty()) {
                                rpcPoi.base_info.searchId = response.search_id;
                            }
                        }
                    }
                    view.showContentView();//显示内容
                    // Footer and tips are only set when tips_info is present; otherwise their
                    // earlier state is kept.
                    if (response.tips_info != null) {//显示气泡提示
                        view.setFooterVisible(true);
                        view.showTips(response.tips_info);
                    }
                    view.setLoadMore(true);//显示加载更多
                    view.showRecSug(false, response.getTrackParameter(), poiList);//更新当前视图
                }

                @Override
                public void onFailure(IOException e) {
                    // Failure disables load-more and shows the message; unlike the model path it
                    // does not reset the logo or call removePoi.
                    view.setLoadMore(false);//搜索失败 则不显示加载更多
                    if (NetUtils.isNetworkException(e)) {

                        showError(view.getString(R.string.poi_one_address_error_net));
                    } else {
                        showError(view
                                .getString(R.string.poi_one_address_fastframe_server_error_sug));
                    }
                }

                private void showError(String msg) {

                    view.showResult(false, msg);
                }
            });
        } else {// 实现接口，接收服务器返回内容
            model.searchPoi(param, new ResponseCallback() {

                @Override
                public void onSuccess(Object response) {
                    handleSuccess((RpcRecSug) response);
                }

                public void handleSuccess(RpcRecSug response) {

                    // Runs for every reply, passing the provider logo, or an empty string for a
                    // null response, before the emptiness check.
                    view.showError(response == null ? "" : response.data_provider_logo);//根据返回结果设置数据提供方logo

                    // An empty reply hides loading and calls removePoi(2); success ends with
                    // removePoi(0) and failure calls removePoi(1), so each outcome sends its own
                    // code.
                    if (RecSugUtil.isRecSugEmpty(response)) {
                        view.hideLoading();
                        view.removePoi(2);
                    } else {
                        //检索打点
                        AddressTracker.trackQueryInput(param, query, response.search_id);//搜索点击打点
                        ArrayList<RpcPoi> poiList = response.result;
                        if (!CollectionUtil.isEmpty(poiList)) {

                            for (RpcPoi rpcPoi : poiList) {
                                rpcPoi.searchId = response.search_id;//每个点都附加上search_id
                                if (rpcPoi.isBaseInforNotEmpty()) {
                                    rpcPoi.base_info.searchId = response.search_id;
                                }
                            }
                        }

                        // Logged under the tag "suggest" after ids are stamped; the panel path
                        // does not log.
                        AddressLog.log(response, "suggest");//检索详情日志
                        view.showContentView();//显示内容

                        if (response.tips_info != null) {
                            view.setFooterVisible(true);
                            view.showTips(response.tips_info);
                        }
                        view.setLoadMore(true);
                        boolean emptyPOI = false;
                        // The empty view is shown beside results only when all five hold: the
                        // destination map entrance flag on param, the dropoff-confirm switch in
                        // MapApolloConfig, addressType 2, a non-global request, and a session
                        // label other than "en-US". Example: addressType 2 with label "en-US"
                        // gives false.
                        if (param.isDispalyDestinationMapEntranceV6
                                && MapApolloConfig.isDropoffConfirmEntranceEnabled()
                                && param.addressType == 2
                                && !param.isGlobalRequest
                                && !"en-US".equals(SessionState.getInstance().getLabel())) {
                            emptyPOI = true;
                        }
                        view.setEmptyVisible(emptyPOI);
                        view.showRecSug(false, response.getTrackParameter(), poiList);
                        view.removePoi(0);
                    }
                }


                @Override
                public void onFailure(IOException exception) {

                    // The logo is reset to an empty string and load-more disabled before the
                    // message is shown.
                    view.showError("");
                    view.setLoadMore(false);
                    if (NetUtils.isNetworkException(exception)) {

                        showError(view.getString(R.string.poi_one_address_error_net));
                    } else {
                        showError(view
                                .getString(R.string.poi_one_address_fastframe_server_error_sug));
                    }
                }

                private void showError(String msg) {

                    view.showResult(false, msg);
                    view.removePoi(1);
                }
            });
        }
    }

    /**
     * 获取所选点的详情：公司/家类型时保存该点，否则刷新选中点
     *
     * @param param
     * @param poi
     */
    @Override
    public void confirmPoi(PoiSelectParam param, final RpcPoi poi) {
        // Requests detail for the point; only the first entry of result is used, and the original
        // searchId is copied onto it so the chosen point keeps its link to the search.
        model.getPoiRecommend(param, poi, new ResponseCallback() {

            @Override
            public void onSuccess(Object response) {

                handleSuccess((RpcRecSug) response);
            }

            public void handleSuccess(RpcRecSug response) {

                // A null or empty result only hides loading; no message is shown.
                if (response == null || CollectionUtil.isEmpty(response.result)) {
                    view.hideLoading();//隐藏进度条
                    return;
                }

                RpcPoi result = response.result.get(0);
                result.searchId = poi.searchId;

                // addressType 3 or 4 goes on to selectPoi, which saves before marking the point;
                // any other type puts the detail point in selected slot 1 at once.
                if (param.addressType == 3
                        || param.addressType == 4) {
                    selectPoi(param, result);
                } else {
                    view.updatePoi(1, result);//设置选中状态
                }
            }

            @Override
            public void onFailure(IOException exception) {
                // Network exceptions get the network message, others the suggestion server-error
                // message, written to the result area.
                if (NetUtils.isNetworkException(exception)) {
                    showError(view.getString(R.string.poi_one_address_error_net));
                } else {
                    showError(view
                            .getString(R.string.poi_one_address_fastframe_server_error_sug));
                }

            }

            private void showError(String msg) {

                view.showResult(false, msg);
            }
        });
    }


    /**
     * 刷新常用地址栏
     */
    private void showCommonAddresses(RpcCommon response) {

        // Both slots are reset with null first, so a null, nonzero-errno or empty response leaves
        // the bar empty. Items are matched by name against localized resource strings: a home-name
        // match goes to addCommonPoi, a company-name match to removeCommonPoi, and null or
        // unmatched items are skipped.
        view.showContentView();//显示内容
        view.addCommonPoi(null);
        view.removeCommonPoi(null);

        if (response != null
                && response.errno == 0
                && !CollectionUtil.isEmpty(response.commonAddresses)) {

            for (RpcCommonPoi item : response.commonAddresses) {
                if (item != null
                        && view.getString(R.string.poi_one_address_home_param).equals(item.name)) {

                    view.addCommonPoi(item);
                } else if (item != null && view.getString(R.string.poi_one_address_company_param)
                        .equals(item.name)) {

                    view.removeCommonPoi(item);
                }
            }
        }
    }

    /**
     * 保存公司/家地址，成功后刷新选中点
     */
    @Override
    public void selectPoi(final PoiSelectParam param, final RpcPoi poi) {

        // Returns without any request unless addressType is 3 or 4, so direct calls for other
        // types have no effect.
        if (param.addressType != 3 && param.addressType != 4) {

            return;
        }

        view.showProgressDialog(view.getString(R.string.poi_one_address_waiting), true);//开启进度条
        // Success dismisses the dialog and marks the poi passed in as selected in slot 1; the
        // returned RpcCommon is not read.
        model.saveSelectedPoi(param, poi, new ResponseCallback() {//保存所选择的poi
            @Override
            public void onSuccess(Object response) {

                handleCommon((RpcCommon) response);
            }

            public void handleCommon(RpcCommon response) {
                view.dismissProgressDialog();
                view.updatePoi(1, poi);
            }

            @Override
            public void onFailure(IOException exception) {

                // The dialog is dismissed on failure too, and the error goes to a toast rather
                // than the result area.
                view.dismissProgressDialog();
                if (NetUtils.isNetworkException(exception)) {
                    view.showToastError(view
                            .getString(R.string.poi_one_address_error_net));
                } else {
                    view.showToastError(view.getString(R.string.poi_one_address_error_message));
                }
            }
        });
    }


    /**
     * Sets isNeedCommon to 1 on the caller's param, where it stays afterwards, then lists
     * common_poi only when at least one entry comes back; a null reply, an empty list or a failure
     * leaves the view unchanged.
     */
    public void loadCommonAddresses(PoiSelectParam param) {

        param.isNeedCommon = 1;
        model.getRecommendWithCallback(param, new PoiCallback<RpcRecSug>() {

            @Override
            public void onSuccess(RpcRecSug response) {
                if (response != null && response.common_poi != null && response.common_poi.size() > 0) {
                    view.showPoiList(response.common_poi);
                }
            }

            @Override
            public void onFailure(IOException e) {

            }
        });
    }

    public void onPoiSelected(PoiSelectParam param, RpcPoi poi) {

    }
}
