/*
 * The list is fixed at construction as either receivable or not. setData copies items into the
 * adapter's own list. Each row shows price, name and description. Only receivable lists get the
 * claim button, whose click forwards the coupon's right_id and strategyId to the listener.
 */
package com.bralavan.chengxin.hybird.hybird.bottombar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralavan.chengxin.base.mode.CouponItem;
import com.bralavan.chengxin.hybird.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部栏的券列表；可领取的列表每行带领取按钮，已领取的券按钮置灰
 */
public class CouponListAdapter extends RecyclerView.Adapter<CouponListAdapter.CouponHolder> {

    /**
     * Called with the item's right_id as code and its strategyId as userCouponId.
     */
    public interface CouponSelectListener {
        void onCoupon(String code, Integer userCouponId);
    }

    /**
     * Fixed for the adapter's lifetime and applies to every row.
     */
    private final boolean receivable;
    private final List<CouponItem> items = new ArrayList<>();
    /**
     * Read at click time, so setting it after binding still takes effect.
     */
    private CouponSelectListener couponSelectListener;

    public CouponListAdapter(boolean receivable) {
        this.receivable = receivable;
    }

    public void setCouponSelectListener(CouponSelectListener listener) {
        this.couponSelectListener = listener;
    }

    /**
     * Copies the given items. Passing null empties the list.
     */
    public void setData(List<CouponItem> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CouponHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CouponHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom_coupon, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CouponHolder holder, int position) {
        CouponItem item = items.get(position);
        // The price is prefixed with "¥" as given. For example, price 10 shows "¥10".
        holder.price.setText("¥" + item.price);
        // The name falls back to name when couponName is null. The description below falls back
        // from thresholdDesc to validPeriodDesc in the same way.
        holder.name.setText(item.couponName != null ? item.couponName : item.name);
        holder.desc.setText(item.thresholdDesc != null ? item.thresholdDesc : item.validPeriodDesc);
        // In a non-receivable list the button is hidden and no click listener is attached.
        if (!receivable) {
            holder.receive.setVisibility(View.GONE);
            return;
        }
        holder.receive.setVisibility(View.VISIBLE);
        // Only is_receive equal to 1 counts as received. Null or any other value shows the claim
        // text.
        boolean received = item.is_receive != null && item.is_receive == 1;
        holder.receive.setText(received ? R.string.home_coupon_received : R.string.home_coupon_receive);
        // A received coupon's button is disabled, so clicking it does not reach the listener.
        holder.receive.setEnabled(!received);
        // A recycled holder gets a new listener on each bind, tied to its current item.
        holder.receive.setOnClickListener(v -> {
            if (couponSelectListener != null) {
                couponSelectListener.onCoupon(item.right_id, item.strategyId);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class CouponHolder extends RecyclerView.ViewHolder {
        final TextView price;
        final TextView name;
        final TextView desc;
        final TextView receive;

        CouponHolder(View itemView) {
            super(itemView);
            price = itemView.findViewById(R.id.tv_coupon_price);
            name = itemView.findViewById(R.id.tv_coupon_name);
            desc = itemView.findViewById(R.id.tv_coupon_desc);
            receive = itemView.findViewById(R.id.tv_coupon_receive);
        }
    }
}
