/*
 * Shows a shopping-cart summary bar with a badge count, the amount to pay, discount details and a
 * coupon panel, and opens a web settlement page. refresh() first asks the server for business
 * hours and then calls CartManager.refreshShopCart(). The cart update callback rebuilds the static
 * shopCarts list from the selection and the incoming cart list. When the total count is above
 * zero, it starts one settlement request and two coupon requests. The coupon views are filled only
 * after both coupon requests have answered. Listeners are added to CartManager in
 * onAttachedToWindow and removed in onDetachedFromWindow, so updates reach the bar only while it
 * is attached.
 */
package com.bralavan.chengxin.hybird.hybird.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didichuxing.foundation.rpc.RpcService;
import com.google.gson.Gson;
import com.bralavan.chengxin.base.login.LoginChecker;
import com.bralavan.chengxin.base.login.LoginManager;
import com.bralavan.chengxin.base.mode.CouponItem;
import com.bralavan.chengxin.base.mode.SaleServiceInfo;
import com.bralavan.chengxin.base.mode.Settlement;
import com.bralavan.chengxin.base.mode.ShopCart;
import com.bralavan.chengxin.hybird.R;
import com.bralavan.chengxin.hybird.router.WebRouter;
import com.bralavan.chengxin.hybird.hybird.config.HybirdUrls;
import com.bralavan.chengxin.net.ApiClient;
import com.bralavan.chengxin.net.BaseApiService;
import com.bralavan.chengxin.net.GoodsDetailList;
import com.bralavan.chengxin.net.GoodsDetailParam;
import com.bralavan.chengxin.utils.DialogUtils;
import com.bralavan.chengxin.utils.EventTracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * All clicks are routed through the single onClick below, which switches on view id. Coupon claims
 * arrive through onCoupon, and cart changes arrive through the CartManager listener methods.
 */
public class MelonBottomBarV2 extends RelativeLayout implements View.OnClickListener, CouponListAdapter.CouponSelectListener, CartManager.CartChangeListener, CartManager.CartAttachListener {
    /**
     * Root bar layer. It is shown after a settlement succeeds outside business hours, and hidden
     * when a settlement fails, the count is zero, or the time is inside business hours. While a
     * panel is open it also acts as the dimmed, clickable backdrop.
     */
    private RelativeLayout overlayLayout;
    private RelativeLayout shopCartLayout;
    private RelativeLayout moneyDetailLayout;
    private TextView shopCartBadgeText;
    private ShopCartNumListener shopCartNumListener;
    private TextView countPriceText;
    private TextView discountAmountText;
    private TextView hasCouponText;
    private TextView maxCouponAmountText;
    private TextView maxCouponText;
    private TextView selectCouponText;
    private LinearLayout couponLayout;
    private TextView openCouponListText;
    /**
     * These two flags decide what a tap on the dimmed overlay closes. They are set in onClick and
     * cleared by the hide helpers.
     */
    private boolean discountDetailExpanded = false;
    private boolean couponListShown = false;
    private TextView goodsAmountText;
    private TextView goodsCouponToolsText;
    private RecyclerView goodsDetailRecycler;
    private RelativeLayout discountDetailLayout;
    private ImageView discountDetailIcon;
    private RecyclerView couponListRecycler;
    private RecyclerView unselectedCouponRecycler;
    private LinearLayout allCouponListLayout;
    /**
     * Static, so every instance of this bar shares it. It is rebuilt in updateShopCart and read by
     * loadCoupons and SelectionGuardListener.
     */
    public static List<ShopCart> shopCarts = new ArrayList<>();
    /**
     * Set by setSelectShopCarts. An entry only puts a cart into shopCarts when its isSelected() is
     * true.
     */
    private List<ShopCart> selectedShopCarts = new ArrayList<>();
    /**
     * The list last received in onShopCartUpdated. removeMatchingCarts removes entries from this
     * same list object.
     */
    private List<ShopCart> shopCartList = new ArrayList<>();
    private TextView couponListSubtitle1;
    private TextView couponListSubtitle2;
    private Settlement settlement;
    /**
     * Sum of getNumber() over shopCarts. The badge shows it only after a settlement succeeds.
     */
    private int totalNumber = 0;
    int couponLoadState = 0; // 0未开始 1成功 -1失败
    /**
     * Uses the same three states as couponLoadState, but for the user-coupon request.
     */
    int unselectedCouponLoadState=0;
    List<CouponItem> couponItems = new ArrayList<>();
    List<CouponItem> unselectedCouponItems = new ArrayList<>();
    /**
     * Changes only when a sale-info response contains business hours; otherwise it keeps its
     * previous value.
     */
    private boolean inBusinessHours = false;
    @Nullable
    private BottomBarEventListener eventListener;

