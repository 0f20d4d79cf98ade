/*
 * Contract for the address-search content view: loading and error states, tips, POI and rec-sug
 * lists, a result text, updating or removing one POI by index, adding or removing common POIs, and
 * switches for the footer, the empty state, the refresh indicator and load-more.
 */
package com.sdk.address.address.view;

import com.sdk.address.fastframe.BaseContentView;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.recsug.TipsInfo;

import java.util.ArrayList;

public interface PoiAddressView extends BaseContentView {
    @Override
    void showContentView();

    void showLoading();

    void hideLoading();

    void showError(String error);

    void clearList();

    void showTips(TipsInfo tips);

    void showPoiList(ArrayList<RpcPoi> list);

    void showRecSug(boolean fromSearch, RpcRecSug.RecSugType type, ArrayList<RpcPoi> list);

    void showResult(boolean fromSearch, String result);

    void updatePoi(int i, RpcPoi poi);

    void removePoi(int i);

    void addCommonPoi(RpcCommonPoi commonPoi);

    void removeCommonPoi(RpcCommonPoi commonPoi);

    void setFooterVisible(boolean show);

    void setEmptyVisible(boolean shown);

    void setRefreshing(boolean refreshing);

    void setLoadMore(boolean show);
}
