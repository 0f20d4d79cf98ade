package com.sdk.address.address.presenter;

import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoi;

/**
 * 地址选择页面回调接口定义
 */
public interface PoiSelectListener {

    /**
     * 更新view的状态
     */
    void showState(int state);

    /**
     *去搜索
     */
    void search(PoiSelectParam param);


    /**
     * 选择地址
     */
    void selectPoi(PoiSelectParam param, RpcPoi poi);


    /**
     * 搜索点
     */
    void searchWithQuery(PoiSelectParam param, String query, boolean mansearch);
}
