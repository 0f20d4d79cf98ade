/*
 * Builds a titled card list screen and routes its taps. Subclasses supply the title setup and turn
 * an arbitrary data object into DidipayCardItem rows; the shared list, adapter and click routing
 * live here. setData replaces the items field, and the inner CardAdapter and the row click handler
 * both read that field by position, so the rows always follow the latest convertData result. Row
 * taps and the title's left button go to the CardListener given to setListener, and do nothing
 * until one is set. The constructor calls initTitle before the subclass's own field initializers
 * run, so an override may only rely on the fields assigned here.
 */
package com.didi.didipay.pay.view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.didi.didipay.R;
import com.didi.didipay.pay.listener.CardListener;
import com.didi.didipay.pay.model.DidipayCardItem;
import com.didi.didipay.pay.util.ImageLoader;
import com.didi.didipay.pay.util.OmegaUtils;
import com.didi.didipay.pay.view.widget.DidipayCardItemView;
import com.didi.didipay.pay.view.widget.DidipayTitleView;

import java.util.ArrayList;
import java.util.List;

public abstract class DidipayCardBaseView extends LinearLayout implements View.OnClickListener, ContentView {

    protected DidipayTitleView titleView;
    protected LinearLayout contentLayout;
    private ListView listView;
    private CardAdapter adapter;
    private CardListener listener;
    /**
     * Rows in display order, indexed directly by list position in both the adapter and the click
     * handler; setData points this at each new convertData result.
     */
    private List<DidipayCardItem> items = new ArrayList<>();

