/*
 * Coupon picker screen. It inflates a title with back and use-rules buttons and a list of
 * DidipayDiscount rows, followed by a load-more footer. setData rebuilds the rows as displayable
 * coupons, a made-up "no coupon" row, then non-display coupons. The "no coupon" row is marked
 * selected when no other row is. The footer raises pageIndex and asks the listener for that page.
 * Tapping a displayable row marks it selected and hands it to the listener, and the title buttons
 * map to onBack and onUseRuleClick.
 */
package com.didi.didipay.pay.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.didi.didipay.R;
import com.didi.didipay.pay.listener.CouponListener;
import com.didi.didipay.pay.model.DidipayCouponInfo;
import com.didi.didipay.pay.model.DidipayDiscount;
import com.didi.didipay.pay.util.ImageLoader;
import com.didi.didipay.pay.util.StatusBarUtils;
import com.didi.didipay.pay.view.widget.DidipayTitleView;

import java.util.ArrayList;
import java.util.List;

public class DidipayCouponView extends LinearLayout implements View.OnClickListener, CouponContentView {

    private DidipayTitleView titleView;
    private LinearLayout contentLayout;
    private ListView listView;
    private LinearLayout footerView;
    private CouponAdapter adapter;
    private CouponListener listener;
    /**
     * Same list instance for the view's whole life: setData clears and refills it, and the adapter
     * and click handler index into it.
     */
    private List<DidipayDiscount> discounts = new ArrayList<>();
    /**
     * Raised before each load-more request, so the first request asks for page 2; setData does not
     * reset it.
     */
    private int pageIndex = 1;

    public DidipayCouponView(Context context) {
        this(context, null);
    }

