/*
 * Drives an address-picking screen. It fetches recommendations and text suggestions, stamps each
 * returned POI with its reply's search id, records timing and errors through AddressTrack, and
 * pushes the results into a PoiAddressView. A request goes to the PoiPresenter that ViewStash
 * holds for the city set by showState when there is one, and to an AddressRepository otherwise, so
 * showState must run before loading for the panel path to be taken. Home and company entries come
 * from the recommendation reply or, when it has neither, from the model's per-uid cache, and
 * updateCommonAddresses redraws them. Selecting a POI fetches a fuller record, which address types
 * 3 and 4 also save before it is shown.
 */
package com.sdk.address.address.presenter;

import android.content.Context;

import com.sdk.address.R;
import com.sdk.address.ViewStash;
import com.sdk.address.address.AddressTrack;
import com.sdk.address.address.model.AddressRepository;
import com.sdk.address.address.model.AddressRequestModel;
import com.sdk.address.address.view.PoiAddressView;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.address.util.AddressLog;
import com.sdk.address.util.CommonPoiConverter;
import com.sdk.address.util.NetUtils;
import com.sdk.address.util.RecSugUtil;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.PoiPresenter;
import com.sdk.poibase.ResponseCallback;
import com.sdk.poibase.model.CommonAddressControlType;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommon;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.PoiCallback;

import java.io.IOException;
import java.util.ArrayList;

public class AddressPresenter implements AddressCallback {

    /**
     * Built in the constructor as an AddressRepository. It serves both the network requests and
     * the per-uid cache of common addresses.
     */
    private AddressRequestModel model;

    public PoiAddressView view;

    /**
     * Stays -1 until showState is called. Every load and search uses it as the key for looking up
     * a PoiPresenter in ViewStash.
     */
    private int cityId = -1;

    public AddressPresenter(boolean netEnable, Context context, PoiAddressView view) {
        model = new AddressRepository(context, netEnable);
        this.view = view;
    }

    @Override
    public void showState(int cityId) {
        this.cityId = cityId;
    }

    /**
     * The query in param is not used. It stores null for the current uid through saveCommon, then
     * redraws the home/company area empty, because updateCommonAddresses stops right after
     * clearing when it gets null.
     */
    @Override
    public void search(AddressParam param) {
        model.saveCommon(param.getUserInfoCallback.getUid(), null);
        updateCommonAddresses(null);
    }

