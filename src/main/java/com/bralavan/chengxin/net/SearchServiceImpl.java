/*
 * Builds the search page URL from the web base URL and a route path, then opens it in the web
 * container using the search bar's context.
 */
package com.bralavan.chengxin.net;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.bralavan.chengxin.hybird.router.WebRouter;
import com.bralavan.chengxin.mall.router.RoutePaths;
import com.bralavan.chengxin.template.service.SearchService;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * 首页模板搜索栏的搜索动作：打开 H5 搜索页，带上当前底纹词
 */
@ServiceProvider(SearchService.class)
public class SearchServiceImpl implements SearchService {

    @Override
    public void onSearch(View searchBar, String key) {
        String url = WebRouter.getBaseUrl() + RoutePaths.SEARCH;
        // A null or empty key leaves the URL without a query. Otherwise the key is
        // percent-encoded, so "milk tea" becomes keyword=milk%20tea.
        if (!TextUtils.isEmpty(key)) {
            url += "?keyword=" + Uri.encode(key);
        }
        WebRouter.open(searchBar.getContext(), url, false);
    }
}
