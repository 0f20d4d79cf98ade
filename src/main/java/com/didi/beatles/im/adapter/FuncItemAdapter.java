/*
 * Shows function entries from two lists in one RecyclerView, with primary items first and
 * secondary items after them as one continuous range of positions. Positions below the primary
 * list's size map to primary items, and the rest map into the secondary list shifted by that size.
 * onBindViewHolder, refreshItem and getItemCount all rely on this layout. Each bound entry shows
 * an icon, a title and an optional dot. Taps on the icon of an enabled entry go to the listener
 * given at construction or later set through the public field.
 */
package com.didi.beatles.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.beatles.im.R;
import com.didi.beatles.im.access.model.FuncItem;
import com.didi.beatles.im.utils.DotUtils;
import com.didi.beatles.im.views.imageView.IMNetworkImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FuncItemAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * The constructor and both setters keep these lists non-null, which getItemCount and
     * onBindViewHolder depend on.
     */
    private List<FuncItem> primaryItems;
    private List<FuncItem> secondaryItems;

    /**
     * Read at click time rather than at bind time, so replacing it takes effect for rows already
     * on screen.
     */
    public ItemClickListener clickListener;

    public FuncItemAdapter(Context context, List<FuncItem> primary, ItemClickListener listener) {
        this.context = context;
        this.clickListener = listener;
        this.primaryItems = primary;
        if (primary == null) {
            primaryItems = Collections.emptyList();
        }
        secondaryItems = Collections.emptyList();
    }

    /**
     * A null list is ignored and the previous items stay, so pass an empty list to clear the
     * entries.
     */
    public void setPrimaryItems(List<FuncItem> items) {
        if (items == null) {
            return;
        }
        this.primaryItems = items;
        notifyDataSetChanged();
    }

    public void setSecondaryItems(List<FuncItem> items) {
        if (items == null) {
            return;
        }
        this.secondaryItems = items;
        notifyDataSetChanged();
    }

    /**
     * Matches by equals in the primary list first, then in the secondary list offset by the
     * primary size. With 3 primary items, a match at secondary index 1 redraws position 4. An item
     * found in neither list triggers no redraw.
     */
    public void refreshItem(FuncItem item) {
        int index = -1;
        if (primaryItems != null) {
            index = primaryItems.indexOf(item);
        }
        if (index < 0 && secondaryItems != null) {
            index = secondaryItems.indexOf(item);
            if (index >= 0) {
                index += primaryItems == null ? 0 : primaryItems.size();
            }
        }
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    /**
     * Secondary items come before primary items here, the reverse of the display order. The result
     * is a new list, so changes to it do not reach the adapter.
     */
    public List<FuncItem> getAllItems() {
        List<FuncItem> all = new ArrayList<>();
        if (secondaryItems != null) {
            all.addAll(secondaryItems);
        }
        if (primaryItems != null) {
            all.addAll(primaryItems);
        }
        return all;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.im_func_item, null);
        return new FuncViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        List<FuncItem> list = primaryItems;
        // With 2 primary items, position 3 falls through to secondary index 1.
        if (position < primaryItems.size()) {
            list = primaryItems;
        } else {
            list = secondaryItems;
            position -= primaryItems.size();
        }
        final FuncItem item = list.get(position);
        FuncViewHolder funcHolder = (FuncViewHolder) holder;
        funcHolder.iconView.setImageResource(item.iconResId);

        funcHolder.titleView.setText(item.title);

        // Holders are reused, so the dot is hidden first and shown again only for an enabled item
        // whose condition passes.
        DotUtils.hide(funcHolder.dotView);
        if (!item.enabled) {
            funcHolder.itemView.setAlpha(0.4f);
            // Clearing the listener stops a recycled holder from still firing the previous item's
            // click.
            funcHolder.iconView.setOnClickListener(null);
        } else {
            funcHolder.itemView.setAlpha(1.0f);
            if (item.dotCondition != null && item.dotCondition.shouldShow(funcHolder.itemView.getContext())) {
                DotUtils.show(funcHolder.dotView);
            }

            funcHolder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(item);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {

        return primaryItems.size() + secondaryItems.size();
    }

    private class FuncViewHolder extends RecyclerView.ViewHolder {

        IMNetworkImageView iconView;
        TextView titleView;
        View dotView;

        FuncViewHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.im_func_item_iv);
            titleView = itemView.findViewById(R.id.im_func_item_tv);
            dotView = itemView.findViewById(R.id.im_func_item_dot);

        }
    }


    public static interface ItemClickListener {
        void onItemClick(FuncItem item);
    }
}
