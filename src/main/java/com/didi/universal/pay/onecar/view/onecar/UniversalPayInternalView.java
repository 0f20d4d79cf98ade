/*
 * Builds a vertical list of payment rows from UniversalPayItemModel entries: bindItems inflates
 * one row per entry in list order, and bindItem fills each row's icon, texts and state indicator.
 * setLoadingItem changes the states of the models in items and rebinds rows by index, relying on
 * child i being the row of entry i. hasLoadingItem scans the same list, so while any entry is
 * loading no other can be put into the loading state. Row taps report their position and model to
 * itemClickListener when one is set.
 */
package com.didi.universal.pay.onecar.view.onecar;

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

import java.util.ArrayList;
import java.util.List;

public class UniversalPayInternalView extends LinearLayout {
    public PayItemListener itemClickListener;
    /**
     * Private copy of the last list given to bindItems; the model objects inside are the caller's,
     * so state changes made here are visible to it.
     */
    private List<UniversalPayItemModel> items = new ArrayList<UniversalPayItemModel>();

    public UniversalPayInternalView(Context context, AttributeSet attr) {
        super(context, attr);
        setOrientation(VERTICAL);
    }

    public UniversalPayInternalView(Context context) {
        this(context, null);
    }

    /**
     * Every call discards all old rows and rebuilds from scratch; an empty list leaves the view
     * with no children. Entries that are null or hidden still get a row, though a gone one, which
     * keeps row indexes aligned with list indexes for setLoadingItem.
     */
    public void bindItems(List<UniversalPayItemModel> dataList) {
        items.clear();
        items.addAll(dataList);
        removeAllViews();
        if (null == items || items.size() == 0) {
            return;
        }
        int size = items.size();
        for (int i = 0; i < size; i++) {
            final UniversalPayItemModel item = items.get(i);
            // Copied into a final local so each click listener reports its own row index.
            final int position = i;
            // Inflated with no parent, so the row root's XML layout params are not applied;
            // addView gives it the default ones.
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.universal_pay_internal_item, null);
            bindItem(itemView, item);
            addView(itemView);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item's name becomes the row's accessibility description at tap time.
                    v.setContentDescription(item.name);
                    if (null != itemClickListener) {
                        itemClickListener.onItemSelected(position, item);
                    }
                }
            });
        }
    }

    /**
     * Can run again on the same row, so alpha and enabled are reset first; otherwise a row once
     * drawn in state 0 would stay dimmed and unclickable after its state changed.
     */
    private void bindItem(View itemView, final UniversalPayItemModel item) {
        if (item == null || item.isHidden) {
            itemView.setVisibility(GONE);
            return;
        }
        itemView.setVisibility(VISIBLE);
        itemView.setAlpha(1.0f);
        itemView.setEnabled(true);
        ImageView icon = itemView.findViewById(R.id.universal_pay_car_internal_item_icon);
        TextView title = itemView.findViewById(R.id.universal_pay_car_internal_item_title);
        TextView value = itemView.findViewById(R.id.universal_pay_car_internal_item_value);
        TextView message = itemView.findViewById(R.id.universal_pay_car_internal_item_message);
        DidipayDeductView market = itemView.findViewById(R.id.universal_pay_car_internal_item_market);
        ImageView more = itemView.findViewById(R.id.universal_pay_car_internal_item_more);
        View checkbox = itemView.findViewById(R.id.universal_pay_car_internal_item_checkbox);
        TextView desc = itemView.findViewById(R.id.universal_pay_car_internal_item_desc);
        ProgressBar loading = itemView.findViewById(R.id.universal_pay_car_internal_item_loading);
        loadIcon(icon, item);
        title.setText(item.name);
        if (!TextUtils.isEmpty(item.value)) {
            value.setVisibility(VISIBLE);
            value.setText(item.value);
            // A non-empty value switches the arrow to the orange icon, an empty one to the grey
            // icon.
            more.setImageResource(R.mipmap.universal_pay_icon_right_orange);
        } else {
            value.setVisibility(GONE);
            more.setImageResource(R.mipmap.universal_pay_icon_right_grey);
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
        // Each state from 0 to 5 sets the loading spinner, the arrow and the checkbox, so a
        // rebound row shows none of its earlier indicators; a state outside that range leaves all
        // three as they were.
        switch (item.getState()) {
            case 0: // disabled
                loading.setVisibility(GONE);
                more.setVisibility(GONE);
                checkbox.setVisibility(VISIBLE);
                checkbox.setSelected(false);
                itemView.setAlpha(0.4f);
                itemView.setEnabled(false);
                break;
            case 1: // checked
                loading.setVisibility(GONE);
                more.setVisibility(GONE);
                checkbox.setVisibility(VISIBLE);
                checkbox.setSelected(true);
                break;
            case 2: // unchecked
                loading.setVisibility(GONE);
                more.setVisibility(GONE);
                checkbox.setVisibility(VISIBLE);
                checkbox.setSelected(false);
                break;
            case 3: // shows the arrow instead of the checkbox
                loading.setVisibility(GONE);
                checkbox.setVisibility(GONE);
                more.setVisibility(VISIBLE);
                break;
            case 4: // no indicator
                loading.setVisibility(GONE);
                more.setVisibility(GONE);
                checkbox.setVisibility(GONE);
                break;
            case 5: // loading
                loading.setVisibility(VISIBLE);
                checkbox.setVisibility(GONE);
                more.setVisibility(GONE);
            default:
                break;
        }
        if (TextUtils.isEmpty(item.descSecondLine)) {
            desc.setVisibility(View.GONE);
        } else {
            desc.setVisibility(View.VISIBLE);
            desc.setText(item.descSecondLine);
            // The second line is orange only in state 3, where the arrow shows, and grey in every
            // other state.
            if (item.getState() == 3) {
                desc.setTextColor(getContext().getResources().getColor(R.color.orange));
            } else {
                desc.setTextColor(getContext().getResources().getColor(R.color.color_999999));
            }
        }
    }

    /**
     * Falls back to the id-based icon when the URL is empty or the loader throws.
     */
    private void loadIcon(ImageView imageView, UniversalPayItemModel item) {
        if (!TextUtils.isEmpty(item.iconURL)) {
            try {
                com.didi.universal.pay.sdk.util.ImageLoader.loadImage(getContext(), item.iconURL, imageView);
            } catch (Exception e) {
                e.printStackTrace();
                setIconById(imageView, item.id);
            }
        } else {
            setIconById(imageView, item.id);
        }
    }

    /**
     * Maps known method ids to bundled icons; an id with no match leaves the image view as it is.
     */
    private void setIconById(ImageView imageView, int id) {
        if(id == 127 || id == 133 || id == 194) {
            imageView.setImageResource(R.mipmap.pay_icon_wechat);
        } else if(id == 128 || id == 134 ) {
            imageView.setImageResource(R.mipmap.pay_icon_alipay);
        } else if(id == 132 || id == 144 ) {
            imageView.setImageResource(R.mipmap.pay_icon_qqwallet);
        } else if(id == 121) {
            imageView.setImageResource(R.mipmap.pay_icon_company);
        } else if (id == 136 || id == 135) {
            imageView.setImageResource(R.mipmap.pay_icon_yiwangtong);
        }else if (id == 118) {
            imageView.setImageResource(R.mipmap.pay_icon_yufu);
        }else if(id == 126) {
            imageView.setImageResource(R.mipmap.pay_icon_balance);
        }else if(id == 123){
            imageView.setImageResource(R.mipmap.pay_icon_chuxingcard);
        }else if(id == 108){
            imageView.setImageResource(R.mipmap.pay_icon_experience_card);
        }else if (id == 150) {
            imageView.setImageResource(R.mipmap.pay_icon_visa);
        }else if(id == 9100) {
            imageView.setImageResource(R.mipmap.pay_icon_lovepay);
        }else if (id == 161) {
            imageView.setImageResource(R.mipmap.pay_icon_dd_credit);
        }else if (id == 115) {
            imageView.setImageResource(R.mipmap.pay_icon_dd_thcz);
        }else if(id == 162){
            imageView.setImageResource(R.mipmap.pay_icon_zhift);
        }else if (id == 3001){
            imageView.setImageResource(R.mipmap.pay_icon_family);
        }else if(id == 180){
            imageView.setImageResource(R.mipmap.pay_icon_change);
        }
    }

    /**
     * True as soon as one non-null entry is in state 5; an empty list gives false.
     */
    public boolean hasLoadingItem() {
        int size = items.size();
        boolean hasLoading = false;
        for (int i = 0; i < size; i++) {
            UniversalPayItemModel u = items.get(i);
            if (u != null && u.getState() == 5) {
                hasLoading = true;
                break;
            }
        }
        return hasLoading;
    }

    /**
     * Marks the entry at selectedItem as loading, turns any other checked entry into unchecked,
     * then rebinds each non-null row. For states [1, 2, 3] and selectedItem 2, entry 0 goes to 2,
     * entry 1 stays 2 and entry 2 goes to 5. It does nothing while a row is already loading, and
     * an index outside the list only unchecks rows.
     */
    public void setLoadingItem(int selectedItem) {
        if (hasLoadingItem()) {
            return;
        }

        int size = items.size();
        for (int i = 0; i < size; i++) {
            UniversalPayItemModel u = items.get(i);
            if (u == null) {
                continue;
            }
            // Child i is the row bindItems built for entry i, since each entry gets exactly one
            // child, added in order.
            View itemView = this.getChildAt(i);
            if (i == selectedItem) {
                u.setState(5);
            } else {
                if (u.getState() == 1) {
                    u.setState(2);
                }
            }
            bindItem(itemView, u);
        }
    }
}
