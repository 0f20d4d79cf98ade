package com.sdk.address.address.presenter;

import com.sdk.poibase.AddressParam;
import com.sdk.poibase.model.RpcPoi;

/**
 * 地址页面的回调集合
 */
public interface AddressCallback {
    
    /**
     * 更新view的状态
     */
    void showState(int state);

    /**
     *去搜索
     */
    void search(AddressParam param);


    /**
     * 选择地址
     */
    void selectPoi(AddressParam param, RpcPoi poi);


    /**
     * 搜索点
     */
    void searchWithQuery(AddressParam param, String query, boolean mansearch);


    /**
     *刷新常用地址栏
     */
    void loadCommonAddresses(AddressParam param);

    /**
     *确定地址
     */
    void confirmPoi(AddressParam param, RpcPoi poi);


    /**
     *选择地址后回调
     */
    void onPoiSelected(AddressParam param, RpcPoi poi);

}
