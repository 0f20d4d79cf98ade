/*
 * Keeps its own copy of the chip list and binds each position to a bare TextView that shows the
 * chip's title, with a click that opens the chip's link through WebRouter.
 */
package com.bralavan.chengxin.component.chip.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralavan.chengxin.base.mode.ResourceResp;
import com.bralavan.chengxin.component.chip.model.ChipItem;
import com.bralavan.chengxin.hybird.router.WebRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each chip of the chip views as one line of text.
 */
public class ChipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<ChipItem> items = new ArrayList<>();

    /**
     * Copies the items, so later changes to the caller's list do not show here. No change
     * notification is sent, so the list redraws only when the caller notifies the adapter; a null
     * list throws.
     */
    public void setData(List<ChipItem> data) {
        items.clear();
        items.addAll(data);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // ViewHolder is abstract, hence the empty anonymous subclass; the TextView gets no layout
        // params or styling of its own.
        return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Declared final so the click lambda can capture it; each rebind replaces the listener
        // with one for the new chip.
        final ResourceResp.Chip chip = items.get(position).getChip();
        ((TextView) holder.itemView).setText(chip.title);
        // A chip is an entry: a tap opens its page, as the chip area's own items do.
        holder.itemView.setOnClickListener(v -> WebRouter.open(v.getContext(), chip.getLink(), false, true, true, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
