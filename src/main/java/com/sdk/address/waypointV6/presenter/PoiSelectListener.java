package com.sdk.address.waypointV6.presenter;

import com.sdk.poibase.PoiSelectParam;

/**
 * 点搜索功能Presenter抽象
 */
public interface PoiSelectListener {

    /**
     * 数据请求：推荐地址
     */
    void recommend(PoiSelectParam selectParam);

    /**
     * 数据请求：搜索地址
     */
    void suggest(PoiSelectParam selectParam, String query, boolean isSelectCity);
}