    /**
     * Loads the recommendation list with an empty query. Both branches treat replies the same way:
     * a null reply or a nonzero errno is a service error; otherwise common addresses are
     * refreshed, search ids are stamped and the list is shown, and an empty list is reported as no
     * result. Only the repository branch also logs the reply and calls showContentView for a
     * non-empty list.
     */
    @Override
    public void loadCommonAddresses(AddressParam param) {
        // 清空已有数据
        view.clearList();
        // 重置提示
        view.showTips(null);
        // 加载 WIFI 信息
        param.wifiInfor = RecSugUtil.getWifiInfoJson();
        // Start time for the latency passed to trackRecommend as a millisecond string, so a reply
        // after 350 ms is tracked as "350".
        final long startTime = System.currentTimeMillis();
        // Null when no panel is registered for cityId, which includes -1 before showState. Null
        // selects the repository path below.
        final PoiPresenter poiPresenter = ViewStash.getInstance().getPoiPanel(cityId);
        if (poiPresenter != null) {
            poiPresenter.search("", new PoiCallback<RpcRecSug>() {
                @Override
                public void onSuccess(RpcRecSug response) {
                    // Rejected before any field is read, because updateCommonAddress below
                    // dereferences the reply without a null check.
                    if (response == null || response.errno != 0) {
                        AddressTrack.trackError(param, false, AddressTrack.ErrorType.service_abnormal);
                        showRecommendError(param, view.getString(R.string.poi_one_address_fastframe_server_error_rec));
                        return;
                    }
                    AddressTrack.trackRecommend(param, response, String.valueOf((System.currentTimeMillis() - startTime)));
                    // 更新常用地址（带更新缓存）
                    updateCommonAddress(param, response);
                    // 推荐列表
                    final ArrayList<RpcPoi> rec_poi_list = response.rec_poi_list;
                    if (!CollectionUtil.isEmpty(rec_poi_list)) {
                        for (RpcPoi rpcPoi : rec_poi_list) {
                            // Each POI, and its base_info when isBaseInforNotEmpty holds, gets the
                            // reply's search_id, so later selection and tracking can be tied to
                            // this search.
                            rpcPoi.searchId = response.search_id;
                            if (rpcPoi.isBaseInforNotEmpty()) {
                                rpcPoi.base_info.searchId = response.search_id;
                            }
                        }
                    }
                    // The list is shown even when empty, so an empty reply still replaces the list
                    // before the no-result error appears.
                    view.showRecSug(true, response.getTrackParameter(), rec_poi_list);
                    if (CollectionUtil.isEmpty(rec_poi_list)) {
                        AddressTrack.trackError(param, false, AddressTrack.ErrorType.no_result);
                        showRecommendError(param, view.getString(R.string.poi_one_address_error_search));
                    }
                }

                @Override
                public void onFailure(IOException e) {
                    // A network-level exception gets the network message; any other IOException is
                    // reported as a server error.
                    if (!NetUtils.isNetworkException(e)) {
                        AddressTrack.trackError(param, false, AddressTrack.ErrorType.service_abnormal);
                        showRecommendError(param, view.getString(R.string.poi_one_address_fastframe_server_error_rec));
                    } else {
                        AddressTrack.trackError(param, false, AddressTrack.ErrorType.network_abnormal);
                        showRecommendError(param, view.getString(R.string.poi_one_address_error_net));
                    }
                }
            });
        } else {
            // Fallback when no panel exists for the city. It adds AddressLog output and a
            // showContentView call when the list is non-empty.
            model.getRecommend(param, new ResponseCallback<RpcRecSug>() {
                @Override
                public void onSuccess(RpcRecSug response) {
                    if (response == null || response.errno != 0) {
                        AddressTrack.trackError(param, false, AddressTrack.ErrorType.service_abnormal);
                        showRecommendError(param, view.getString(R.string.poi_one_address_fastframe_server_error_rec));
                        return;
                    }
                    AddressTrack.trackRecommend(param, response, String.valueOf((System.currentTimeMillis() - startTime)));
                    // 更新常用地址（带更新缓存）
                    updateCommonAddress(param, response);
                    // 推荐列表
                    final ArrayList<RpcPoi> rec_poi_list = response.rec_poi_list;
                    if (!CollectionUtil.isEmpty(rec_poi_list)) {
                        for (RpcPoi rpcPoi : rec_poi_list) {
                            rpcPoi.searchId = response.search_id;
                            if (rpcPoi.isBaseInforNotEmpty()) {
                                rpcPoi.base_info.searchId = response.search_id;
                            }
                        }
                    }
                    AddressLog.log(response, "recommend");
                    view.showRecSug(true, response.getTrackParameter(), rec_poi_list);
                    if (CollectionUtil.isEmpty(rec_poi_list)) {
                        AddressTrack.trackError(param, false, AddressTrack.ErrorType.no_result);
                        showRecommendError(param, view.getString(R.string.poi_one_address_error_search));
                    } else {
                        //列表加载完毕且不为空
                        view.showContentView();
                    }
                }

                @Override
                public void onFailure(IOException e) {
                    if (!NetUtils.isNetworkException(e)) {
                        AddressTrack.trackError(param, false, AddressTrack.ErrorType.service_abnormal);
                        showRecommendError(param, view.getString(R.string.poi_one_address_fastframe_server_error_rec));
                    } else {
                        AddressTrack.trackError(param, false, AddressTrack.ErrorType.network_abnormal);
                        showRecommendError(param, view.getString(R.string.poi_one_address_error_net));
                    }
                }
            });
        }
    }