    public void setOnShopCharNumChangeListener(ShopCartNumListener shopCartNumListener) {
        this.shopCartNumListener = shopCartNumListener;
    }

    public void setEventListener(BottomBarEventListener eventListener) {
        this.eventListener = eventListener;
    }


    public MelonBottomBarV2(Context context) {
        this(context, null);
    }

    public MelonBottomBarV2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MelonBottomBarV2(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every other constructor chains here, so initViews runs exactly once per instance.
     */
    public MelonBottomBarV2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        // Only the checkout button and the detail-info icon get click listeners here. The money
        // detail, the open-coupon text and the close icon are wired later, once their data has
        // loaded.
        inflate(context, R.layout.melon_bootom_bar_v2, this);
        overlayLayout = findViewById(R.id.rl_all_bottom_bar);
        shopCartLayout = findViewById(R.id.rl_shop_cart);
        shopCartBadgeText = findViewById(R.id.iv_shop_cart_bubble_num);
        countPriceText = findViewById(R.id.tv_count_price);
        discountAmountText = findViewById(R.id.tv_discount_amount);
        hasCouponText = findViewById(R.id.tv_has_coupon);
        maxCouponAmountText = findViewById(R.id.tv_max_coupon_num);
        maxCouponText = findViewById(R.id.tv_max_coupon);
        selectCouponText = findViewById(R.id.tv_select_coupon);
        couponLayout = findViewById(R.id.ll_coupon);
        moneyDetailLayout = findViewById(R.id.rl_money_detail);
        openCouponListText = findViewById(R.id.tv_open_coupon_list);
        findViewById(R.id.tv_goto_price).setOnClickListener(this);
        findViewById(R.id.iv_bottom_detail_info).setOnClickListener(this);
        goodsAmountText = findViewById(R.id.tv_goods_amount);
        goodsCouponToolsText = findViewById(R.id.tv_goods_coupon_tools);
        goodsDetailRecycler = findViewById(R.id.rv_goods_detail_list);
        discountDetailLayout = findViewById(R.id.rl_discount_detail);
        discountDetailIcon = findViewById(R.id.iv_discount_detail);
        couponListRecycler = findViewById(R.id.rv_coupon_list);
        unselectedCouponRecycler = findViewById(R.id.rv_coupon_list_no_select);
        couponListSubtitle1 = findViewById(R.id.tv_coupon_list_subtitle1);
        couponListSubtitle2 = findViewById(R.id.tv_coupon_list_subtitle2);
        allCouponListLayout = findViewById(R.id.all_coupon_list);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The casts pick the interface-specific add methods, since this class implements both
        // listener types.
        CartManager.getInstance().addCartChangeListener((CartManager.CartChangeListener) this);
        CartManager.getInstance().addCartAttachListener((CartManager.CartAttachListener) this);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering stops CartManager from holding this view and driving UI updates on it
        // after it leaves the window.
        CartManager.getInstance().removeCartChangeListener((CartManager.CartChangeListener) this);
        CartManager.getInstance().removeCartAttachListener((CartManager.CartAttachListener) this);
    }

    public void refresh() {
        loadBusinessHours();
    }

    private void loadBusinessHours() {
        // Both the success and failure paths end with refreshShopCart, so the cart is refreshed
        // even when the hours lookup fails.
        ApiClient.getInstance().getSaleServiceInfo(new RpcService.Callback<BaseApiService.BaseResult<SaleServiceInfo>>() {
            @Override
            public void onSuccess(BaseApiService.BaseResult<SaleServiceInfo> result) {
                // A response without business hours leaves inBusinessHours unchanged and skips
                // straight to the cart refresh.
                if (result != null && result.data != null && result.data.getBusinessHours() != null) {
                    if (isInBusinessHours(result.data)) {
                        inBusinessHours = true;
                        // Inside business hours the bar is hidden and the listener is told the
                        // count is 0.
                        overlayLayout.setVisibility(GONE);
                        notifyShopCartNum(0);
                    } else {
                        inBusinessHours = false;
                    }
                }
                CartManager.getInstance().refreshShopCart();
            }

            @Override
            public void onFailure(IOException e) {
                CartManager.getInstance().refreshShopCart();
            }
        });
    }

