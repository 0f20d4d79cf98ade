/*
 * Adapter for a list of settings rows, each with a name and a click action. The constructor also
 * gives the passed RecyclerView a vertical linear layout and sets itself as its adapter, so
 * creating the adapter is enough to show the rows.
 */
package com.bralavan.chengxin.mall.set;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralavan.chengxin.mall.R;

import java.util.List;

/**
 * Shows the settings rows in the given list view; it sets itself up on that view.
 */
public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.Holder> {
    private final Context context;
    private final List<SettingItem> items;

    public SettingAdapter(Context context, RecyclerView recyclerView, List<SettingItem> items) {
        this.context = context;
        // The caller's list is kept as given; later changes to it need a notify call to show.
        this.items = items;
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(this);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        SettingItem item = items.get(position);
        holder.name.setText(item.name);
        // Set on every bind so a recycled row never keeps another row's action.
        holder.itemView.setOnClickListener(item.listener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the name view once per holder, not on every bind.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_setting_name);
        }
    }
}
