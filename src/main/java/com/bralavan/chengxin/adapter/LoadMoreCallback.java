/*
 * Implemented by whatever loads the next page; the call takes no arguments and returns nothing.
 */
package com.bralavan.chengxin.adapter;

/**
 * 列表滑到底部时加载下一页
 */
public interface LoadMoreCallback {
    void onLoadMore();
}
