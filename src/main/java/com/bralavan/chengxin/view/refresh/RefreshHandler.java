/*
 * Gives RefreshLayout two hooks: canRefresh gates every pull start, and onRefresh runs once
 * loading begins.
 */
package com.bralavan.chengxin.view.refresh;

import android.view.View;

/**
 * 决定能否下拉刷新，并执行刷新；刷新结束后调用 RefreshLayout.refreshComplete()
 */
public interface RefreshHandler {

    boolean canRefresh(RefreshLayout parent, View content, View header);

    void onRefresh(RefreshLayout refreshLayout);
}
