package com.bralavan.chengxin.template.service;

import android.view.View;

/**
 * 首页模板搜索栏的搜索动作（由 ServiceLoader 提供实现）
 */
public interface SearchService {

    /**
     * @param searchBar 搜索栏
     * @param key       当前底纹词，默认词时为 null
     */
    void onSearch(View searchBar, String key);
}
