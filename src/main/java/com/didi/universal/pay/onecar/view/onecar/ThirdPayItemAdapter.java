/*
 * Shows payment-channel items as cards in a RecyclerView and reports taps to an optional
 * PayItemListener. setItems replaces the list and clears the cached card size. onBindViewHolder
 * then calls bindItem, which resets every view a recycled holder may carry, fills in the icon and
 * text, and styles the card from the item's integer state. selectItem changes the states in the
 * models themselves and rebinds every row, so selection lives in the models, not in the holders.
 * One card dimension comes from computeItemWidth, which is worked out once per list from the text
 * the items carry.
 */
package com.didi.universal.pay.onecar.view.onecar;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.universal.pay.biz.model.UniversalPayItemModel;
import com.didi.universal.pay.onecar.R;
import com.didi.universal.pay.onecar.view.contract.PayItemListener;
import com.didi.universal.pay.sdk.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ThirdPayItemAdapter extends RecyclerView.Adapter {

    /**
     * Read by getItemCount and bindItem; setItems stores the passed reference rather than a copy.
     */
    private List<UniversalPayItemModel> items = new ArrayList<>();
    /**
     * Null means not yet computed; computeItemWidth fills it for the current list and setItems
     * clears it.
     */
    private Integer cachedItemWidth;
    /**
     * May be null, in which case taps do nothing; it is read at click time, so setting it after
     * binding still takes effect.
     */
    public PayItemListener clickListener;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ItemViewHolder instances.
        bindItem((ItemViewHolder) holder, position);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Set new items to list.
     *
     * @param items items
     */
    public void setItems(List<UniversalPayItemModel> items) {
        // Cleared before the swap so the next bind recomputes the card size from the new list's
        // texts.
        cachedItemWidth = null;
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Use to select another channel.
     *
     * @param itemId position of the item to select
     */
    public void selectItem(int itemId) {
        // itemId is a list index. The item at that index goes to state 5, any other item in state
        // 1 drops to state 2, and items in other states keep theirs. Example: states [1, 0, 2]
        // with selectItem(2) become [2, 0, 5]. An index outside the list marks nothing as loading
        // but still demotes the state-1 item.
        int total = items.size();
        for (int i = 0; i < total; i++) {
            UniversalPayItemModel item = items.get(i);
            if (i == itemId) {
                // state 5 shows the loading indicator
                item.setState(5);
            } else if (item.getState() == 1) {
                item.setState(2);
            }
            // Every row is refreshed, not only the changed ones, so bindItem re-reads each state.
            notifyItemChanged(i);
        }
    }

    /**
     * <p>Inflate view holder when create view holder.</p>
     *
     * @param parent   parent view
     * @param viewType view type
     * @return view holder of item
     */
    public ItemViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.universal_pay_third_item, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * <p>Bind view holder when bind each view holder.</p>
     *
     * @param holder       view holder
     * @param itemPosition position
     */
    public void bindItem(ItemViewHolder holder, int itemPosition) {
        // itemPosition must be in range, because get runs before the null check; that check only
        // guards a null holder or a null entry.
        final UniversalPayItemModel item = items.get(itemPosition);
        if ((holder == null) || item == null) {
            return;
        }
        Context context = holder.root.getContext();

        // These resets undo what an earlier item left on a recycled holder, since the switch below
        // only touches what its state needs. For example, a state-0 item dims the icon and
        // disables the root, and the next item bound to that holder would keep both without these
        // lines.
        holder.root.setVisibility(View.VISIBLE);
        holder.root.setEnabled(true);
        holder.root.setSelected(false);
        holder.root.setContentDescription(item.name);

        holder.icon.setImageAlpha(255);
        holder.title.setTextColor(context.getResources().getColor(R.color.color_333333));
        loadIcon(holder.icon, item);
        setTextOrHide(holder.title, item.name);

        // descFirstLine wins and takes one color; marketDesc shows, in another color, only when
        // the first line is empty; with both empty the view is hidden.
        if (!TextUtils.isEmpty(item.descFirstLine)) {
            holder.firstDesc.setTextColor(context.getResources().getColor(R.color.color_757575));
            setTextOrHide(holder.firstDesc, item.descFirstLine);
        } else if (!TextUtils.isEmpty(item.marketDesc)) {
            holder.firstDesc.setTextColor(context.getResources().getColor(R.color.color_FF7F41));
            setTextOrHide(holder.firstDesc, item.marketDesc);
        } else {
            setTextOrHide(holder.firstDesc, null);
        }
        setTextOrHide(holder.secondDesc, item.descSecondLine);

        // Only states 0 to 5 set the loading bar's visibility; any other value leaves it as the
        // recycled holder had it.
        switch (item.getState()) {
            case 0: {
                // disabled
                holder.loading.setVisibility(View.GONE);
                // 255 * 0.4 gives an alpha of 102 for disabled items.
                holder.icon.setImageAlpha((int) (255 * 0.4f));
                holder.title.setTextColor(context.getResources().getColor(R.color.color_B3B3B3));
                holder.firstDesc.setTextColor(context.getResources().getColor(R.color.color_B3B3B3));
                holder.secondDesc.setTextColor(context.getResources().getColor(R.color.color_B3B3B3));
                holder.root.setEnabled(false);
                break;
            }
            case 1: {
                // selected
                holder.loading.setVisibility(View.GONE);
                holder.root.setSelected(true);
                break;
            }
            case 2: {
                holder.loading.setVisibility(View.GONE);
                break;
            }
            case 3: {
                holder.loading.setVisibility(View.GONE);
                break;
            }
            case 4: {
                holder.loading.setVisibility(View.GONE);
                break;
            }
            case 5: {
                // loading
                holder.loading.setVisibility(View.VISIBLE);
                break;
            }
        }

        // FrameLayout.LayoutParams takes width then height, so dp_75 sets the width and the value
        // from computeItemWidth sets the height.
        holder.root.setLayoutParams(new FrameLayout.LayoutParams(
              dimenToPixels(context, R.dimen.dp_75),
              computeItemWidth(context)));
        // The listener captures itemPosition and item from this bind; the next bind of the holder
        // replaces it.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemSelected(itemPosition, item);
                }
            }
        });
    }

    /**
     * Starts at dp_70 and switches to dp_85 if any item has a second description plus either a
     * first line or a market description, so three text lines show. Example: items with only
     * titles stay at dp_70, while one item with descSecondLine and marketDesc lifts every card to
     * dp_85. A null context or empty list returns 0 without caching.
     */
    private int computeItemWidth(Context context) {
        if (cachedItemWidth != null) {
            return cachedItemWidth;
        }
        if (context == null || items == null || items.size() <= 0) {
            return 0;
        }

        cachedItemWidth = dimenToPixels(context, R.dimen.dp_70);
        for (UniversalPayItemModel item : items) {
            if (!TextUtils.isEmpty(item.descSecondLine)
                  && (!TextUtils.isEmpty(item.marketDesc) || !TextUtils
                  .isEmpty(item.descFirstLine))) {
                cachedItemWidth = dimenToPixels(context, R.dimen.dp_85);
            }
        }
        return cachedItemWidth;
    }

    private int dimenToPixels(@NonNull Context context, @DimenRes int dimen) {
        // getDimension gives pixels for the current density as a float; the cast drops the
        // fraction.
        return (int) context.getResources().getDimension(dimen);
    }

    private void loadIcon(ImageView iconView, UniversalPayItemModel item) {
        // An empty iconURL, or an exception while starting the load, falls back to the bundled
        // icon for item.id.
        if (!TextUtils.isEmpty(item.iconURL)) {
            try {
                ImageLoader.loadImage(iconView.getContext(), item.iconURL, iconView);
            } catch (Exception e) {
                e.printStackTrace();
                setChannelIcon(iconView, item.id);
            }
        } else {
            setChannelIcon(iconView, item.id);
        }

    }

    /**
     * 根据渠道id设置内置图标。
     */
    private void setChannelIcon(ImageView iconView, int channelId) {
        // Tests channelId against fixed ids in order; ids not listed leave whatever image the view
        // already shows, possibly from the item a recycled holder showed before.
        if (channelId == 127 || channelId == 133 || channelId == 194) {
            iconView.setImageResource(R.mipmap.pay_icon_wechat);
        } else if (channelId == 128 || channelId == 134) {
            iconView.setImageResource(R.mipmap.pay_icon_alipay);
        } else if (channelId == 121) {
            iconView.setImageResource(R.mipmap.pay_icon_company);
        } else if (channelId == 132 || channelId == 144) {
            iconView.setImageResource(R.mipmap.pay_icon_qqwallet);
        } else if (channelId == 136 || channelId == 135) {
            iconView.setImageResource(R.mipmap.pay_icon_yiwangtong);
        } else if (channelId == 9100) {
            iconView.setImageResource(R.mipmap.pay_icon_lovepay);
        } else if (channelId == 150) {
            iconView.setImageResource(R.mipmap.pay_icon_visa);
        } else if (channelId == 161) {
            iconView.setImageResource(R.mipmap.pay_icon_dd_credit);
        } else if (channelId == 162) {
            iconView.setImageResource(R.mipmap.pay_icon_zhift);
        } else if (channelId == 123) {
            iconView.setImageResource(R.mipmap.pay_icon_chuxingcard);
        } else if (channelId == 126) {
            iconView.setImageResource(R.mipmap.pay_icon_balance);
        } else if (channelId == 121) {
            iconView.setImageResource(R.mipmap.pay_icon_company);
        } else if (channelId == 118) {
            iconView.setImageResource(R.mipmap.pay_icon_yufu);
        } else if (channelId == 161) {
            iconView.setImageResource(R.mipmap.pay_icon_dd_credit);
        } else if (channelId == 115) {
            iconView.setImageResource(R.mipmap.pay_icon_dd_thcz);
        } else if (channelId == 108) {
            iconView.setImageResource(R.mipmap.pay_icon_experience_card);
        } else if (channelId == 180) {
            iconView.setImageResource(R.mipmap.pay_icon_change);
        } else if (channelId == 3001) {
            iconView.setImageResource(R.mipmap.pay_icon_family);
        }

    }

    /**
     * Set display text or set invisible.
     *
     * @param view text view
     * @param text text
     */
    private void setTextOrHide(TextView view, CharSequence text) {
        // TextUtils.isEmpty treats null and empty text alike, so both hide the view; the old text
        // stays set but unseen.
        if (!TextUtils.isEmpty(text)) {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Normal holder.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout root;
        public ImageView icon;
        public TextView title;
        public TextView firstDesc;
        public TextView secondDesc;
        public ProgressBar loading;

        /**
         * Each view is looked up once here, so bindItem reuses these references instead of
         * searching the hierarchy on every bind.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.universal_pay_third_item_root);
            icon = itemView.findViewById(R.id.universal_pay_third_item_icon);
            title = itemView.findViewById(R.id.universal_pay_third_item_title);
            firstDesc = itemView.findViewById(R.id.universal_pay_third_item_first_desc);
            secondDesc = itemView.findViewById(R.id.universal_pay_third_item_second_desc);
            loading = itemView.findViewById(R.id.universal_pay_third_item_loading);
        }
    }
}