    private boolean isInBusinessHours(SaleServiceInfo info) {
        // Both comparisons are strict, so a time equal to the begin or end value counts as
        // outside. With begin 100 and end 200, a current time of 100 returns false and 150 returns
        // true.
        return info.getCurrentTime() > info.getBusinessHours().getBeginTime() && info.getCurrentTime() < info.getBusinessHours().getEndTime();
    }


    private void loadCoupons() {
        // Both states and lists are reset before the requests, so updateCouponView waits for two
        // fresh answers. A failed request leaves its list empty.
        couponLoadState = 0;
        unselectedCouponLoadState = 0;
        couponItems.clear();
        unselectedCouponItems.clear();
        int uid = LoginManager.getInstance().getUserId();
        String token = LoginManager.getInstance().getToken();
        // Goods ids are taken from shopCarts in order, and duplicates are kept.
        Integer[] goodsArr = new Integer[shopCarts.size()];
        for (int i = 0; i < shopCarts.size(); i++) {
            goodsArr[i] = shopCarts.get(i).getGoods_id();
        }
        ApiClient.getInstance().getGoodsCoupons(goodsArr, uid, token,  new RpcService.Callback<BaseApiService.BaseListResult<CouponItem>>() {

            @Override
            public void onSuccess(BaseApiService.BaseListResult<CouponItem> result) {
                if (result != null && result.data != null && result.data.size() > 0) {
                    // The list reference is replaced by the response list. An empty response
                    // counts as a failure (-1).
                    couponItems = result.data;
                    couponLoadState = 1;
                } else {
                    couponLoadState = -1;
                }
                updateCouponView();
            }

            @Override
            public void onFailure(IOException e) {
                couponLoadState = -1;
                updateCouponView();
            }

        });
        // Requests the user's coupons with an empty int array as the second argument. These fill
        // the claimable list in the panel.
        ApiClient.getInstance().getUserCoupons(uid, new int[0], new RpcService.Callback<BaseApiService.BaseListResult<CouponItem>>() {
            @Override
            public void onSuccess(BaseApiService.BaseListResult<CouponItem> result) {
                if (result != null && result.data != null && result.data.size() > 0) {
                    unselectedCouponItems = result.data;
                    unselectedCouponLoadState = 1;
                } else {
                    unselectedCouponLoadState = -1;
                }
                updateCouponView();
            }

            @Override
            public void onFailure(IOException e) {
                unselectedCouponLoadState = -1;
                updateCouponView();
            }

        });
    }

    /**
     * Returns the largest price among the goods coupons, or 0 when there are none. For the prices
     * "5" and "12.5" it returns 12.5. Float.parseFloat throws if a price is null or not numeric.
     */
    private float getMaxCoupon() {
        float max = 0;
        for (CouponItem item : couponItems) {
            max = Math.max(max, Float.parseFloat(item.price));
        }
        return max;
    }

    private void updateCouponView() {
        // The first coupon response to arrive leaves this block skipped; the second one renders
        // the section.
        if (couponLoadState != 0 && unselectedCouponLoadState != 0) {
            // When one request fails, the section is still shown, using the other list; the failed
            // list is empty from the reset. For example, 3 goods coupons and a failed user request
            // give a count of 3.
            if (couponLoadState == -1 && unselectedCouponLoadState == -1) {
                couponLayout.setVisibility(GONE);
            } else {
                if (couponItems != null && unselectedCouponItems != null) {
                    couponLayout.setVisibility(VISIBLE);
                    // For a maximum of 12.0, String.valueOf gives "12.0", and formatPrice turns it
                    // into "12" before the unit is added.
                    maxCouponAmountText.setText(formatPrice(String.valueOf(getMaxCoupon())) + "元");
                    if (LoginManager.getInstance().isNewUser()) {
                        hasCouponText.setText("新人专享");
                    } else {
                        hasCouponText.setText(String.format(getResources().getString(R.string.has_goods_coupon), couponItems.size() + unselectedCouponItems.size()));
                    }
                    openCouponListText.setOnClickListener(this);
                } else {
                    couponLayout.setVisibility(GONE);
                }
            }
        }
        // Runs on every call, so the event listener fires once per coupon response, which is twice
        // per loadCoupons.
        postUpdateCouponView();
    }


