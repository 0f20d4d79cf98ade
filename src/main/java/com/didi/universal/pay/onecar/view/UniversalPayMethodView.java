/*
 * Lists payment methods vertically: setItems copies the models and inflates one row per item, and
 * bindItem maps each item's state code to a checkbox, a "know more" view, a spinner or a dimmed
 * disabled row. Clicks report the row index and model to the public listener. setLoadingItem
 * changes states on the shared model objects and rebinds every row in place. This relies on child
 * i always matching item i, including hidden rows, which stay in the layout as GONE views.
 */
package com.didi.universal.pay.onecar.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.didi.didipay.pay.view.widget.DidipayDeductView;
import com.didi.universal.pay.biz.model.UniversalPayItemModel;
import com.didi.universal.pay.onecar.R;
import com.didi.universal.pay.onecar.view.contract.PayItemListener;
import com.didi.universal.pay.sdk.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class UniversalPayMethodView extends LinearLayout {

    /**
     * Set by the owner; while it is null, a click only updates the row's content description.
     */
    public PayItemListener listener;

    /**
     * Holds the same model objects the caller passed in, so the state changes made in
     * setLoadingItem are visible to the caller too.
     */
    private List<UniversalPayItemModel> mItems = new ArrayList<>();
    private Context mContext;

    public UniversalPayMethodView(Context context) {
        this(context, null);
    }

    public UniversalPayMethodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setItems(List<UniversalPayItemModel> items) {
        mItems.clear();
        mItems.addAll(items);
        // The old rows are removed before anything else, so an empty list leaves the view blank.
        this.removeAllViews();
        if (mItems == null || mItems.size() == 0) {
            return;
        }
        int size = mItems.size();
        for (int i = 0; i < size; i++) {
            // Final copies let the click listener report the row's position and model as they were
            // at build time.
            final int index = i;
            final UniversalPayItemModel item = mItems.get(i);
            final View itemView = LayoutInflater.from(getContext()).inflate(R.layout.universal_outside_item, null);
            bindItem(itemView, item);

            // Hidden and null items are still added (as GONE), which keeps child positions aligned
            // with item positions.
            addView(itemView);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemView.setContentDescription(item.name);
                    if (listener != null) {
                        listener.onItemSelected(index, item);
                    }
                }
            });
        }
    }

    private void bindItem(View itemView, UniversalPayItemModel item) {
        if (item == null || item.isHidden) {
            itemView.setVisibility(GONE);
            return;
        }
        itemView.setVisibility(VISIBLE);

        // Reset because a row may be rebound after being disabled (state 0); without this, it
        // would stay faded and unclickable.
        itemView.setAlpha(1f);
        itemView.setEnabled(true);

        ImageView icon = itemView.findViewById(R.id.universal_outside_paymthod_icon);
        TextView title = itemView.findViewById(R.id.universal_outside_paymthod_title);
        TextView value = itemView.findViewById(R.id.universal_outside_paymthod_value);
        TextView message = itemView.findViewById(R.id.universal_outside_paymthod_message);
        DidipayDeductView market = itemView.findViewById(R.id.universal_outside_paymthod_market);
        View knowMore = itemView.findViewById(R.id.universal_outside_paymthod_knowmore);
        View checkbox = itemView.findViewById(R.id.universal_outside_paymthod_checkbox);
        TextView desc = itemView.findViewById(R.id.universal_outside_paymthod_desc);
        ProgressBar loading = itemView.findViewById(R.id.universal_outside_paymthod_loading);
        loadIcon(icon, item);
        title.setText(item.name);
        if (!TextUtils.isEmpty(item.value)) {
            value.setVisibility(VISIBLE);
            value.setText(item.value);
        } else {
            value.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(item.descFirstLine)) {
            message.setText(item.descFirstLine.toString());
            message.setVisibility(VISIBLE);
        } else {
            message.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(item.marketDesc)) {
            market.setText(item.marketDesc.toString());
            market.setVisibility(VISIBLE);
        } else {
            market.setVisibility(GONE);
        }

        // State codes not listed below leave the spinner, checkbox and "know more" views as the
        // layout or the previous bind left them.
        switch (item.getState()) {
// 不可用
            case 0:
                loading.setVisibility(GONE);

                knowMore.setVisibility(GONE);

                checkbox.setVisibility(VISIBLE);
                checkbox.setSelected(false);

                itemView.setAlpha(0.4f);
                itemView.setEnabled(false);
                break;
// 可用未选中
            case 2:
                // The checkbox shows but is unselected, and the row stays enabled.
                loading.setVisibility(GONE);

                checkbox.setVisibility(View.VISIBLE);
                knowMore.setVisibility(GONE);

                checkbox.setSelected(false);
                break;
            // The selected state shows a ticked checkbox.
            case 1:

                loading.setVisibility(GONE);

                knowMore.setVisibility(GONE);

                checkbox.setVisibility(VISIBLE);
                checkbox.setSelected(true);
                break;
            case 3:
                // The "know more" view replaces the checkbox, and the second description line
                // turns orange below.
                loading.setVisibility(GONE);
                checkbox.setVisibility(GONE);
                knowMore.setVisibility(VISIBLE);
                break;
            case 4:
                // No trailing control at all.
                loading.setVisibility(GONE);
                checkbox.setVisibility(GONE);
                knowMore.setVisibility(GONE);
                break;
            case 5:
                // The spinner replaces the checkbox; hasLoadingItem treats this state as
                // "loading".
                loading.setVisibility(VISIBLE);

                checkbox.setVisibility(GONE);
                knowMore.setVisibility(GONE);
                break;
        }

// 处理颜色
        if (TextUtils.isEmpty(item.descSecondLine)) {
            desc.setVisibility(GONE);
        } else {
            desc.setVisibility(VISIBLE);
            desc.setText(item.descSecondLine);
            // Only state 3 gets the orange description, and every other state uses grey.
            if (item.getState() == 3) {
                desc.setTextColor(mContext.getResources().getColor(R.color.orange));
            } else {
                desc.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            }
        }
    }

