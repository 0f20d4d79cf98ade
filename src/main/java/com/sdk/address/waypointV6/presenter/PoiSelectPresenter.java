/*
 * Feeds an address list view from two asynchronous requests on a PoiSearchModel backed by
 * PoiAddressRepository: recommend asks for suggested addresses with no query, and suggest searches
 * with typed text. Each request first clears the list. Its callback then stamps the response
 * search_id on every returned poi, logs the result, and pushes pois, tips and loading state to
 * PoiAddressView. NetUtils.isNetworkException splits failures into a network message or a server
 * message. When the param asks for common addresses, recommend shows home and company entries from
 * the fresh response or from a cache keyed by user id, on success and on error.
 */
package com.sdk.address.waypointV6.presenter;

import android.content.Context;

import com.didi.sdk.map.session.SessionState;
import com.sdk.address.R;
import com.sdk.address.address.model.PoiAddressRepository;
import com.sdk.address.address.model.PoiSearchModel;
import com.sdk.address.address.view.PoiAddressView;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.address.util.AddressLog;
import com.sdk.address.util.CommonPoiConverter;
import com.sdk.address.util.MapApolloConfig;
import com.sdk.address.util.NetUtils;
import com.sdk.address.util.RecSugUtil;
import com.sdk.address.waypointV6.track.WayPointLog;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.ResponseCallback;
import com.sdk.poibase.model.CommonAddressControlType;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommon;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.recsug.TipsInfo;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 点搜索功能Presenter类
 */
public class PoiSelectPresenter implements WayPointAddressPresenter {

    public PoiAddressView view;
    /**
     * Repository for recommend, suggest and the per-user common-address cache.
     */
    private PoiSearchModel dataSource;

    public PoiSelectPresenter(boolean showMapEntry, Context context, PoiAddressView view) {
        // showMapEntry goes only to the repository.
        this.dataSource = new PoiAddressRepository(context, showMapEntry);
        this.view = view;
    }

