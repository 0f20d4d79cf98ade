/*
 * Callback that a list calls when it needs its next page.
 */
package com.bralavan.chengxin.mall.loadmore;

/**
 * 列表滚动到接近末尾时加载下一页
 */
public interface OnLoadMoreListener {

    void onLoadMore();
}