    public DidipayCouponView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DidipayCouponView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.didipay_coupon, this);

        titleView = (DidipayTitleView) findViewById(R.id.didipay_coupon_title);
        contentLayout = (LinearLayout) findViewById(R.id.didipay_coupon_content_container);
        listView = (ListView) findViewById(R.id.didipay_coupon_list);
        adapter = new CouponAdapter();
        listView.setAdapter(adapter);

        initTitle();
        initItemClick();

        // The footer sits after all rows, at list position discounts.size(), which the click
        // handler's bounds check filters out.
        footerView = (LinearLayout) View.inflate(getContext(), R.layout.didipay_coupon_footer, null);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                pageIndex++;
                listener.onLoadMore(pageIndex);
            }
        });
        listView.addFooterView(footerView);

        // Applies status bar padding once at construction; refreshContainer is public and can be
        // called again.
        refreshContainer();
    }

    private void initTitle() {
        titleView.setLeftIcon(R.drawable.didipay_title_back);
        titleView.setLeftClickListener(this);
        titleView.setTitle(getResources().getString(R.string.didipay_coupon_title));
        titleView.setRightText(getResources().getString(R.string.didipay_coupon_use_rule));
        titleView.setRightClickListener(this);
    }

    private void initItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Positions at or past the last row, such as the footer's, are ignored.
                if (position >= discounts.size()) {
                    return;
                }
                DidipayDiscount item = discounts.get(position);
                if (listener == null) {
                    return;
                }
                if (item.isDisplay()) {
                    // Only the tapped item's flag is set here; other items' selected values are
                    // left as they are.
                    item.selected = "1";
                    listener.onCouponSelected(item);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

        if (listener == null) {
            return;
        }

        // Both ids are checked separately; a view matches at most one.
        if (view.getId() == R.id.didipay_title_left_layout) {
            listener.onBack();
        }

        if (view.getId() == R.id.didipay_title_right_text) {
            listener.onUseRuleClick();
        }
    }

    @Override
    public void setData(DidipayCouponInfo couponInfo) {
        discounts.clear();
        // Its selected and display_type are filled in only after the scan below, because its
        // selection depends on the other rows.
        DidipayDiscount noCoupon = new DidipayDiscount();
        noCoupon.info = getResources().getString(R.string.didipay_coupon_no_use);
        if (couponInfo != null) {
            if (couponInfo.discount_list != null) {
                List<DidipayDiscount> visible = new ArrayList<>();
                List<DidipayDiscount> inVisible = new ArrayList<>();

                for (DidipayDiscount discount : couponInfo.discount_list) {
                    if (discount.isInVisible()) {
                        continue;
                    }
                    if (discount.isDisplay()) {
                        visible.add(discount);
                    } else {
                        inVisible.add(discount);
                    }
                }

                // Example: A displayable, B not, C displayable gives A, C, no coupon, B.
                discounts.addAll(visible);
                discounts.add(noCoupon);
                discounts.addAll(inVisible);
            } else {
                discounts.add(noCoupon);
            }
        } else {
            discounts.add(noCoupon);
        }

        // Stays true when no row reports selected, which makes the "no coupon" row the selected
        // one.
        boolean noneSelected = true;

        if (discounts.size() > 0) {
            for (DidipayDiscount item : discounts) {
                if (item.isSelected()) {
                    noneSelected = false;
                    break;
                }
            }
        }

        // Defaults to the last page, hiding the footer, when couponInfo is null or is_last_page is
        // empty; only "1" counts as last, so "0" shows the footer.
        boolean isLastPage = true;
        if (couponInfo != null && !TextUtils.isEmpty(couponInfo.is_last_page)) {
            isLastPage = "1".equals(couponInfo.is_last_page);
        }
        footerView.setVisibility(isLastPage ? View.GONE : View.VISIBLE);

        noCoupon.selected = noneSelected ? "1" : "0";
        // Display type "1" makes the adapter draw this row as selectable with a radio button.
        noCoupon.display_type = "1";
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setListener(CouponListener listener) {
        this.listener = listener;
    }

    private class CouponAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return discounts == null ? 0 : discounts.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Recycled views are reused, and the child views are looked up again on every call.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.didipay_coupon_item, null);
            }

            ImageView iconLeft = (ImageView) view.findViewById(R.id.didipay_coupon_item_icon_left);
            TextView titleText = (TextView) view.findViewById(R.id.didipay_coupon_item_title);
            TextView descText = (TextView) view.findViewById(R.id.didipay_coupon_item_desc);
            TextView tip = (TextView) view.findViewById(R.id.didipay_coupon_item_tip);
            ImageView iconRight = (ImageView) view.findViewById(R.id.didipay_coupon_item_icon_right);
            DidipayDiscount discount = discounts.get(position);
            // Rows with identical_rights_info show it as a tip; other rows hide the tip.
            boolean isGold = !TextUtils.isEmpty(discount.identical_rights_info);

            tip.setText(isGold ? discount.identical_rights_info : "");
            tip.setVisibility(isGold ? View.VISIBLE : View.GONE);

            if (!TextUtils.isEmpty(discount.icon)) {
                iconLeft.setVisibility(View.VISIBLE);
                ImageLoader.load(iconLeft, discount.icon);
            } else {
                iconLeft.setVisibility(View.GONE);
            }

            // The title is only overwritten when info is non-empty.
            if (!TextUtils.isEmpty(discount.info)) {
                titleText.setText(discount.info);
            }

            // Type "1" rows are dark, full opacity, with a radio button and the expiry time as
            // description; type "2" rows are grey, alpha 128, with no radio button and desc as
            // description; other values change neither.
            if ("1".equals(discount.display_type)) {
                titleText.setTextColor(getResources().getColor(R.color.color_333333));
                iconLeft.setAlpha(255);
                iconRight.setVisibility(View.VISIBLE);
                setTextOrHide(descText, discount.expired_time);
                if (discount.isSelected()) {
                    iconRight.setBackgroundResource(R.mipmap.didipay_radiobtn_selected);
                } else {
                    iconRight.setBackgroundResource(R.mipmap.didipay_radiobtn_normal);
                }
            } else if ("2".equals(discount.display_type)) {
                titleText.setTextColor(getResources().getColor(R.color.color_999999));
                iconLeft.setAlpha(128);
                iconRight.setVisibility(View.GONE);
                setTextOrHide(descText, discount.desc);
            }

            // The title sits at the bottom when a description shows and is centred when it does
            // not.
            if (descText.getVisibility() == View.VISIBLE) {
                titleText.setGravity(Gravity.BOTTOM);
            } else {
                titleText.setGravity(Gravity.CENTER_VERTICAL);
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
            // Treats the literal text "null" in any letter case as missing.
            return !TextUtils.isEmpty(text) && !text.toLowerCase().equals("null");
        }

    }

    public void refreshContainer() {
        StatusBarUtils.setStatusBarPadding(contentLayout);
    }

    @Override
    public View getView() {
        return this;
    }
}
