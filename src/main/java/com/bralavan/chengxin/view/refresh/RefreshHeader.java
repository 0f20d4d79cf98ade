/*
 * RefreshLayout calls these in order: onPrepare when a pull leaves idle, onRefreshBegin on
 * loading, onRefreshComplete at its end, onReset back at rest, and onPositionChange on every
 * offset change.
 */
package com.bralavan.chengxin.view.refresh;

/**
 * 下拉刷新头部，随 RefreshLayout 的状态和下拉距离更新
 */
public interface RefreshHeader {

    void onReset(RefreshLayout refreshLayout);

    /**
     * 开始下拉
     */
    void onPrepare(RefreshLayout refreshLayout);

    void onRefreshBegin(RefreshLayout refreshLayout);

    void onRefreshComplete(RefreshLayout refreshLayout);

    void onPositionChange(RefreshLayout refreshLayout, boolean isDragging, byte nowScrollState, OffsetInfo offsetInfo);
}
