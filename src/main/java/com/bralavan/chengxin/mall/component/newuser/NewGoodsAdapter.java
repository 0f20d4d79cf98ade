/*
 * Binds a list of new-user goods to RecyclerView rows. setData copies the given list into the
 * adapter's own list and redraws every row, and each bind fills one row's picture, name, price and
 * line price. A row tap reports the goods and its current adapter position to the listener, when
 * one is set.
 */
package com.bralavan.chengxin.mall.component.newuser;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralavan.chengxin.base.mode.ResourceResp;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.mall.R;

import java.util.ArrayList;
import java.util.List;

/**
 * New-user goods: picture, name, price and the crossed-out line price; a tap goes to the listener.
 */
public class NewGoodsAdapter extends RecyclerView.Adapter<NewGoodsAdapter.GoodsHolder> {

    public interface OnGoodsClickListener {
        void onGoodsClick(ResourceResp.NewGoods goods, int position);
    }

    private final List<ResourceResp.NewGoods> goodsList = new ArrayList<>();
    private OnGoodsClickListener listener;

    public void setOnGoodsClickListener(OnGoodsClickListener listener) {
        this.listener = listener;
    }

    /**
     * The adapter keeps its own list, so later changes to the caller's list don't show until
     * setData is called again; null clears the rows.
     */
    public void setData(List<ResourceResp.NewGoods> goods) {
        goodsList.clear();
        if (goods != null) {
            goodsList.addAll(goods);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GoodsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GoodsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_person_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GoodsHolder holder, int position) {
        ResourceResp.NewGoods goods = goodsList.get(position);
        // No image load is issued for an empty thumPic, so the image view is left as it was.
        if (!TextUtils.isEmpty(goods.thumPic)) {
            CxLogger.getGlideTool().load(goods.thumPic, holder.picView);
        }
        holder.nameView.setText(goods.name);
        holder.priceView.setText(goods.price);
        holder.linePriceView.setText(goods.linePrice);
        // The listener field is read at tap time, so a listener set after binding still gets taps.
        // getAdapterPosition gives the row's position at the moment of the tap, which can differ
        // from the bound position after the data changes.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onGoodsClick(goods, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return goodsList.size();
    }

    /**
     * Looks up the four views once per row, so binding doesn't search the layout again.
     */
    static class GoodsHolder extends RecyclerView.ViewHolder {
        final ImageView picView;
        final TextView nameView;
        final TextView priceView;
        final TextView linePriceView;

        GoodsHolder(View itemView) {
            super(itemView);
            picView = itemView.findViewById(R.id.iv_pic);
            nameView = itemView.findViewById(R.id.tv_goods_name);
            priceView = itemView.findViewById(R.id.price_current);
            linePriceView = itemView.findViewById(R.id.price_origin);
        }
    }
}
