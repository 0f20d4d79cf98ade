/*
 * Feeds a RecyclerView with one row per RpcPoi, using a list shared by reference with its creator.
 * Every row is a CommonAddressItem built in code under a single view type. Each row is bound to
 * its poi and given a click handler that reports the bound position through the public listener,
 * which the caller sets after construction.
 */
package com.sdk.address.commmomaddress.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sdk.address.commmomaddress.widget.CommonAddressItem;
import com.sdk.poibase.model.RpcPoi;

import java.util.ArrayList;
import java.util.List;

public class CommonAddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    private FragmentManager fragmentManager;
    public List<RpcPoi> items;
    private Fragment fragment;

    public OnItemClickListener listener;

    public CommonAddressAdapter(Fragment fragment, Context context, ArrayList<RpcPoi> items) {
        this.fragment = fragment;
        this.context = context;
        fragmentManager = fragment.getFragmentManager();
        // Keeps the caller's list itself rather than a copy, so adding or removing entries there
        // changes what the adapter shows once it is notified.
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommonAddressViewHolder(new CommonAddressItem(context));
    }

    //绑定ViewHolder数据
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CommonAddressViewHolder) {
            CommonAddressItem item = (CommonAddressItem) holder.itemView;
            // The click handler is replaced on each bind, so a recycled row reports the position
            // of its latest binding; with no listener set, clicks are ignored.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, position);
                    }
                }
            });
            // When the list is null or too short for this position, binding is skipped.
            if (items != null && position >= 0 && position < items.size()) {
                item.bindPoi(items.get(position));
            }
        }
    }



    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * 自定义ViewHolder
     */
    public static class CommonAddressViewHolder extends RecyclerView.ViewHolder {
        CommonAddressItem item;

        public CommonAddressViewHolder(@NonNull View itemView) {
            super(itemView);
            item = (CommonAddressItem) itemView;
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

}