    /**
     * Decides whether home/company entries appear. An explicit control type wins: SHOW gives true
     * and HIDE gives false. Otherwise addressType 1 shows them unless hideHomeCompany is set, and
     * productid 259 shows them even then. addressType 2 or 5 shows them unless productid is 30022
     * or the request is global. Example: addressType 5, productid 1, not global gives true;
     * addressType 3 always gives false here.
     */
    private boolean shouldShowCommonAddress(AddressParam param) {
        if (param.commonAddressControlType == CommonAddressControlType.SHOW_COMMON_ADDRESS_VIEW) {
            return true;
        } else if (param.commonAddressControlType == CommonAddressControlType.HIDE_COMMON_ADDRESS_VIEW) {
            return false;
        } else if (param.addressType == 1 && !param.hideHomeCompany) {
            return true;
        } else if (param.addressType == 1 && param.productid == 259) {
            return true;
        } else {
            return (param.addressType == 2 || param.addressType == 5)
                    && param.productid != 30022
                    && !param.isGlobalRequest;
        }
    }

    /**
     * Only called with a reply already checked to be non-null with errno 0. When the entries are
     * hidden, it only calls setRefreshing(false) and draws nothing.
     */
    public void updateCommonAddress(AddressParam param, RpcRecSug recSug) {

        if (!shouldShowCommonAddress(param)) {
            view.setRefreshing(false);
            return;
        }

        // If both home and company are missing from the reply, the cached copy is used and the
        // cache is left unchanged; a reply with either refreshes the cache.
        if (recSug.company_poi == null && recSug.home_poi == null) {
            // A reply with neither home nor company falls back to the cached record for this uid
            // and leaves the cache unchanged.
            final RpcCommon common = model.loadCommon(param.getUserInfoCallback.getUid());
            view.setRefreshing(true);
            updateCommonAddresses(common);
            return;
        }
        // The reply is converted and stored under the uid before it is drawn, so a later reply
        // without home or company can fall back to it.
        final RpcCommon common = CommonPoiConverter.convert(view, recSug);
        model.saveCommon(param.getUserInfoCallback.getUid(), common);
        view.setRefreshing(true);
        updateCommonAddresses(common);
    }

    /**
     * The error is always shown. For addressType 2 without hideHomeCompany, cached home/company
     * entries are also redrawn so they stay reachable after a failed recommendation, and
     * showLoading runs last, after the showContentView inside updateCommonAddresses.
     */
    public void showRecommendError(AddressParam param, String error) {
        view.showResult(false, error);
        if (param.addressType == 2 && !param.hideHomeCompany) {
            final RpcCommon common = model.loadCommon(param.getUserInfoCallback.getUid());
            view.setRefreshing(true);
            updateCommonAddresses(common);
            view.showLoading();
        }
    }