    /**
     * Each cart becomes a GoodsDetailParam of goods id, number, price and stock id.
     */
    private void loadSettlement(List<ShopCart> carts) {
        List<GoodsDetailParam> goodsDetailParams = new ArrayList<>();
        for (ShopCart shopCart : carts) {
            GoodsDetailParam param = new GoodsDetailParam(shopCart.getGoods_id(), shopCart.getNumber(), shopCart.getPrice(), shopCart.getStock_id());
            goodsDetailParams.add(param);
        }
        GoodsDetailList goodsDetailList = new GoodsDetailList();
        goodsDetailList.goodsDetailParamArrayList = goodsDetailParams.toArray(new GoodsDetailParam[0]);
        Gson gson = new Gson();
        // Only the array is serialized, so the request body is a JSON array rather than an object
        // holding one.
        String JSon = gson.toJson(goodsDetailList.goodsDetailParamArrayList);
        ApiClient.getInstance().getSettlement(JSon, new RpcService.Callback<BaseApiService.BaseResult<Settlement>>() {
            @Override
            public void onSuccess(BaseApiService.BaseResult<Settlement> result) {
                // A response counts as usable only when actualPayment is present; anything else
                // hides the bar.
                if (result != null && result.data != null && result.data.actualPayment != null) {
                    if (!inBusinessHours) {
                        overlayLayout.setVisibility(VISIBLE);
                    }
                    settlement = result.data;
                    shopCartBadgeText.setText(String.valueOf(totalNumber));
                    countPriceText.setText(formatPrice(String.valueOf(settlement.actualPayment)));
                    discountAmountText.setText(String.format(getResources().getString(R.string.discount_amount_info), formatPrice(String.valueOf(settlement.totalSave)) + " "));
                    // Only the first entry of couponSelection is shown as the chosen coupon.
                    if (settlement.couponSelection != null && settlement.couponSelection.size() > 0 && settlement.couponSelection.get(0).price != null) {
                        selectCouponText.setVisibility(View.VISIBLE);
                        selectCouponText.setText(String.format(getResources().getString(R.string.select_coupon), "" + formatPrice(String.valueOf(settlement.couponSelection.get(0).price))));
                    } else {
                        selectCouponText.setVisibility(View.GONE);
                    }

                    moneyDetailLayout.setOnClickListener(MelonBottomBarV2.this);
                    goodsAmountText.setText(String.valueOf(settlement.lineTotalPrice));
                    goodsCouponToolsText.setText(String.valueOf(settlement.actualPayment));
                    // A new adapter is built on each settlement, replacing the previous rows.
                    PromotionAdapter promotionAdapter = new PromotionAdapter();
                    goodsDetailRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
                    goodsDetailRecycler.setAdapter(promotionAdapter);
                    if (settlement.promotions == null) {
                        settlement.promotions = new ArrayList<>();
                    }
                    // A positive goodsDiscount is added as an extra row after the server's
                    // promotions, and it changes the settlement.promotions list itself.
                    if (settlement.goodsDiscount > 0) {
                        settlement.promotions.add(new Settlement.PromotionsBean( "商品优惠", settlement.goodsDiscount));
                    }
                    promotionAdapter.setData(settlement.promotions);
                } else {
                    overlayLayout.setVisibility(GONE);
                }
            }

            @Override
            public void onFailure(IOException e) {
                overlayLayout.setVisibility(GONE);
                // On failure the listener is told 0, even though updateShopCart had already
                // reported totalNumber.
                notifyShopCartNum(0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close_coupon_list) {
            hideCouponList();
        } else if (v.getId() == R.id.tv_open_coupon_list) {
            // The panel opens only if at least one of the two coupon lists has entries.
            if (unselectedCouponItems.size() > 0 || couponItems.size() > 0) {
                couponListShown = true;
                // Dimming the overlay and making it clickable routes outside taps to the
                // rl_all_bottom_bar branch, which closes the panel.
                overlayLayout.setBackgroundResource(R.color.black_50);
                overlayLayout.setOnClickListener(this);
                overlayLayout.setClickable(true);
                allCouponListLayout.setVisibility(VISIBLE);
                if (unselectedCouponItems.size() > 0) {
                    unselectedCouponRecycler.setVisibility(VISIBLE);
                    couponListSubtitle1.setVisibility(VISIBLE);
                    // The true adapter shows the user coupons and reports claims to onCoupon. The
                    // false adapter below shows goods coupons and has no select listener.
                    CouponListAdapter adapter = new CouponListAdapter(true);
                    adapter.setCouponSelectListener(this);
                    unselectedCouponRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
                    unselectedCouponRecycler.setAdapter(adapter);
                    adapter.setData(unselectedCouponItems);
                } else {
                    unselectedCouponRecycler.setVisibility(GONE);
                    couponListSubtitle1.setVisibility(GONE);
                }
                if (couponItems.size() > 0) {
                    couponListRecycler.setVisibility(VISIBLE);
                    couponListSubtitle2.setVisibility(VISIBLE);
                    CouponListAdapter adapter = new CouponListAdapter(false);
                    couponListRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
                    couponListRecycler.setAdapter(adapter);
                    adapter.setData(couponItems);
                    findViewById(R.id.iv_close_coupon_list).setOnClickListener(this);

                } else {
                    couponListRecycler.setVisibility(GONE);
                    couponListSubtitle2.setVisibility(GONE);
                }
                Map<String, Object> body = new HashMap<>();
                body.put("page_title", "首页");
                body.put("button_name", "查看全部");
                EventTracker.track("chengxinyouxuan_store_viewalldiscount_ck", body);
            }
        } else if (v.getId() == R.id.rl_money_detail) {
            // Tapping the money detail toggles the discount panel and flips its arrow icon.
            if (discountDetailExpanded) {
                hideDiscountDetail();
            } else {
                overlayLayout.setBackgroundResource(R.color.black_50);
                overlayLayout.setOnClickListener(this);
                overlayLayout.setClickable(true);
                discountDetailExpanded = true;
                discountDetailLayout.setVisibility(VISIBLE);
                discountDetailIcon.setImageResource(R.drawable.ic_coupon_detail_down);
                Map<String, Object> body = new HashMap<>();
                body.put("page_title", "首页");
                body.put("button_name", "优惠明细");
                EventTracker.track("chengxinyouxuan_store_discountdetail_ck", body);
            }
        } else if (v.getId() == R.id.rl_all_bottom_bar) {
            // A tap on the dimmed overlay closes whichever panels are open.
            if (discountDetailExpanded) {
                hideDiscountDetail();
            }
            if (couponListShown) {
                hideCouponList();
            }
        } else if (v.getId() == R.id.tv_goto_price) {
            // The settlement page opens only when interceptIfNotLoggedIn returns false.
            if (!LoginChecker.getInstance().interceptIfNotLoggedIn(getContext(), true)){
                String webUrl = WebRouter.getBaseUrl() + HybirdUrls.SETTLEMENT_PATH + "?appFromType=appMain";
                        WebRouter.open(getContext(), webUrl, false);
                Map<String, Object> body = new HashMap<>();
                body.put("page_title", "首页");
                body.put("button_name", "去结算");
                EventTracker.track("chengxinyouxuan_under_submitorder_ck", body);
            }
        }else if (v.getId() == R.id.iv_bottom_detail_info) {
            // Opens a fixed web page with no login check.
            WebRouter.open(getContext(), "https://link.example/detail", false);
        }


    }

    /**
     * Both hide helpers reset the overlay to transparent and non-clickable, so closing either
     * panel removes the dim even if the other is still open.
     */
    private void hideCouponList() {
        overlayLayout.setBackgroundResource(R.color.transparent);
        overlayLayout.setClickable(false);
        allCouponListLayout.setVisibility(GONE);
        couponListShown = false;
    }

    private void hideDiscountDetail() {
        overlayLayout.setBackgroundResource(R.color.transparent);
        overlayLayout.setClickable(false);
        discountDetailExpanded = false;
        discountDetailLayout.setVisibility(GONE);
        discountDetailIcon.setImageResource(R.drawable.ic_coupon_detail_up);
    }

    /**
     * The click is wrapped so that an empty cart shows a toast instead. Nothing is set if the
     * layout is missing.
     */
    public void setGoShopCartOnClickListener(OnClickListener clickListener) {
        if (shopCartLayout != null) {
            shopCartLayout.setOnClickListener(new SelectionGuardListener(clickListener));
        }
    }

    class SelectionGuardListener implements OnClickListener {
        private final OnClickListener listener;

        SelectionGuardListener(OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // Reads the shared static list at click time, not when the listener was created.
            if (shopCarts.size() != 0) {
                listener.onClick(v);
            } else {
                DialogUtils.showToast(getContext(), R.drawable.common_dialog_icon_info, R.string.msg_please_select_one_goods, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onShopCartAdded(int cartType, List<ShopCart> cartList) {
        refresh();
    }

    @Override
    public void onShopCartUpdated(int cartType, List<ShopCart> cartList) {
        shopCartList = cartList;
        updateShopCart();
    }

    public void setSelectShopCarts(List<ShopCart> carts) {
        selectedShopCarts = carts;
        refresh();
    }

    /**
     * Carts that match a selected entry marked isSelected are added first. All carts matching any
     * selected entry are then removed from shopCartList, and the remaining carts with status 1 are
     * appended. With A, B and C all at status 1, and a selection of A (selected) and B (not
     * selected), the result is A then C.
     */
    private void updateShopCart() {
        shopCarts.clear();
        for (ShopCart cart : selectedShopCarts) {
            addSelectedCart(cart);
        }
        for (ShopCart cart : selectedShopCarts) {
            removeMatchingCarts(cart);
        }
        for (ShopCart cart : shopCartList) {
            if (cart.getStatus() == 1) {
                shopCarts.add(cart);
            }
        }
        totalNumber = 0;
        for (ShopCart shopCart : shopCarts) {
            totalNumber += shopCart.getNumber();
        }
        notifyShopCartNum(totalNumber);
        // With a count of zero, no requests are made and the bar is hidden; the panels keep their
        // earlier content.
        if (totalNumber > 0) {
            loadSettlement(shopCarts);
            loadCoupons();
        } else {
            overlayLayout.setVisibility(GONE);
        }
    }

    private void addSelectedCart(ShopCart selectedCart) {
        for (ShopCart cart : shopCartList) {
            // Matches on category, goods and stock ids, and only when the cart's status is 1. A
            // selected entry listed twice adds its cart twice.
            if (selectedCart.isSelected() && selectedCart.getCategory_id() == cart.getCategory_id() && selectedCart.getGoods_id() == cart.getGoods_id() && selectedCart.getStock_id() == cart.getStock_id() && cart.getStatus() == 1) {
                shopCarts.add(cart);
            }
        }
    }

    private void removeMatchingCarts(ShopCart selectedCart) {
        // Removing through the iterator avoids a ConcurrentModificationException during the loop.
        Iterator<ShopCart> iterator = shopCartList.iterator();

        while (iterator.hasNext()) {
            ShopCart cart = iterator.next();
            if (selectedCart.getCategory_id() == cart.getCategory_id() && selectedCart.getGoods_id() == cart.getGoods_id() && selectedCart.getStock_id() == cart.getStock_id()) {
                iterator.remove();
            }
        }
    }

    @Override
    public void onCoupon(String couponId, Integer batchId) {
        int userId = LoginManager.getInstance().getUserId();
        ApiClient.getInstance().receiveCoupon(couponId, userId, batchId, new RpcService.Callback<BaseApiService.BaseResult>() {

            @Override
            public void onSuccess(BaseApiService.BaseResult result) {
                loadCoupons();
            }

            @Override
            public void onFailure(IOException e) {
            }
        });
    }

    public void setGoBackDDCXButtonVisible(boolean visible) {
    }

    private void notifyShopCartNum(int num) {
        if (shopCartNumListener != null) {
            shopCartNumListener.onShopCartNumChanged(num);
        }
    }

    /**
     * Returns null for an empty string. When a dot follows the first character, trailing zeros and
     * then a trailing dot are removed: "12.50" becomes "12.5" and "10.00" becomes "10". A string
     * without a dot, such as "100", is returned unchanged.
     */
    public String formatPrice(String str) {
        if (str.isEmpty()) {
            return null;
        } else {
            return str.indexOf(".") > 0 ? str.replaceAll("0+?$", "").replaceAll("[.]$", "") : str;
        }
    }

    public interface ShopCartNumListener {
        void onShopCartNumChanged(int number);
    }

    public interface BottomBarEventListener {
        void onBottomBarEvent();
    }


    /**
     * post queues the notification on the view's message queue, so the listener runs after the
     * current work finishes.
     */
    private void postUpdateCouponView() {
        post(() -> {
            notifyEventListener();
        });
    }


    private void notifyEventListener() {
        if (eventListener != null) {
            eventListener.onBottomBarEvent();
        }
    }
}
