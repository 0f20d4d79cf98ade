/*
 * Drives the address selection page by sending recommendation, keyword search, detail and save
 * requests through a PoiSearchModel built over PoiAddressRepository, then pushing each result or
 * error into the PoiAddressView it was given. search fetches recommended points and, when the
 * common-address bar is allowed, refreshes that bar from the response or from the cache keyed by
 * the user's uid. searchWithQuery lists suggestions for typed text and leaves the bar alone.
 * selectPoi fetches detail for a chosen point and, for addressType 3 or 4, hands the first result
 * to confirmPoi, which saves it before the view marks it selected. All view updates happen inside
 * asynchronous callbacks that read and write the same param object the caller passed in.
 */
package com.sdk.address.address.presenter;

import android.content.Context;

import com.sdk.address.R;
import com.sdk.address.address.confirm.destination.DestinationConfirmTrack;
import com.sdk.address.address.model.PoiAddressRepository;
import com.sdk.address.address.model.PoiSearchModel;
import com.sdk.address.address.view.PoiAddressView;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.address.util.CommonPoiConverter;
import com.sdk.address.util.NetUtils;
import com.sdk.address.util.RecSugUtil;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.ResponseCallback;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommon;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 地址选择页面的控制
 * 处理搜索、常用地址、选择地址等状态下的逻辑，
 * 处理后将更新结果回传给View
 */
public class AddressPresenter2 implements PoiSelectPresenter {

    /**
     * Every callback below writes to this view, and search and searchWithQuery dereference it
     * before any request starts, so it must be non-null from construction on.
     */
    public PoiAddressView view;
    private PoiSearchModel model;

    /**
     * blStore and context are only passed on to PoiAddressRepository; the presenter keeps no state
     * besides the view and the model, so one instance can serve repeated requests.
     */
    public AddressPresenter2(boolean blStore, Context context, PoiAddressView view) {
        model = new PoiAddressRepository(context, blStore);//控制器拥有数据的引用
        this.view = view;//控制器拥有view的引用
    }