    /**
     * Runs a text suggestion search. query and the mansearch flag ("1" when isAutoCatch, else "0")
     * are written into param before the request, so the repository path sends them. The list is
     * cleared and refreshing turned off first, so stale results never sit beside new ones.
     */
    @Override
    public void searchWithQuery(final AddressParam param, final String query, boolean isAutoCatch) {
        param.query = query;
        param.mansearch = isAutoCatch ? "1" : "0";
        view.clearList();
        view.setRefreshing(false);
        final long start = System.currentTimeMillis();
        // Same panel-or-repository choice as loadCommonAddresses. The return at the end of the
        // panel branch keeps the repository request from also firing.
        final PoiPresenter poiPresenter = ViewStash.getInstance().getPoiPanel(cityId);
        if (poiPresenter != null) {
            poiPresenter.search(query, new PoiCallback<RpcRecSug>() {
                @Override
                public void onSuccess(RpcRecSug response) {
                    // A null reply is tracked as a service error and an empty rec_poi_list as no
                    // result. In both cases loading is only hidden and the cleared list stays
                    // empty.
                    if (response == null || CollectionUtil.isEmpty(response.rec_poi_list)) {
                        if (response == null) {
                            AddressTrack.trackError(param, true, AddressTrack.ErrorType.service_abnormal);
                        } else {
                            AddressTrack.trackError(param, true, AddressTrack.ErrorType.no_result);
                        }
                        view.hideLoading();
                        return;
                    }
                    // Elapsed milliseconds from the request to this reply, passed as a string to
                    // trackSuggest.
                    long time = (System.currentTimeMillis() - start);
                    AddressTrack.trackSuggest(param, response, query, String.valueOf(time));

                    // 推荐列表
                    if (!CollectionUtil.isEmpty(response.rec_poi_list)) {
                        for (RpcPoi rpcPoi : response.rec_poi_list) {
                            rpcPoi.searchId = response.search_id;
                            if (rpcPoi.isBaseInforNotEmpty()) {
                                rpcPoi.base_info.searchId = response.search_id;
                            }
                        }
                    }

                    view.showContentView();
                    if (response.tips_info != null) {
                        view.setFooterVisible(true);
                        view.showTips(response.tips_info);
                    }
                    // Panel replies are read from rec_poi_list, while the repository path below
                    // reads result.
                    view.setLoadMore(true);
                    view.showRecSug(false, response.getTrackParameter(), response.rec_poi_list);
                }

                @Override
                public void onFailure(IOException e) {
                    view.setLoadMore(false);
                    if (NetUtils.isNetworkException(e)) {
                        AddressTrack.trackError(param, true, AddressTrack.ErrorType.network_abnormal);
                        showError(view.getString(R.string.poi_one_address_error_net));
                    } else {
                        AddressTrack.trackError(param, true, AddressTrack.ErrorType.service_abnormal);
                        showError(view.getString(R.string.poi_one_address_fastframe_server_error_sug));
                    }
                }

                // Panel failures only show the message; the repository variant below also calls
                // removePoi(1).
                private void showError(String error) {
                    view.showResult(false, error);
                }
            });
            return;
        }

        model.searchPoi(
                param,
                new ResponseCallback<RpcRecSug>() {
                    @Override
                    public void onSuccess(RpcRecSug response) {
                        // data_provider_logo is passed through, with an empty string for a null
                        // reply.
                        view.showError((response == null) ? "" : response.data_provider_logo);
                        // Here emptiness is judged by RecSugUtil.isRecSugEmpty, not by checking a
                        // single list.
                        if (RecSugUtil.isRecSugEmpty(response)) {
                            if (response == null) {
                                AddressTrack.trackError(param, true, AddressTrack.ErrorType.service_abnormal);
                            } else {
                                AddressTrack.trackError(param, true, AddressTrack.ErrorType.no_result);
                            }
                            view.hideLoading();
                            // removePoi gets 2 for an empty reply, 0 after a successful one and 1
                            // on failure.
                            view.removePoi(2);
                        } else {
                            long time = (System.currentTimeMillis() - start);
                            AddressTrack.trackSuggest(param, response, query, String.valueOf(time));
                            if (!CollectionUtil.isEmpty(response.result)) {
                                for (RpcPoi rpcPoi : response.result) {
                                    rpcPoi.searchId = response.search_id;
                                    if (rpcPoi.isBaseInforNotEmpty()) {
                                        rpcPoi.base_info.searchId = response.search_id;
                                    }
                                }
                            }
                            AddressLog.log(response, "suggest");
                            view.showContentView();
                            if (response.tips_info != null) {
                                view.setFooterVisible(true);
                                view.showTips(response.tips_info);
                            }
                            view.setLoadMore(true);
                            view.showRecSug(false, response.getTrackParameter(), response.result);
                            view.removePoi(0);
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        // Clears the logo area and turns off load-more before the message is
                        // shown.
                        view.showError("");
                        view.setLoadMore(false);
                        if (NetUtils.isNetworkException(e)) {
                            AddressTrack.trackError(param, true, AddressTrack.ErrorType.network_abnormal);
                            showError(view.getString(R.string.poi_one_address_error_net));
                        } else {
                            AddressTrack.trackError(param, true, AddressTrack.ErrorType.service_abnormal);
                            showError(view.getString(R.string.poi_one_address_fastframe_server_error_sug));
                        }
                    }

                    private void showError(String error) {
                        view.showResult(false, error);
                        view.removePoi(1);
                    }
                }
        );
    }

    /**
     * Asks the model for a fuller record of the chosen POI and uses only the first result. That
     * record inherits the original poi's searchId, so tracking stays tied to the search the user
     * picked from. Address types 3 and 4 go through onPoiSelected (save, then update); other types
     * update the view at once.
     */
    @Override
    public void selectPoi(AddressParam param, final RpcPoi poi) {
        // 请求补充POI信息
        model.getPoiRecommend(param, poi, new ResponseCallback<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug response) {
                // A null or empty reply only hides loading; no message is shown.
                if (response == null || CollectionUtil.isEmpty(response.result)) {
                    view.hideLoading();
                    return;
                }
                final RpcPoi rpcPoi = response.result.get(0);
                rpcPoi.searchId = poi.searchId;
                if (param.addressType == 3 || param.addressType == 4) {
                    onPoiSelected(param, rpcPoi);
                } else {
                    view.updatePoi(1, rpcPoi);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (NetUtils.isNetworkException(e)) {
                    showError(view.getString(R.string.poi_one_address_error_net));
                } else {
                    showError(view.getString(R.string.poi_one_address_fastframe_server_error_sug));
                }
            }

            private void showError(String error) {
                view.showResult(false, error);
            }
        });
    }

