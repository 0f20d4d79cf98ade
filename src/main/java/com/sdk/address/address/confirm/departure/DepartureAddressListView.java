/*
 * Declares the UI operations of the departure address list page; DepartureConfirmFragment
 * implements them and passes itself to DepartureAddressPresenter as this view, mapping each call
 * onto its bottom list of recommendations, search results, tips and common addresses.
 */
package com.sdk.address.address.confirm.departure;

import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.recsug.TipsInfo;

import java.util.ArrayList;

/**
 * Description : 地址列表页
 */
public interface DepartureAddressListView {

    void clearList();

    void hideList();

    void showHint(String errMsg);

    void showPrompt(String searchText);

    void setCommonAddress(RpcCommonPoi home);

    /**
     * DepartureConfirmFragment's implementation passes this argument to the bottom list's
     * setCompanyAddress.
     */
    void removeCommonAddress(RpcCommonPoi company);

    void setCommonAddressVisible(boolean visible);

    void setTipsVisible(boolean visible);

    void showSugTips(TipsInfo tipsInfo);

    void setSearchListVisible(boolean visible);

    void setListLoading(boolean flag);

    void onLoading(boolean isLoading);

    void updateRecommend(boolean isNotify, RpcRecSug.RecSugType recSugType, ArrayList<RpcPoi> rpcPois);

    void updateSearchResult(boolean isNotify, String searchText, boolean refresh);

    String getString(int resId);
}
