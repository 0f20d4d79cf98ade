/*
 * Feeds the list of category tabs. Each bound item shows only the category name, is checked when
 * its position equals selectedPosition, and takes the shared pinned style. A tap goes to one
 * listener with the adapter position at tap time. The selection changes only through setData or
 * setSelectedPosition, never from a tap here.
 */
package com.bralavan.chengxin.template.tangram.tkcomponent.cxstickytablayout;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralavan.chengxin.base.mode.GoodsCategory;

import java.util.List;

/**
 * The category tabs of CXStickyTabLayout: one CategoryItemView a category, the selected one checked.
 */
class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ItemHolder> {

    interface OnCategoryClickListener {
        void onCategoryClick(View v, int position, GoodsCategory category);
    }

    private List<GoodsCategory> data;

    /**
     * One style for all items. setPinned does not notify, so the change shows only on items bound
     * afterwards.
     */
    private boolean pinned;

    private int selectedPosition;

    private OnCategoryClickListener onCategoryClickListener;

    /**
     * New categories start with the first one selected.
     */
    void setData(List<GoodsCategory> data) {
        this.data = data;
        selectedPosition = 0;
        notifyDataSetChanged();
    }

    boolean isPinned() {
        return pinned;
    }

    void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    int getSelectedPosition() {
        return selectedPosition;
    }

    void setSelectedPosition(int position) {
        // A full refresh rebinds every item, so both the old and the new selection redraw. A
        // position outside the data leaves no item checked.
        selectedPosition = position;
        notifyDataSetChanged();
    }

    void setOnCategoryClickListener(OnCategoryClickListener listener) {
        onCategoryClickListener = listener;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CategoryItemView itemView = new CategoryItemView(parent.getContext());
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new ItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        GoodsCategory category = data.get(position);
        CategoryItemView itemView = (CategoryItemView) holder.itemView;
        itemView.setTitle(category.getName());
        itemView.setSubtitleVisible(false);
        itemView.setShowImgs(false);
        itemView.setChecked(position == selectedPosition);
        itemView.setPinned(pinned);
        itemView.setOnClickListener(v -> {
            // The position is read at tap time because the bound position goes stale after inserts
            // or moves. NO_POSITION, for an item being removed, is ignored.
            int current = holder.getAdapterPosition();
            if (onCategoryClickListener != null && current != RecyclerView.NO_POSITION) {
                onCategoryClickListener.onCategoryClick(v, current, data.get(current));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null data before the first setData counts as an empty list.
        return data == null ? 0 : data.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        ItemHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