    /**
     * Resets both the home and company slots by passing null, then refills them from rpcCommon. A
     * null record, a nonzero errno or an empty list leaves both cleared. Entries are matched by
     * name against the localized home and company strings. A home match goes to addCommonPoi and a
     * company match to removeCommonPoi; null entries and other names are skipped.
     */
    private void updateCommonAddresses(RpcCommon rpcCommon) {
        view.showContentView();
        // 先清空常用地址
        view.addCommonPoi(null);
        view.removeCommonPoi(null);
        if (rpcCommon == null
                || rpcCommon.errno != 0
                || CollectionUtil.isEmpty(rpcCommon.commonAddresses)) {
            return;
        }
        for (RpcCommonPoi poi : rpcCommon.commonAddresses) {
            if (poi != null && view.getString(R.string.poi_one_address_home_param).equals(poi.name)) {
                // 添加「回家」按钮
                view.addCommonPoi(poi);
            } else if (poi != null && view.getString(R.string.poi_one_address_company_param).equals(poi.name)) {
                // 添加「去上班」按钮
                view.removeCommonPoi(poi);
            }
        }
    }

    @Override
    public void confirmPoi(AddressParam param, final RpcPoi poi) {
    }

    /**
     * Only address types 3 and 4 are saved; others return at once. A progress dialog covers the
     * save and is dismissed on both success and failure. On success the POI passed in, not the
     * server's reply, is shown.
     */
    @Override
    public void onPoiSelected(AddressParam param, final RpcPoi poiSelected) {
        if (param.addressType != 3 && param.addressType != 4) {
            return;
        }
        // 保存当前搜索的poi
        view.showProgressDialog(view.getString(R.string.poi_one_address_waiting), true);
        model.saveSelectedPoi(param, poiSelected, new ResponseCallback<RpcCommon>() {
            @Override
            public void onSuccess(RpcCommon response) {
                view.dismissProgressDialog();
                view.updatePoi(1, poiSelected);
            }

            @Override
            public void onFailure(IOException e) {
                view.dismissProgressDialog();
                if (NetUtils.isNetworkException(e)) {
                    view.showToastError(view.getString(R.string.poi_one_address_error_net));
                } else {
                    view.showToastError(view.getString(R.string.poi_one_address_error_message));
                }
            }
        });
    }

}