    @Override
    public void recommend(PoiSelectParam param) {
        view.clearList();
        view.showTips((TipsInfo) null);
        // Wifi info is written onto the caller's param on each call, replacing any earlier value.
        param.wifiInfor = RecSugUtil.getWifiInfoJson();
        dataSource.getRecommend(param, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                handleRecSug((RpcRecSug) response);
            }

            /**
             * 接口返回处理
             */
            public void handleRecSug(RpcRecSug recSugResult) {
                // errno 0 means success; a null result or any other errno gets the server-error
                // message.
                if (recSugResult != null && recSugResult.errno == 0) {
                    //处理常用地址
                    showCommonAddressResult(param, recSugResult);
                    //追加searchid
                    ArrayList<RpcPoi> pois = recSugResult.rec_poi_list;
                    // Copies search_id onto each poi and, when base info exists, onto its
                    // base_info as well.
                    if (!CollectionUtil.isEmpty(pois)) {
                        for (RpcPoi poi : pois) {
                            poi.searchId = recSugResult.search_id;
                            if (poi.isBaseInforNotEmpty()) {
                                poi.base_info.searchId = recSugResult.search_id;
                            }
                        }
                    }
                    RpcRecSug rpcRecSug = recSugResult;
                    AddressLog.log(rpcRecSug, "recommend");
                    view.setEmptyVisible(false);
                    view.showRecSug(true, recSugResult.getTrackParameter(), pois);
                    // A successful but empty list still shows the error message, which also
                    // reloads cached common addresses.
                    if (CollectionUtil.isEmpty(pois)) {
                        String msg = view.getString(R.string.poi_one_address_error_search);
                        showSearchError(param, msg);
                    } else {
                        view.showContentView();
                    }
                } else {
                    String rpcCommonError = view.getString(R.string.poi_one_address_fastframe_server_error_rec);
                    showSearchError(param, rpcCommonError);
                }
            }

            @Override
            public void onFailure(IOException ex) {
                if (NetUtils.isNetworkException(ex)) {
                    String rpcCommonError = view.getString(R.string.poi_one_address_error_net);
                    showSearchError(param, rpcCommonError);
                } else {
                    String rpcCommonError = view.getString(R.string.poi_one_address_fastframe_server_error_rec);
                    showSearchError(param, rpcCommonError);
                }
            }
        });
    }

    //判断是否显示常用地址
    private boolean isCommonAddressShown(PoiSelectParam param) {
        // Only SHOW_COMMON_ADDRESS_VIEW enables common addresses; any other control type hides
        // them.
        return param.commonAddressControlType == CommonAddressControlType.SHOW_COMMON_ADDRESS_VIEW;
    }

    //接口返回后的常用地址处理
    public void showCommonAddressResult(PoiSelectParam param, RpcRecSug recSugResult) {
        if (isCommonAddressShown(param)) {
            // Fresh common addresses are used and saved when company or home is present;
            // otherwise the cached copy for this uid is shown.
            if (recSugResult.company_poi != null || recSugResult.home_poi != null) {
                RpcCommon rpcCommon = CommonPoiConverter.convert(view, recSugResult);
                // getUserInfoCallback must be set whenever common addresses are enabled, since its
                // uid keys the cache.
                dataSource.saveCommon(param.getUserInfoCallback.getUid(), rpcCommon);
                view.setRefreshing(true);
                showCommonAddresses(rpcCommon);
            } else {
                RpcCommon rpcCommon = dataSource.loadCommon(param.getUserInfoCallback.getUid());
                view.setRefreshing(true);
                showCommonAddresses(rpcCommon);
            }
        } else {
            // With common addresses disabled, only refreshing is turned off and the response's
            // home and company are ignored.
            view.setRefreshing(false);
        }
    }

    //接口返回错误之后的常用地址处理
    public void showSearchError(PoiSelectParam param, String msg) {
        // Used for failures and for empty recommend results; common addresses come only from the
        // cache, since no fresh response is available here.
        view.showResult(false, msg);
        if (isCommonAddressShown(param)) {
            RpcCommon rpcCommon = dataSource.loadCommon(param.getUserInfoCallback.getUid());
            view.setRefreshing(true);
            showCommonAddresses(rpcCommon);
            view.showLoading();
        }
    }

    @Override
    public void suggest(final PoiSelectParam param, final String query, boolean isSelectCity) {
        // query and mansearch are written onto the shared param and stay on it for later calls;
        // mansearch is "1" when the search comes from city selection, else "0".
        param.query = query;
        param.mansearch = isSelectCity ? "1" : "0";
        view.clearList();
        view.setRefreshing(false);
        dataSource.searchPoi(param, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                handleSugResult((RpcRecSug) response);
            }

            /**
             * 接口返回处理
             */
            public void handleSugResult(RpcRecSug suggestResult) {
                if (suggestResult == null) {
                    // showError receives an empty string without a result, otherwise the provider
                    // logo.
                    view.showError("");
                } else {
                    view.showError(suggestResult.data_provider_logo);
                }
                // An empty result only hides loading; the list stays cleared from the start of the
                // call.
                if (RecSugUtil.isRecSugEmpty(suggestResult)) {
                    view.hideLoading();
                    view.removePoi(2);
                } else {
                    WayPointLog.trackSuggest(param, query, suggestResult.search_id);
                    //追加searchid
                    if (!CollectionUtil.isEmpty(suggestResult.result)) {
                        for (RpcPoi poi : suggestResult.result) {
                            poi.searchId = suggestResult.search_id;
                            if (poi.isBaseInforNotEmpty()) {
                                poi.base_info.searchId = suggestResult.search_id;
                            }
                        }
                    }
                    AddressLog.log(suggestResult, "suggest");
                    view.showContentView();
                    if (suggestResult.tips_info != null) {
                        view.setFooterVisible(true);
                        view.showTips(suggestResult.tips_info);
                    }
                    view.setLoadMore(true);
                    boolean visible = false;
                    // The map entry shows only when the param asks for it, the remote switch is on
                    // and the session label is not en-US; with label en-US it stays hidden even if
                    // both flags are true.
                    if (param.isDispalyDestinationMapEntranceV6
                            && MapApolloConfig.isDropoffConfirmEntranceEnabled()
                            && !"en-US".equals(SessionState.getInstance().getLabel())) {
                        visible = true;
                    }
                    view.setEmptyVisible(visible);
                    view.showRecSug(false, suggestResult.getTrackParameter(), suggestResult.result);
                    view.removePoi(0);
                }

            }

            @Override
            public void onFailure(IOException ex) {
                // Failures clear the provider logo and turn off load-more before the message is
                // chosen.
                view.showError("");
                view.setLoadMore(false);
                if (NetUtils.isNetworkException(ex)) {
                    handleError(view.getString(R.string.poi_one_address_error_net));
                } else {
                    handleError(view.getString(R.string.poi_one_address_fastframe_server_error_sug));
                }
            }

            private void handleError(String msg) {
                view.showResult(false, msg);
                view.removePoi(1);
            }
        });
    }

    //增加常用地址
    private void showCommonAddresses(RpcCommon rpcCommon) {
        // Each view call is made first with null and again only for a matching entry, so a null,
        // failed or empty RpcCommon leaves both with null.
        view.showContentView();
        view.addCommonPoi((RpcCommonPoi) null);
        view.removeCommonPoi(null);
        if (rpcCommon != null && rpcCommon.errno == 0 && !CollectionUtil.isEmpty(rpcCommon.commonAddresses)) {
            for (RpcCommonPoi commonPoi : rpcCommon.commonAddresses) {
                // Entries match by name against localized strings: the home string goes to
                // addCommonPoi and the company string to removeCommonPoi; other names and null
                // entries are skipped.
                if (commonPoi != null && view.getString(R.string.poi_one_address_home_param).equals(commonPoi.name)) {
                    view.addCommonPoi(commonPoi);
                } else if (commonPoi != null && view.getString(R.string.poi_one_address_company_param).equals(commonPoi.name)) {
                    view.removeCommonPoi(commonPoi);
                }
            }
        }
    }
}