    /**
     * 首次启动地址页面请求推荐地址点。
     * 同时包括首次展示常用地址和推荐点列表。接收到推荐点列表后决定是否刷新常用地址。
     *
     * @param param 封装了搜索所需要的所有参数的对象
     */
    @Override
    public void search(final PoiSelectParam param) {
        // The list and tips are cleared before the request, so old results are not visible while
        // waiting for the reply.
        view.clearList();//清除数据
        view.showTips(null);//先屏蔽tips
        // wifiInfor is written onto the caller's param object, so it goes out with this request
        // and stays set on that object afterwards.
        param.wifiInfor = RecSugUtil.getWifiInfoJson();//获取wifi信息
        long time = System.currentTimeMillis();//当前时间
        //实现了ResponseCallback接口
        model.getRecommend(param, new ResponseCallback() {

            @Override
            public void onSuccess(Object response) {//接收数据

                handleSuccess((RpcRecSug) response);
            }

            public void handleSuccess(RpcRecSug response) {

                // A null response or any nonzero errno is treated as a server error; on success
                // handleRecommend runs first, so the common-address bar is settled before the
                // recommendation list is shown.
                if (response != null && response.errno == 0) {

                    handleRecommend(param, response);//推荐点数据

                    ArrayList<RpcPoi> poiList = response.rec_poi_list;
                    if (!CollectionUtil.isEmpty(poiList)) {

                        // Each point gets the reply's search_id, and so does its base info when
                        // present; selectPoi later copies this id onto the detail result, which
                        // keeps the chosen point linked to this search.
                        for (RpcPoi rpcPoi : poiList) {
                            rpcPoi.searchId = response.search_id;//封装ID
                            if (rpcPoi.isBaseInforNotEmpty()) {
                                rpcPoi.base_info.searchId = response.search_id;
                            }
                        }
                    }


                    // showRecSug is called even with an empty list so the list is reset; an empty
                    // list is then reported through handleSearchError instead of showing the
                    // content view.
                    view.showRecSug(true, response.getTrackParameter(), poiList);
                    if (CollectionUtil.isEmpty(poiList)) {
                        handleSearchError(param, view
                                .getString(R.string.poi_one_address_error_search));
                    } else {
                        view.showContentView();
                    }
                } else {

                    handleSearchError(param, view
                            .getString(R.string.poi_one_address_fastframe_server_error_rec));
                }
            }


            @Override
            public void onFailure(IOException exception) {

                // Network exceptions get the network message; any other IOException reuses the
                // recommendation server-error message.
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

   //是否可见常用地址栏
    private boolean isCommonAddressVisible(PoiSelectParam param) {
        // Trace: addressType 1 with hideHomeCompany false gives true; addressType 1 with
        // hideHomeCompany true gives true only for productid 259; addressType 2 or 5 gives true
        // unless productid is 30022 or the request is global; every other type gives false.
        if (param.addressType == 1 && !param.hideHomeCompany) {
            return true;
        }
        if(param.addressType == 1 && param.productid == 259) {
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

        // When the bar is not visible, refreshing is switched off and neither the cache nor the
        // view's common entries are touched.
        if (!isCommonAddressVisible(param)) {
            view.setRefreshing(false);
            return;
        }

        // Home and company are used from the response when either is present. If both are null,
        // the cached copy for the uid is loaded and the response is not saved.
        if (recomResponse.company_poi == null && recomResponse.home_poi == null) {

            // param.getUserInfoCallback must be set, since its uid keys both this cache read and
            // the save below.
            RpcCommon response = model.loadCommon(param.getUserInfoCallback.getUid());
            view.setRefreshing(true);
            showCommonAddresses(response);

        } else {
            RpcCommon response = CommonPoiConverter.convert(view, recomResponse);//封装常用地址栏
            // At least one field is present here, so the converted result overwrites the cached
            // common addresses for this uid before it is shown.
            model.saveCommon(param.getUserInfoCallback.getUid(), response);
            view.setRefreshing(true);
            showCommonAddresses(response);
        }

    }


    /**
     * Always shows the failure message first; only addressType 2 without hideHomeCompany also
     * falls back to the cached common addresses and shows loading. For example, addressType 5
     * stops after the message even though isCommonAddressVisible can be true for it.
     */
    public void handleSearchError(PoiSelectParam param, String msg) {

        view.showResult(false, msg);
        if (param.addressType != 2
                || param.hideHomeCompany) {

            return;
        }

        RpcCommon response = model.loadCommon(param.getUserInfoCallback.getUid());
        view.setRefreshing(true);
        showCommonAddresses(response);
        view.showLoading();
    }

    /**
     * 地址选择页面获得焦点时根据输入搜索
     * 包括输入文字时自动搜索和用户点击确定键后搜索
     * 类似于search但不更新常用地址栏
     */
    @Override
    public void searchWithQuery(PoiSelectParam param, final String query, boolean mansearch) {

        // query and mansearch are written into the shared param, which the model reads for this
        // request; mansearch true becomes "1" and false "0".
        param.query = query;
        param.mansearch = mansearch ? "1" : "0";
        view.clearList();
        // Refreshing is switched off because this path never updates the common-address bar.
        view.setRefreshing(false);

        model.searchPoi(param, new ResponseCallback() {

            @Override
            public void onSuccess(Object response) {

                handleSuccess((RpcRecSug) response);
            }

            public void handleSuccess(RpcRecSug response) {

                // Runs for every reply, empty or not, passing the provider logo, or an empty
                // string when the response is null.
                view.showError(response == null ? "" : response.data_provider_logo);

                // Tracking happens before the emptiness check, so empty replies are tracked too,
                // with an empty search id when the response is null.
                DestinationConfirmTrack.trackQueryInputClick(param, query, response!=null?response.search_id:"");

                // An empty reply hides loading and calls removePoi(2); a non-empty reply ends with
                // removePoi(0) and a failure calls removePoi(1), so each outcome sends the view
                // its own code.
                if (RecSugUtil.isRecSugEmpty(response)) {

                    view.hideLoading();
                    view.removePoi(2);
                } else {

                    ArrayList<RpcPoi> poiList = response.result;
                    if (!CollectionUtil.isEmpty(poiList)) {

                        for (RpcPoi rpcPoi : poiList) {
                            rpcPoi.searchId = response.search_id;
                            if (rpcPoi.isBaseInforNotEmpty()) {
                                rpcPoi.base_info.searchId = response.search_id;
                            }
                        }
                    }

                    view.showContentView();

                    // Footer and tips are only set when tips_info is present; otherwise their
                    // earlier state is left as it was.
                    if (response.tips_info != null) {
                        view.setFooterVisible(true);
                        view.showTips(response.tips_info);
                    }
                    view.setLoadMore(true);
                    view.showRecSug(false, response.getTrackParameter(), poiList);

                    view.removePoi(0);
                }
            }


            @Override
            public void onFailure(IOException exception) {

                // On failure the logo is reset to an empty string and load-more is disabled before
                // the message appears.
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

    /**
     * 获取所选点的详情：公司/家类型时保存该点，否则刷新选中点
     */
    @Override
    public void selectPoi(final PoiSelectParam param, final RpcPoi poi) {
        // Requests detail for the chosen point; only the first entry of result is used, and the
        // original point's searchId is copied onto it so the link to the search survives the
        // detail lookup.
        model.getPoiRecommend(param, poi, new ResponseCallback() {

            @Override
            public void onSuccess(Object response) {

                handleSuccess((RpcRecSug) response);
            }

            public void handleSuccess(RpcRecSug response) {

                // A null or empty result only hides loading, and no message is shown.
                if (response == null || CollectionUtil.isEmpty(response.result)) {


                    view.hideLoading();


                    return;
                }

                RpcPoi result = response.result.get(0);
                result.searchId = poi.searchId;

                // For addressType 3 or 4 the view is updated only after confirmPoi's save
                // succeeds; for any other type the detail point goes into selected slot 1 at once.
                if (param.addressType == 3
                        || param.addressType == 4) {
                    confirmPoi(param, result);
                } else {
                    view.updatePoi(1, result);
                }
            }

            @Override
            public void onFailure(IOException exception) {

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
     * 刷新常用地址布局
     */
    private void showCommonAddresses(RpcCommon response) {

        // Both slots are first reset with null, so a null, nonzero-errno or empty response leaves
        // the bar empty. Items are matched by name against localized resource strings: a home-name
        // match goes to addCommonPoi, a company-name match to removeCommonPoi, and null or other
        // items are skipped.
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
    public void confirmPoi(final PoiSelectParam param, final RpcPoi poi) {
        // Returns without any request unless addressType is 3 or 4, so direct calls for other
        // types do nothing.
        if (param.addressType != 3 && param.addressType != 4) {

            return;
        }

        view.showProgressDialog(view.getString(R.string.poi_one_address_waiting), true);//开启进度条
        // The reply body is never inspected: any success dismisses the dialog and marks the poi
        // passed in, not a returned copy, as selected in slot 1.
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

                // The dialog is dismissed on both paths; failures show a toast instead of writing
                // to the result area.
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
}
