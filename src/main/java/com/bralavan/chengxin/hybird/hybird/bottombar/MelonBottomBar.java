/*
 * Bottom cart bar that inflates its own layout, shows the current cart count from the CartManager
 * singleton and follows cart changes while it is attached to a window. Coupon rights are fetched
 * on demand through loadCoupons, which shows or hides the coupon badge and then tells the optional
 * OnBottomBarEventListener on a later UI pass. Cart click listeners are wrapped so navigation only
 * proceeds when the cart is non-empty. Child views are looked up once in the constructor, so every
 * setter relies on that having run.
 */
package com.bralavan.chengxin.hybird.hybird.bottombar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.didichuxing.foundation.rpc.RpcService;
import com.bralavan.chengxin.base.utils.DensityUtils;
import com.bralavan.chengxin.base.mode.CouponRights;
import com.bralavan.chengxin.base.mode.ModeManager;
import com.bralavan.chengxin.base.mode.ShopCart;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.hybird.R;
import com.bralavan.chengxin.net.ApiClient;
import com.bralavan.chengxin.net.BaseApiService;
import com.bralavan.chengxin.utils.AccountUtils;
import com.bralavan.chengxin.utils.DialogUtils;
import com.bralavan.chengxin.utils.spm.SpmTracker;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

/**
 * 底部购物车栏
 *
 */
public class MelonBottomBar extends RelativeLayout implements CartManager.CartAttachListener {
    private View togoOrderLayout;
    private View gotoPriceView;
    private View shopCartLayout;
    private ShopCartTextView shopCartText;
    private TextView shopCartBubble;
    private FrameLayout couponLayout;
    private TextView couponText;
    private TextView goTopButton;
    /**
     * Only stored and returned by setLonely and isLonely; nothing else in this class reads it.
     */
    private boolean lonely;
    /**
     * Notified only after a coupon load finishes, on success or failure; cart changes never reach
     * it.
     */
    @Nullable private OnBottomBarEventListener eventListener;

    public MelonBottomBar(Context context) {
        this(context, null);
    }

