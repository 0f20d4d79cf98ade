package com.sdk.address.address.presenter;

import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoi;

/**
 * Implemented by AddressPresenter2. selectPoi fetches the details, and confirmPoi saves the point
 * for address types 3 and 4.
 */
public interface PoiSelectPresenter {


    //请求推荐点并刷新常用地址栏
    void search(PoiSelectParam originParam);

    /**
     * 获取所选地址的详情。
     * @param param  参数
     * @param poi   poi的数据信息
     */
    void selectPoi(PoiSelectParam param, RpcPoi poi);


    /***
     * 根据输入文字搜索并推荐地址
     * @param param  参数
     * @param query  输入的文字
     * @param mansearch  1-点击确定键，0-无输入确定键
     */
    void searchWithQuery(PoiSelectParam param, String query, boolean mansearch);



    /**
     * 保存修改后的公司和家
     * @param param  参数
     * @param poi    地址的数据实体
     */
    void confirmPoi(PoiSelectParam param, RpcPoi poi);
}
