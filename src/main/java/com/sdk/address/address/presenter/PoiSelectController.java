package com.sdk.address.address.presenter;

import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoi;

/**
 * 地址面板的控制器
 */
public interface PoiSelectController {

    //请求推荐点并刷新常用地址栏
    void search(PoiSelectParam originParam);

    /** 保存公司、家地址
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
     * 获取所选地址的详情
     * @param param  参数
     * @param poi    地址的数据实体
     */
    void confirmPoi(PoiSelectParam param, RpcPoi poi);
}
