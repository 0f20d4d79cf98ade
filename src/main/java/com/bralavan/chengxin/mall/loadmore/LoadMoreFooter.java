/*
 * A pluggable footer row: it creates its own holder and binds it either as "loading" or as "end of
 * list", each with a visible flag.
 */
package com.bralavan.chengxin.mall.loadmore;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * MoreAdapter 的尾部视图：加载中，或已加载全部
 */
public interface LoadMoreFooter {

    RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType);

    void bindLoadingViewHolder(RecyclerView.ViewHolder holder, boolean visible);

    void bindEndViewHolder(RecyclerView.ViewHolder holder, boolean visible);
}