    public DidipayCardBaseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // initViews calls the abstract initTitle, so the subclass override runs from inside this
        // constructor.
        initViews();
    }

    public DidipayCardBaseView(Context context) {
        this(context, null);
    }

    private void initViews() {
        // Inflating with this view as root attaches the layout's children here, which the
        // findViewById lookups below depend on.
        LayoutInflater.from(getContext()).inflate(R.layout.didipay_cardlist, this);

        contentLayout = (LinearLayout) findViewById(R.id.didipay_cardlist_content);
        titleView = (DidipayTitleView) findViewById(R.id.didipay_cardlist_title);
        // onClick reacts only when the clicked view's id is didipay_title_left_layout.
        titleView.setLeftClickListener(this);

        listView = (ListView) findViewById(R.id.didipay_cardlist_list);
        adapter = new CardAdapter();
        listView.setAdapter(adapter);

        // Runs after titleView, contentLayout and the adapter are assigned, so a subclass's
        // initTitle can use them.
        initTitle();
        initItemClick();
    }

    private void initItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // No header or footer is added to this list, so a list position maps straight to
                // an index in items.
                DidipayCardItem item = items.get(position);

                if (item == null) {
                    return;
                }

                if (listener == null) {
                    return;
                }

                // The bind row is checked first; displayable rows then split into sign (passes
                // only the card id) and select (passes the whole item), and rows that are neither
                // are ignored.
                if (item.needBind()) {
                    OmegaUtils.trackEvent("fin_pay_addcard_ck", OmegaUtils.getMapWithPrePayId());
                    listener.onBindCard();
                } else if (item.isDisplay()) {
                    if (item.needSign()) {
                        listener.onSignCard(item.card_id);
                    } else {
                        listener.onCardSelected(items.get(position));
                    }
                }
            }
        });
    }


    @Override
    public void setData(Object data) {
        // Null data leaves the current rows and adapter untouched.
        if (data == null) {
            return;
        }

        // The old list is emptied and then replaced by the list convertData returns; getCount
        // treats a null items field as zero rows.
        items.clear();

        items = convertData(data);

        // Notified for an empty list too, so the list drops the old rows.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setListener(CardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {

        if (listener == null) {
            return;
        }

        // Only the title's left button triggers onBack; any other clicked view is ignored.
        if (view.getId() == R.id.didipay_title_left_layout) {
            listener.onBack();
        }
    }

    /**
     * Called once from the constructor after the views are found; subclasses use it for title and
     * layout setup.
     */
    protected abstract void initTitle();

    /**
     * Maps the non-null object given to setData into rows, in the order they will be shown.
     */
    protected abstract List<DidipayCardItem> convertData(Object data);

    @Override
    public View getView() {
        return this;
    }

    /**
     * Reads the outer items field on every call, so notifyDataSetChanged is enough to show a new
     * list.
     */
    private class CardAdapter extends BaseAdapter {

        /**
         * The API 17 requirement matches RelativeLayout.LayoutParams.removeRule, used below.
         */
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.didipay_cardlist_item, null);
            }

            ViewHolder holder;
            // The holder is cached in the view's tag, so recycled rows skip the four findViewById
            // lookups.
            if (view.getTag() == null) {
                holder = new ViewHolder();
                holder.iconLeft = (ImageView) view.findViewById(R.id.didipay_cardlist_item_icon_left);
                holder.descView = (TextView) view.findViewById(R.id.didipay_cardlist_item_desc);
                holder.iconRight = (ImageView) view.findViewById(R.id.didipay_cardlist_item_icon_right);
                holder.cardView = (DidipayCardItemView) view.findViewById(R.id.didipay_card_item_view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            DidipayCardItem item = items.get(position);

            // Starts as the item's display name; bind rows fall back to a default "use new card"
            // string when it is empty.
            String desc = item.dispay_name;

            // The right icon's params are edited in place: 12dp for the arrow on bind and sign
            // rows, 18dp for the radio button on selectable rows.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.iconRight.getLayoutParams();
            if (item.needBind()) {
                holder.iconLeft.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(item.icon)) {
                    ImageLoader.load(holder.iconLeft, item.icon);
                } else {
                    holder.iconLeft.setBackgroundResource(R.mipmap.didipay_ic_newcard);
                }
                if (TextUtils.isEmpty(desc)) {
                    desc = getResources().getString(R.string.didipay_card_use_newcard);
                }
                holder.iconRight.setBackgroundResource(R.mipmap.didipay_ic_flag_right_normal);
                lp.width = (int) getResources().getDimension(R.dimen.ddpay_12dp);
                lp.height = (int) getResources().getDimension(R.dimen.ddpay_12dp);
            } else {
                // Outside the bind row the left icon is shown only when the item has an icon URL.
                if (TextUtils.isEmpty(item.icon)) {
                    holder.iconLeft.setVisibility(View.GONE);
                } else {
                    holder.iconLeft.setVisibility(View.VISIBLE);
                    ImageLoader.load(holder.iconLeft, item.icon);
                }
                // Displayable rows get dark text, full opacity and a right icon; unavailable rows
                // get grey text, alpha 128 (half of 255) and no right icon.
                if (item.isDisplay()) {
                    holder.cardView.setTextColor(R.color.color_333333);
                    holder.iconLeft.setAlpha(255);
                    holder.iconRight.setVisibility(View.VISIBLE);

                    if (item.needSign()) {
                        holder.iconRight.setBackgroundResource(R.mipmap.didipay_ic_flag_right_normal);
                        lp.width = (int) getResources().getDimension(R.dimen.ddpay_12dp);
                        lp.height = (int) getResources().getDimension(R.dimen.ddpay_12dp);
                    } else {
                        lp.width = (int) getResources().getDimension(R.dimen.ddpay_18dp);
                        lp.height = (int) getResources().getDimension(R.dimen.ddpay_18dp);
                        if (item.isSelected()) {
                            holder.iconRight.setBackgroundResource(R.mipmap.didipay_radiobtn_selected);
                        } else {
                            holder.iconRight.setBackgroundResource(R.mipmap.didipay_radiobtn_normal);
                        }
                    }
                } else if (item.unAvailable()) {
                    holder.cardView.setTextColor(R.color.color_999999);
                    holder.iconLeft.setAlpha(128);
                    holder.iconRight.setVisibility(View.GONE);
                }

            }

            holder.cardView.setData(desc, item.info);

            // A special hint wins over the normal description and is drawn in color_FF5B60.
            if (!TextUtils.isEmpty(item.special)) {
                setTextOrHide(holder.descView, item.special);
                holder.descView.setTextColor(getResources().getColor(R.color.color_FF5B60));
            } else {
                setTextOrHide(holder.descView, item.desc);
            }

            // 控制描述的位置
            RelativeLayout.LayoutParams cardLp = (RelativeLayout.LayoutParams) holder.cardView.getLayoutParams();
            // The rule that is not wanted is removed first, because a recycled row may still carry
            // it from its last use; the card text sits at the bottom when a description shows and
            // is centred when it does not.
            if (holder.descView.getVisibility() == View.VISIBLE) {
                cardLp.removeRule(RelativeLayout.CENTER_VERTICAL);
                cardLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else {
                cardLp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                cardLp.addRule(RelativeLayout.CENTER_VERTICAL);
            }

            return view;
        }

        private void setTextOrHide(TextView textView, String text) {
            if (isValid(text)) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(text);
            } else {
                textView.setVisibility(View.GONE);
            }
        }

        private boolean isValid(String text) {
            // Treats the literal text "null" in any letter case, such as "NULL", the same as an
            // empty string.
            return !TextUtils.isEmpty(text) && !text.toLowerCase().equals("null");
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return placeholders; the click handler reads items directly
            // rather than going through the adapter.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public class ViewHolder {
            ImageView iconLeft;
            TextView descView;
            ImageView iconRight;
            DidipayCardItemView cardView;
        }
    }

}