// 加载icon
    private void loadIcon(ImageView iconView, UniversalPayItemModel item) {
        // Any failure from the image loader, including Errors, falls back to a local icon chosen
        // by payment id.
        if (!TextUtils.isEmpty(item.iconURL)) {
            try {
                ImageLoader.loadImage(getContext(), item.iconURL, iconView);
            } catch (Exception e) {
                e.printStackTrace();
                setDefaultIcon(iconView, item);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                setDefaultIcon(iconView, item);
            }
        } else {
            setDefaultIcon(iconView, item);
        }
    }


    // 按支付方式id选择本地图标
    private void setDefaultIcon(ImageView icon, UniversalPayItemModel item) {
        // Ids with no branch leave the view's current image unchanged.
        if (item.id == 127
                || item.id == 133
                || item.id == 194) {
            icon.setImageResource(R.mipmap.pay_icon_wechat);
        } else if (item.id == 128
                || item.id == 134) {
            icon.setImageResource(R.mipmap.pay_icon_alipay);
        } else if (item.id == 121) {
            icon.setImageResource(R.mipmap.pay_icon_company);
        } else if (item.id == 132
                || item.id == 144) {
            icon.setImageResource(R.mipmap.pay_icon_qqwallet);
        } else if (item.id == 136
                || item.id == 135) {
            icon.setImageResource(R.mipmap.pay_icon_yiwangtong);
        } else if (item.id == 150
                || item.id == 192) {
            icon.setImageResource(R.mipmap.pay_icon_visa);
        } else if (item.id == 9100) {
            icon.setImageResource(R.mipmap.pay_icon_lovepay);
        } else if (item.id == 161) {
            icon.setImageResource(R.mipmap.pay_icon_dd_credit);
        } else if (item.id == 162) {
            icon.setImageResource(R.mipmap.pay_icon_zhift);
        } else if (item.id == 123) {
            icon.setImageResource(R.mipmap.pay_icon_chuxingcard);
        } else if (item.id == 126) {
            icon.setImageResource(R.mipmap.pay_icon_balance);
        } else if (item.id == 121) {
            icon.setImageResource(R.mipmap.pay_icon_company);
        } else if (item.id == 118) {
            icon.setImageResource(R.mipmap.pay_icon_yufu);
        }else if (item.id == 161) {
            icon.setImageResource(R.mipmap.pay_icon_dd_credit);
        }else if (item.id == 115) {
            icon.setImageResource(R.mipmap.pay_icon_dd_thcz);
        }else if (item.id == 108){
            icon.setImageResource(R.mipmap.pay_icon_experience_card);
        }else if (item.id == 180){
            icon.setImageResource(R.mipmap.pay_icon_change);
        }else if (item.id == 3001){
            icon.setImageResource(R.mipmap.pay_icon_family);
        }
    }

    /**
     * Returns true when at least one non-null item is hidden; null entries are skipped.
     */
    public boolean hasHiddenItem() {
        int size = mItems.size();
        boolean hasHidden = false;
        for (int i = 0; i < size; i++) {
            UniversalPayItemModel item = mItems.get(i);
            if (item != null && item.isHidden) {
                hasHidden = true;
                break;
            }
        }
        return hasHidden;
    }

    public boolean hasLoadingItem() {
        boolean hasLoading = false;
        int count = mItems.size();
        for (int i = 0; i < count; i++) {
            if (mItems.get(i) != null && mItems.get(i).getState() == 5) {
                hasLoading = true;
                break;
            }
        }
        return hasLoading;
    }


    /**
     * Only one row may be loading at a time, so the call does nothing while any item is in state
     * 5. Example: states [1, 2, 0] with index 1 become [2, 5, 0], because the chosen row shows the
     * spinner and the previously selected row loses its tick. An out-of-range index still clears
     * the selected row but starts no spinner.
     */
    public void setLoadingItem(int index) {
        if (hasLoadingItem()) {
            return;
        }
        int size = mItems.size();
        for (int i = 0; i < size; i++) {
            UniversalPayItemModel itemModel = mItems.get(i);
            if (itemModel == null) {
                continue;
            }
            // getChildAt(i) relies on setItems having added one child per item in order.
            View itemView = this.getChildAt(i);
            if (i == index) {
                itemModel.setState(5);
            } else if (itemModel.getState() == 1) {
                itemModel.setState(2);
            }
            bindItem(itemView, itemModel);
        }
    }
}