    public MelonBottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MelonBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public MelonBottomBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView(context);
    }

    public void setEventListener(OnBottomBarEventListener listener) {
        eventListener = listener;
    }

    private void initView(Context context) {
        // Inflating into this view attaches the layout directly; every id below must exist in it
        // or the casts and later setter calls fail.
        inflate(context, R.layout.melon_bottom_bar, this);

        togoOrderLayout = findViewById(R.id.rl_togo_order);
        gotoPriceView = findViewById(R.id.tv_goto_price);
        shopCartLayout = findViewById(R.id.rl_shop_cart);
        shopCartText = (ShopCartTextView) findViewById(R.id.tv_shop_cart_top);
        shopCartBubble = (TextView) findViewById(R.id.iv_shop_cart_bubble_num);
        couponLayout = (FrameLayout) findViewById(R.id.fl_coupon);

        // In feed mode the tracking ids go on the individual children, with the price view and
        // cart layout sharing one id; otherwise the whole bar carries a single id.
        if (ModeManager.getInstance().isFeedMode()) {
            SpmTracker.bindSpmId(togoOrderLayout, R.id.spm_id_melon_feed_bottom_pay);
            SpmTracker.bindSpmId(gotoPriceView, R.id.spm_id_melon_feed_bottom_shopcart);
            SpmTracker.bindSpmId(shopCartLayout,R.id.spm_id_melon_feed_bottom_shopcart);
        } else {
            SpmTracker.bindSpmId(this, R.id.spm_id_melon_home_bottom_bar);
        }

        // The cart listener is only registered on attach, so the starting state is read here; for
        // example a count of 3 gives the formatted caption and a bubble showing "3".
        int cartCount = CartManager.getInstance().getCartCount();
        if (cartCount == 0) {
            shopCartText.setText(getEmptyContent());
            shopCartBubble.setVisibility(GONE);
        } else {
            shopCartText.setText(buildCartCountText(cartCount));
            shopCartBubble.setVisibility(VISIBLE);
            shopCartBubble.setText(String.valueOf(cartCount));
        }

        couponLayout = (FrameLayout) findViewById(R.id.fl_coupon);
        couponText = (TextView) findViewById(R.id.tv_coupon);
        goTopButton = (TextView) findViewById(R.id.tv_go_top);
        // Both corner radii are 48dp, giving the button a rounded translucent dark background.
        ViewCompat.setBackground(goTopButton, new RoundRectBackground(DensityUtils.dp2px(48.0F), DensityUtils.dp2px(48.0F), "#4D000000"));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with removal on detach so the singleton does not keep updating,
        // or holding, a bar that is off screen.
        CartManager.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CartManager.getInstance().removeListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Asked on every event so an enclosing scrolling parent does not intercept gestures that
        // start on the bar.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(event);
    }

    private String getEmptyContent() {
        return getResources().getString(R.string.caption_shop_cart_empty);
    }

    @SuppressLint("StringFormatMatches")
    private String buildCartCountText(int cartCount) {
        return String.format(getResources().getString(R.string.caption_shop_cart_have_goods), cartCount);
    }


    public void setGoBackDDCXButtonVisible(boolean visible) {
        goTopButton.setVisibility(toVisibility(visible));
    }

    public void setOpenOrderButtonVisible(boolean visible) {
        togoOrderLayout.setVisibility(toVisibility(visible));
    }

    public void setGoBackDDCXOnClickListener(OnClickListener onClickListener) {
        goTopButton.setOnClickListener(onClickListener);
    }

    public void setOpenOrderOnClickListener(OnClickListener onClickListener) {
        togoOrderLayout.setOnClickListener(onClickListener);
    }

    public void setGoShopCartOnClickListener(OnClickListener onClickListener) {
        // Each view gets its own wrapper around the same delegate; both check the cart count at
        // click time, not when the listener is set.
        shopCartLayout.setOnClickListener(new CartClickWrapper(onClickListener));
        gotoPriceView.setOnClickListener(new CartClickWrapper(onClickListener));
    }

    public void setLonely(boolean lonely) {
        this.lonely = lonely;
    }

    public boolean isLonely() {
        return lonely;
    }

    private String formatPrice(int price) {
        // Treats the value as hundredths: 1250 becomes "12.5". Dividing by 100 always yields an
        // exact decimal, so divide without a scale cannot throw.
        return BigDecimal.valueOf(Long.valueOf(price)).divide(new BigDecimal(100)).toString();
    }

    private String formatCount(int count) {
        // Caps the display: 150 gives "99+", 7 gives "7".
        return count > 99 ? "99+" : "" + count;
    }

    public void loadCoupons() {
        ApiClient.getInstance().getRightsByUid(new RpcService.Callback<BaseApiService.BaseResult<CouponRights>>() {
            @Override
            public void onSuccess(BaseApiService.BaseResult<CouponRights> result) {
                // The badge shows only for a logged-in user with at least one coupon or a positive
                // maximum discount; anything else hides the text and clears the background.
                if (result != null
                        && result.data != null
                        && AccountUtils.isLoggedIn()
                        && (result.data.couponsNum > 0 || result.data.maxPreferentialPrice > 0)) {
                    couponText.setText(String.format(getResources().getString(R.string.melon_bottom_bar_coupon), formatCount(result.data.couponsNum), formatPrice(result.data.maxPreferentialPrice)));
                    couponText.setVisibility(VISIBLE);
                    couponLayout.setBackground(getResources().getDrawable(R.drawable.bg_melon_bottom_bar_coupon));
                } else {
                    couponText.setVisibility(GONE);
                    couponLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                }

                // Posting defers the listener until the current callback has returned and the new
                // coupon state is set on the views.
                postNotifyListener();
            }

            @Override
            public void onFailure(IOException e) {
                CxLogger.getLogger().logDebug("MelonBottomBar", "getRightsByUid() onFailure");
                // Failure resets the coupon area exactly like an empty result, so the listener
                // still gets its update.
                couponText.setVisibility(GONE);
                couponLayout.setBackgroundColor(getResources().getColor(R.color.transparent));

                postNotifyListener();
            }
        });
    }

    @Override
    @SuppressLint("StringFormatMatches")
    public void onCartChanged(int total, List<ShopCart> changedGoods) {
        if (total > 0) {
            shopCartBubble.setVisibility(VISIBLE);
            // Above 99 the bubble shows "..." while the caption keeps the full total.
            shopCartBubble.setText(total > 99 ? "..." : String.valueOf(total));
            shopCartText.setText(buildCartCountText(total));
        } else {
            shopCartBubble.setVisibility(GONE);
            shopCartText.setText(getEmptyContent());
        }
    }

    private void postNotifyListener() {
        // post queues the call on this view's message queue.
        post(() -> notifyListener());
    }

    private void notifyListener() {
        if (eventListener != null) {
            eventListener.onUpdate();
        }
    }

    private int toVisibility(boolean visible) {
        return visible ? VISIBLE : GONE;
    }

    /**
     * Inner, not static, because it needs the bar's context for the toast.
     */
    class CartClickWrapper implements OnClickListener {
        private final OnClickListener delegate;

        CartClickWrapper(OnClickListener listener) {
            this.delegate = listener;
        }

        @Override
        public void onClick(View v) {
            // An empty cart shows an info toast instead of calling the delegate, so the delegate
            // only ever sees clicks with goods in the cart.
            if (CartManager.getInstance().getCartCount() != 0) {
                delegate.onClick(v);
            } else {
                DialogUtils.showIconToast(getContext(), R.drawable.common_dialog_icon_info, R.string.msg_please_select_one_goods, 0);
            }
        }
    }

    /**
     * Implemented by the host to react once the coupon area has been refreshed.
     */
    public interface OnBottomBarEventListener {
        void onUpdate();
    }
}
