package com.bralavan.chengxin.component.chip.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralavan.chengxin.component.chip.model.ChipItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each chip of the chip views as one line of text.
 */
public class ChipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<ChipItem> items = new ArrayList<>();

    public void setData(List<ChipItem> data) {
        items.clear();
        items.addAll(data);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(items.get(position).getChip().title);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
