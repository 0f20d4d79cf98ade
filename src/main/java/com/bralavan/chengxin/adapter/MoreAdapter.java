/*
 * Abstract RecyclerView adapter base; its only member is a private enum naming three layout
 * manager kinds.
 */
package com.bralavan.chengxin.adapter;

import androidx.recyclerview.widget.RecyclerView;

public abstract class MoreAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private enum LayoutManagerType {
        LinearLayout, StaggeredGridLayout, GridLayout;
    }

}
