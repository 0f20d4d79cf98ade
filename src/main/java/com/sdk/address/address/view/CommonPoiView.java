/*
 * Contract for a content view that shows either a list of common POIs or an empty state.
 */
package com.sdk.address.address.view;

import com.sdk.address.fastframe.BaseContentView;
import com.sdk.poibase.model.common.RpcCommonPoi;

import java.util.ArrayList;

/**
 * 常用地址View接口
 */
public interface CommonPoiView extends BaseContentView {
    void showCommonPoiList(ArrayList<RpcCommonPoi> commonPois);

    void showEmptyView();
}
