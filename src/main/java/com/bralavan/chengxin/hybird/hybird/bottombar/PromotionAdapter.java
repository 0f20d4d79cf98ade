/*
 * setData copies the promotions into the adapter's own list and redraws the whole list. Each row
 * shows the promotion's name and its discount, with a minus sign.
 */
package com.bralavan.chengxin.hybird.hybird.bottombar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralavan.chengxin.base.mode.Settlement;
import com.bralavan.chengxin.hybird.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部栏优惠明细：每项优惠的名称和减免金额
 */
public class PromotionAdapter extends RecyclerView.Adapter<PromotionAdapter.PromotionHolder> {

    private final List<Settlement.PromotionsBean> items = new ArrayList<>();

    /**
     * Copies the given items. Passing null empties the list.
     */
    public void setData(List<Settlement.PromotionsBean> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PromotionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params, but not attached to it.
        return new PromotionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom_promotion, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PromotionHolder holder, int position) {
        Settlement.PromotionsBean item = items.get(position);
        holder.name.setText(item.name);
        // The fee is shown as given after "-¥". For example, discountFee 5 shows "-¥5".
        holder.fee.setText("-¥" + item.discountFee);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class PromotionHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView fee;

        PromotionHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_promotion_name);
            fee = itemView.findViewById(R.id.tv_promotion_fee);
        }
    }
}
