/*
 * Bottom checkout bar for a home page: it keeps the cart items the user picked, asks the server
 * for a settlement of those items and their coupons, and shows totals, discounts, a coupon list
 * and a price breakdown. Control enters through setSelectShopCarts, reload or the cart listener
 * callbacks. refresh checks login and selection, requestSaleService checks the service time
 * window, and onShopCartUpdated filters the cart in refreshCartState, which then fires
 * requestSettlement and loadCoupons side by side. The static shopCarts list holds the filtered
 * carts and is read by loadCoupons. Visibility changes are followed by postRefreshHeight so a host
 * listener can reserve space for the bar, and item counts go out through notifyShopCartNum.
 */
package com.bralavan.chengxin.hybird.hybird.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didichuxing.foundation.rpc.RpcCalls;
import com.google.gson.Gson;
import com.bralavan.chengxin.base.login.LoginChecker;
import com.bralavan.chengxin.base.login.LoginManager;
import com.bralavan.chengxin.base.mode.CouponItem;
import com.bralavan.chengxin.base.mode.SaleServiceInfo;
import com.bralavan.chengxin.base.mode.Settlement;
import com.bralavan.chengxin.base.mode.ShopCart;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.hybird.R;
import com.bralavan.chengxin.hybird.router.WebRouter;
import com.bralavan.chengxin.hybird.hybird.config.HybirdUrls;
import com.bralavan.chengxin.net.ApiClient;
import com.bralavan.chengxin.net.BaseApiService;
import com.bralavan.chengxin.net.GoodsDetailList;
import com.bralavan.chengxin.net.GoodsDetailParam;
import com.bralavan.chengxin.utils.AccountUtils;
import com.bralavan.chengxin.utils.EventTracker;
import com.bralavan.chengxin.utils.spm.SpmTracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as click handler, coupon-select callback and cart listener, so one instance
 * routes user taps, coupon claims and cart updates into the same fields.
 */
public class MacaroonBottomBar extends RelativeLayout
        implements View.OnClickListener, CouponListAdapter.CouponSelectListener,
        CartManager.CartChangeListener, CartManager.CartAttachListener


{

    /**
     * Row that advertises the largest coupon; its height counts toward the reported bar height
     * only while visible.
     */
    private LinearLayout couponLayout;
    private TextView maxCouponNumText;
    private TextView maxCouponText;
    private TextView selectCouponText;
    private RelativeLayout moneyDetailLayout;
    private TextView openCouponListText;
    private TextView goodsAmountText;
    private TextView goodsCouponToolsText;
    /**
     * Lists the settlement promotions inside the expandable price breakdown.
     */
    private RecyclerView goodsDetailList;
    private RelativeLayout discountDetailLayout;
    private ImageView discountDetailIcon;
    private RecyclerView couponList;
    private TextView couponSubtitle1;
    private TextView couponSubtitle2;
    /**
     * Panel holding both coupon lists; shown by tapping tv_open_coupon_list and hidden by
     * hideCouponList.
     */
    private LinearLayout couponListLayout;
    /**
     * Shows coupons from getUserCoupons with an adapter built with true, while couponList shows
     * the goods coupons with an adapter built with false.
     */
    private RecyclerView noSelectCouponList;

    /**
     * Open flags for the two overlays; while either is true the whole bar acts as a tap-to-close
     * backdrop.
     */
    private boolean moneyDetailExpanded = false;
    private boolean couponListShown = false;

    public MacaroonBottomBar(Context context) {
        this(context, null);
    }

    public MacaroonBottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MacaroonBottomBar(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    /**
     * Every shorter constructor ends here, so the layout is inflated and bound exactly once per
     * instance.
     */
    public MacaroonBottomBar(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // Inflation must precede the lookups below. refresh runs last because it touches
        // bottomBarLayout, and at construction hasSelectedCarts is still false, so it hides the
        // bar and reports a cart count of 0.
        inflate(context, R.layout.macaroon_bootom_bar, this);
        bottomBarLayout = findViewById(R.id.rl_all_bottom_bar);
        // The bar and its checkout button get separate tracking ids; the bar id is also the one
        // requestSettlement reports as shown.
        SpmTracker.bindSpmId(bottomBarLayout, R.id.spm_id_home_bottom_goto_price);
        SpmTracker.bindSpmId(bottomBarLayout.findViewById(R.id.tv_goto_price), R.id.spm_id_home_bottom_goto_price_click);
        aboutBarInfoLayout = findViewById(R.id.rl_about_bar_info);
        goodsSelectNumText = findViewById(R.id.tv_goods_select_num);
        countPriceText = findViewById(R.id.tv_count_price);
        discountAmountText = findViewById(R.id.tv_discount_amount);
        hasCouponText = findViewById(R.id.tv_has_coupon);
        maxCouponNumText = findViewById(R.id.tv_max_coupon_num);
        maxCouponText = findViewById(R.id.tv_max_coupon);
        selectCouponText = findViewById(R.id.tv_select_coupon);
        couponLayout = findViewById(R.id.ll_coupon);
        moneyDetailLayout = findViewById(R.id.rl_money_detail);
        openCouponListText = findViewById(R.id.tv_open_coupon_list);
        // Only these two clicks are wired here; the bar, price-detail row, coupon-list opener and
        // close button get their listener later, once data exists.
        findViewById(R.id.tv_goto_price).setOnClickListener(this);
        findViewById(R.id.iv_bottom_detail_info).setOnClickListener(this);
        goodsAmountText = findViewById(R.id.tv_goods_amount);
        goodsCouponToolsText = findViewById(R.id.tv_goods_coupon_tools);
        goodsDetailList = findViewById(R.id.rv_goods_detail_list);
        discountDetailLayout = findViewById(R.id.rl_discount_detail);
        discountDetailIcon = findViewById(R.id.iv_discount_detail);
        couponList = findViewById(R.id.rv_coupon_list);
        noSelectCouponList = findViewById(R.id.rv_coupon_list_no_select);
        couponSubtitle1 = findViewById(R.id.tv_coupon_list_subtitle1);
        couponSubtitle2 = findViewById(R.id.tv_coupon_list_subtitle2);
        couponListLayout = findViewById(R.id.all_coupon_list);
        refresh();
    }

    @Override
    protected void onAttachedToWindow() {
        // Listening only while attached means the cart singleton stops calling into this view
        // after it leaves the window.
        super.onAttachedToWindow();
        CartManager.getInstance().addCartChangeListener((CartManager.CartChangeListener) this);
        CartManager.getInstance().addCartAttachListener((CartManager.CartAttachListener) this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CartManager.getInstance().removeCartChangeListener((CartManager.CartChangeListener) this);
        CartManager.getInstance().removeCartAttachListener((CartManager.CartAttachListener) this);
    }



    /**
     * Gate for the whole request chain: without a selection passed to setSelectShopCarts or
     * without a logged-in account, the bar is hidden, the host is told the height changed and the
     * cart count goes to 0.
     */
    public void refresh() {
        if (!hasSelectedCarts || !AccountUtils.isLoggedIn()) {
            shouldShowBar = false;
            bottomBarLayout.setVisibility(GONE);
            postRefreshHeight();
            notifyShopCartNum(0);
            return;
        }
        shouldShowBar = true;
        // shouldShowBar is set before the request so the settlement callback later knows the bar
        // may be shown.
        requestSaleService();
    }

    private void requestSaleService() {
        // Fetches the service time window first; the cart is refreshed only when the reply carries
        // business hours and the current time is outside that window.
        ApiClient.getInstance().getSaleServiceInfo(new RpcCalls.RpcCallback<BaseApiService.BaseResult<SaleServiceInfo>>() {
            @Override
            public void onSuccess(BaseApiService.BaseResult<SaleServiceInfo> baseResult) {
                // A reply without data or hours, and any failure, leaves the bar as it was.
                if(baseResult != null && baseResult.data != null &&
                        baseResult.data.getBusinessHours() != null) {
                    boolean isBusiness = isInBusinessHours(baseResult.data);
                    if (isBusiness) {
                        // saleServiceClosed stays set until a later reply clears it, and it blocks
                        // requestSettlement from making the bar visible.
                        saleServiceClosed = true;
                        bottomBarLayout.setVisibility(GONE);
                        postRefreshHeight();
                        notifyShopCartNum(0);
                    } else {
                        saleServiceClosed = false;
                        CartManager.getInstance().refreshShopCart();
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {

            }
        });
    }

    /**
     * Both bounds are exclusive: with begin 800 and end 2000, a current time of 800 or 2000 counts
     * as outside and 801 as inside. All three values are compared in whatever unit the server
     * sends.
     */
    private boolean isInBusinessHours(SaleServiceInfo info) {
        return info.getCurrentTime() > info.getBusinessHours().getBeginTime() &&
                info.getCurrentTime() < info.getBusinessHours().getEndTime();
    }

    /**
     * Each coupon request has a state: 0 pending, 1 returned a non-empty list, -1 empty or failed.
     * updateCouponView acts only when both are non-zero.
     */
    int couponState = 0;
    int noSelectCouponState = 0;
    List<CouponItem> couponItems = new ArrayList<>();
    List<CouponItem> noSelectCouponItems = new ArrayList<>();
    /**
     * Resetting both states to 0 first makes updateCouponView wait for the two fresh replies; the
     * two requests run independently and either may finish first.
     */
    private void loadCoupons() {
        couponState = 0;
        noSelectCouponState = 0;
        couponItems.clear();
        noSelectCouponItems.clear();
        int userId = LoginManager.getInstance().getUserId();
        String token = LoginManager.getInstance().getToken();
        // Coupons are looked up by the goods ids of the filtered static shopCarts list, so this
        // must run after refreshCartState has rebuilt it; an empty list sends an empty array.
        Integer[] ids = new Integer[shopCarts.size()];
        for(int i = 0; i < shopCarts.size(); i++) {
            ids[i] = shopCarts.get(i).getGoods_id();
        }
        ApiClient.getInstance().getGoodsCoupons(ids, userId, token, new RpcCalls.RpcCallback<BaseApiService.BaseListResult<CouponItem>>() {
            @Override
            public void onSuccess(BaseApiService.BaseListResult<CouponItem> baseResult) {
                if(baseResult != null && baseResult.data != null && baseResult.data.size() > 0){
                    // The field is pointed at the reply list rather than filling the list cleared
                    // above.
                    couponItems = baseResult.data;
                    couponState = 1;
                }else{
                    couponState = -1;
                }
                updateCouponView();
            }

            @Override
            public void onFailure(IOException e) {
                couponState = -1;
                updateCouponView();
            }
        });
        // The user's coupons are requested with an empty id array; this list feeds the adapter
        // created with true in onClick and the coupon count text.
        ApiClient.getInstance().getUserCoupons(userId, new int[] {}, new RpcCalls.RpcCallback<BaseApiService.BaseListResult<CouponItem>>() {
            @Override
            public void onSuccess(BaseApiService.BaseListResult<CouponItem> baseResult) {
                if(baseResult != null && baseResult.data != null && baseResult.data.size() > 0){
                    noSelectCouponItems = baseResult.data;
                    noSelectCouponState = 1;
                }else{
                    noSelectCouponState = -1;
                }
                updateCouponView();
            }

            @Override
            public void onFailure(IOException e) {
                noSelectCouponState = -1;
                updateCouponView();
            }
        });

    }

    /**
     * Largest parsed price among the goods coupons only; user coupons are ignored. Prices "5",
     * "10.50" and null give 10.5, and an empty list gives 0.
     */
    private float getMaxCoupon() {
        float maxCoupon = 0;
        for(CouponItem couponItem: couponItems) {
            maxCoupon = Math.max(maxCoupon, parsePrice(couponItem.price));
        }
        return maxCoupon ;
    }

    /**
     * A price that is missing or not a number counts as 0.
     */
    private static float parsePrice(String price) {
        // Catching RuntimeException covers both a null price, which fails at trim, and text that
        // Float cannot parse.
        try {
            return Float.parseFloat(price.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Runs after each coupon reply but does nothing until both have arrived, so the row is updated
     * once per loadCoupons.
     */
    private void updateCouponView() {
        if(couponState == 0 || noSelectCouponState == 0) {
            return;
        }
        // The row stays only when at least one list has items; states 1 and -1, for example, still
        // show it.
        if(couponState == -1 && noSelectCouponState == -1) {
            couponLayout.setVisibility(GONE);
            postRefreshHeight();
            return;
        }
        if(couponItems == null || noSelectCouponItems == null) {
            couponLayout.setVisibility(GONE);
            postRefreshHeight();
            return;
        }
        couponLayout.setVisibility(VISIBLE);
        postRefreshHeight();
        // getMaxCoupon returns a float, so 10.0f becomes "10.0" and formatPrice trims it to "10"
        // before the unit suffix.
        maxCouponNumText.setText(formatPrice(String.valueOf(getMaxCoupon())) + "元");
        // New users get a fixed label; everyone else sees the combined count of both lists, so 2
        // goods coupons plus 3 user coupons gives 5.
        if(LoginManager.getInstance().isNewUser()) {
            hasCouponText.setText("新人专享");
        } else {
            hasCouponText.setText(String.format(getResources().getString(R.string.has_goods_coupon),
                    couponItems.size() + noSelectCouponItems.size()));
        }
        // The list opener only becomes clickable once coupon data has been shown.
        openCouponListText.setOnClickListener(this);
    }

    /**
     * Sends one parameter per filtered cart (goods id, quantity, price, stock id) as a JSON array
     * and fills the bar from the settlement reply.
     */
    private void requestSettlement(List<ShopCart> shopCarts) {
        ArrayList<GoodsDetailParam> paramList = new ArrayList<>();
        for(ShopCart shopCart: shopCarts) {
            paramList.add(new GoodsDetailParam(shopCart.getGoods_id(), shopCart.getNumber(),
                    shopCart.getPrice(), shopCart.getStock_id()));
        }
        GoodsDetailList goodsDetailList = new GoodsDetailList();
        goodsDetailList.goodsDetailParamArrayList = paramList.toArray(new GoodsDetailParam[]{});
        ApiClient.getInstance().getSettlement(new Gson().toJson(goodsDetailList.goodsDetailParamArrayList),
                new RpcCalls.RpcCallback<BaseApiService.BaseResult<Settlement>>() {
                    @Override
                    public void onSuccess(BaseApiService.BaseResult<Settlement> baseResult) {
                        if(baseResult != null && baseResult.data != null &&
                                baseResult.data.actualPayment != null) {
                            // The bar becomes visible only if the service window check did not
                            // close it and refresh last allowed it; the texts below are filled in
                            // either case.
                            if(!saleServiceClosed && shouldShowBar) {
                                // The show event is tracked only on a change from hidden to
                                // visible, not on every settlement refresh.
                                if(bottomBarLayout.getVisibility() != VISIBLE) {
                                    SpmTracker.trackShow(R.id.spm_id_home_bottom_goto_price);
                                }
                                bottomBarLayout.setVisibility(VISIBLE);
                                postRefreshHeight();
                            }
                            settlement = baseResult.data;
                            // selectedGoodsCount comes from refreshCartState, which sets it before
                            // this request is sent.
                            goodsSelectNumText.setText(String.format(getResources().getString(R.string.select_goods_num),
                                    selectedGoodsCount + ""));
                            countPriceText.setText(formatPrice(String.valueOf(settlement.actualPayment)));
                            discountAmountText.setText(String.format(getResources().getString(R.string.discount_amount_info), formatPrice(String.valueOf(settlement.totalSave)) + " "));
                            // 刷新优惠详情
                            if(settlement.couponSelection == null || settlement.couponSelection.size() <= 0 ||
                                    settlement.couponSelection.get(0).price == null) {
                                selectCouponText.setVisibility(GONE);
                            } else {
                                selectCouponText.setVisibility(VISIBLE);
                                selectCouponText.setText(String.format(getResources().getString(R.string.select_coupon), "" + formatPrice(String.valueOf(settlement.couponSelection.get(0).price))));
                            }
                            moneyDetailLayout.setOnClickListener(MacaroonBottomBar.this);
                            goodsAmountText.setText(String.valueOf(settlement.lineTotalPrice));
                            goodsCouponToolsText.setText(String.valueOf(settlement.actualPayment));
                            // A new adapter and layout manager are attached on each reply,
                            // replacing the previous rows.
                            PromotionAdapter promotionAdapter = new PromotionAdapter();
                            MacaroonBottomBar.this.goodsDetailList.setLayoutManager(new LinearLayoutManager(getContext()));
                            MacaroonBottomBar.this.goodsDetailList.setAdapter(promotionAdapter);
                            // The server's promotions list gets one extra local row for the goods
                            // discount, added only when that discount is above 0.
                            if(settlement.promotions == null) {
                                settlement.promotions = new ArrayList<>();
                            }
                            if(settlement.goodsDiscount > 0) {
                                settlement.promotions.add(new Settlement.PromotionsBean("商品优惠", settlement.goodsDiscount));
                            }
                            promotionAdapter.setData(settlement.promotions);
                        } else {
                            // A reply without an actual payment hides the bar but, unlike a
                            // failure, leaves the reported cart count alone.
                            bottomBarLayout.setVisibility(GONE);
                            postRefreshHeight();
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        bottomBarLayout.setVisibility(GONE);
                        postRefreshHeight();
                        notifyShopCartNum(0);
                    }
                });
    }

    /**
     * Dispatches by view id; the ids cover the two buttons wired in initView and the listeners
     * added later to the opener, price row, bar and close button.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_close_coupon_list) {
            hideCouponList();
        } else if(v.getId() == R.id.tv_open_coupon_list) {
            // With both lists empty nothing opens, so neither the flag nor the backdrop is set.
            if(noSelectCouponItems.size() <= 0 && couponItems.size() <= 0) {
                return;
            }
            couponListShown = true;
            // The backdrop colour and clickability turn the whole bar into a tap target that
            // closes open panels through the rl_all_bottom_bar branch.
            bottomBarLayout.setBackgroundResource(R.color.cx_dialog_background);
            bottomBarLayout.setOnClickListener(this);
            bottomBarLayout.setClickable(true);
            couponListLayout.setVisibility(VISIBLE);
            if(noSelectCouponItems.size() > 0) {
                noSelectCouponList.setVisibility(VISIBLE);
                couponSubtitle1.setVisibility(VISIBLE);
                // Adapters are rebuilt on each opening so they show the current lists; only the
                // user-coupon adapter reports selections back to onCoupon.
                CouponListAdapter noSelectAdapter = new CouponListAdapter(true);
                noSelectAdapter.setCouponSelectListener(this);
                noSelectCouponList.setLayoutManager(new LinearLayoutManager(getContext()));
                noSelectCouponList.setAdapter(noSelectAdapter);
                noSelectAdapter.setData(noSelectCouponItems);
            } else {
                noSelectCouponList.setVisibility(GONE);
                couponSubtitle1.setVisibility(GONE);
            }
            if(couponItems.size() > 0) {
                couponList.setVisibility(VISIBLE);
                couponSubtitle2.setVisibility(VISIBLE);
                CouponListAdapter adapter = new CouponListAdapter(false);
                couponList.setLayoutManager(new LinearLayoutManager(getContext()));
                couponList.setAdapter(adapter);
                adapter.setData(couponItems);
                findViewById(R.id.iv_close_coupon_list).setOnClickListener(this);
            } else {
                couponList.setVisibility(GONE);
                couponSubtitle2.setVisibility(GONE);
            }

            Map<String, Object> map = new HashMap<>();
            map.put("page_title", "首页");
            map.put("button_name", "查看全部");
            EventTracker.track("chengxinyouxuan_store_viewalldiscount_ck", map);
        } else if(v.getId() == R.id.rl_money_detail) {
            if(moneyDetailExpanded) {
                hideMoneyDetail();
            } else {
                bottomBarLayout.setBackgroundResource(R.color.cx_dialog_background);
                bottomBarLayout.setOnClickListener(this);
                bottomBarLayout.setClickable(true);
                moneyDetailExpanded = true;
                discountDetailLayout.setVisibility(VISIBLE);
                discountDetailIcon.setImageResource(R.drawable.ic_coupon_detail_down);
                Map<String, Object> map = new HashMap<>();
                map.put("page_title", "首页");
                map.put("button_name", "优惠明细");
                EventTracker.track("chengxinyouxuan_store_discountdetail_ck", map);
            }
        } else if(v.getId() == R.id.rl_all_bottom_bar) {
            // Tapping the backdrop closes whichever panels are open; either hide method clears the
            // backdrop.
            if(moneyDetailExpanded) {
                hideMoneyDetail();
            }
            if(couponListShown) {
                hideCouponList();
            }
        } else if(v.getId() == R.id.tv_goto_price) {
            // Returns early when the login checker intercepts, so no page opens and no event is
            // tracked.
            if(LoginChecker.getInstance().interceptIfNotLoggedIn(getContext(), true)) {
                return;
            }
            // The settlement page is the web base URL plus the settlement path, with a fixed query
            // marking the main app as the source.
            String url = WebRouter.getBaseUrl() + HybirdUrls.SETTLEMENT_PATH + "?appFromType=appMain";
            WebRouter.open(getContext(), url, false);
            Map<String, Object> map = new HashMap<>();
            map.put("page_title", "首页");
            map.put("button_name", "去结算");
            EventTracker.track("chengxinyouxuan_under_submitorder_ck", map);
        } else if(v.getId() == R.id.iv_bottom_detail_info) {
            WebRouter.open(getContext(), "https://links.example/bottom-detail", false);
        }
    }

    /**
     * Resets backdrop and flag for the coupon panel; hideMoneyDetail does the same for the
     * breakdown, and onClick calls both when the backdrop is tapped.
     */
    private void hideCouponList() {
        bottomBarLayout.setBackgroundResource(R.color.transparent);
        bottomBarLayout.setClickable(false);
        couponListLayout.setVisibility(GONE);
        couponListShown = false;
    }

    /**
     * Also flips the arrow back to the up drawable so the next tap on the price row expands again.
     */
    private void hideMoneyDetail() {
        bottomBarLayout.setBackgroundResource(R.color.transparent);
        bottomBarLayout.setClickable(false);
        moneyDetailExpanded = false;
        discountDetailLayout.setVisibility(GONE);
        discountDetailIcon.setImageResource(R.drawable.ic_coupon_detail_up);
    }

    /**
     * Public entry that reruns the login and selection check and the service window request.
     */
    public void reload() {
        refresh();
    }

    @Override
    public void onShopCartAdded(int successCount, List<ShopCart> shopCartList) {
        // An added item restarts the full chain from refresh rather than reusing the last cart
        // list.
        refresh();
    }

    @Override
    public void onShopCartUpdated(int successCount, List<ShopCart> shopCartList) {
        // Stores the list by reference; refreshCartState later removes matched items from this
        // same list object.
        allShopCarts = shopCartList;
        refreshCartState();
    }


    /**
     * selectedShopCarts holds the user's picks from setSelectShopCarts, allShopCarts the latest
     * cart from the cart listener, and selectedGoodsCount the sum of quantities in the filtered
     * list.
     */
    private List<ShopCart> selectedShopCarts = new ArrayList<>();
    private List<ShopCart> allShopCarts = new ArrayList<>();
    private int selectedGoodsCount = 0;
    /**
     * Set only by setSelectShopCarts; until then refresh keeps the bar hidden.
     */
    private boolean hasSelectedCarts = false;

    /**
     * Host callbacks: one receives the bar's visible height in pixels after layout changes, the
     * other the selected item count.
     */
    public interface BottomHeightListener {
        void onBarHeightChanged(int barHeight);
    }

    public interface ShopCartNumListener {
        void onShopCartNumChanged(int count);
    }

    private ShopCartNumListener shopCartNumListener;

    public void setOnShopCharNumChangeListener(ShopCartNumListener listener) {
        this.shopCartNumListener = listener;
    }

    @Nullable
    private BottomHeightListener eventListener;

    public void setEventListener(BottomHeightListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * A null or empty list keeps the previous selection, but the flag is still set, so refresh
     * proceeds either way.
     */
    public void setSelectShopCarts(List<ShopCart> shopCarts) {
        if(shopCarts != null && shopCarts.size() > 0) {
            this.selectedShopCarts = shopCarts;
        }
        hasSelectedCarts = true;
        refresh();
    }

    /**
     * Rebuilds the static shopCarts list in two passes: first carts matching a selected item that
     * are on sale (status 1) with stock, then, after every match is removed from allShopCarts,
     * each remaining on-sale cart with stock. Example: selection A flagged selected, cart A, B, C
     * with C out of stock gives A then B; a selected entry not flagged selected is removed but not
     * added.
     */
    private void refreshCartState() {
        shopCarts.clear();
        for(ShopCart selectedCart: selectedShopCarts) {
            collectMatchingCarts(selectedCart);
        }
        for(ShopCart selectedCart: selectedShopCarts) {
            removeMatchingCarts(selectedCart);
        }
        final int length = allShopCarts.size();
        for (int i = 0; i < length; i++) {
            ShopCart cart = allShopCarts.get(i);
            if(cart.getStatus() == 1 && cart.getStocks() > 0) {
                shopCarts.add(cart);
            }
        }
        // The count is the sum of quantities, so two carts with quantities 2 and 3 report 5.
        selectedGoodsCount = 0;
        for (ShopCart cart : shopCarts) {
            selectedGoodsCount += cart.getNumber();
        }
        notifyShopCartNum(selectedGoodsCount);

        // Settlement and coupons are requested only with a non-zero count; otherwise the bar is
        // hidden without touching the coupon row.
        if (selectedGoodsCount > 0) {
            requestSettlement(shopCarts);
            loadCoupons();
        } else {
            bottomBarLayout.setVisibility(GONE);
            postRefreshHeight();
        }
    }

    /**
     * Public and static, so every instance and any other class share this one list;
     * refreshCartState clears and refills it and loadCoupons reads it.
     */
    public static List<ShopCart> shopCarts = new ArrayList<>();
    /**
     * A cart matches when category, goods and stock ids all equal the selected item's and that
     * item is flagged selected; the cart must also have status 1 and stock above 0.
     */
    private void collectMatchingCarts(ShopCart selectedCart) {
        final int allLength = allShopCarts.size();
        for(int j = 0; j < allLength; j++) {
            ShopCart detailCart = allShopCarts.get(j);
            if(selectedCart.isSelected() && selectedCart.getCategory_id() == detailCart.getCategory_id() &&
                    selectedCart.getGoods_id() == detailCart.getGoods_id() &&
                    selectedCart.getStock_id() == detailCart.getStock_id() &&
                    detailCart.getStatus() == 1 && detailCart.getStocks() > 0) {
                shopCarts.add(detailCart);
            }
        }
    }

    /**
     * Removes every cart with the same category, goods and stock ids, regardless of selected flag,
     * status or stock, so the second pass in refreshCartState cannot add it again.
     */
    private void removeMatchingCarts(ShopCart selectedCart) {
        Iterator<ShopCart> iterator = allShopCarts.iterator();
        while(iterator.hasNext()) {
            ShopCart detailCart = iterator.next();
            if (selectedCart.getCategory_id() == detailCart.getCategory_id() &&
                    selectedCart.getGoods_id() == detailCart.getGoods_id() &&
                    selectedCart.getStock_id() == detailCart.getStock_id()) {
                iterator.remove();
            }
        }
    }

    @Override
    public void onCoupon(String code, Integer userCouponId) {
        int userId = LoginManager.getInstance().getUserId();
        ApiClient.getInstance().receiveCoupon(code, userId, userCouponId, new RpcCalls.RpcCallback<BaseApiService.BaseResult>() {
            @Override
            public void onSuccess(BaseApiService.BaseResult baseResult) {
                loadCoupons();
            }

            @Override
            public void onFailure(IOException e) {

            }
        });
    }

    private void postRefreshHeight() {
        // Posting defers the height read until the view's message queue runs it, after the
        // visibility change has been applied, instead of reading the heights in the same call.
        post(() -> dispatchBarHeight());
    }

    private RelativeLayout bottomBarLayout;
    private RelativeLayout aboutBarInfoLayout;
    private TextView goodsSelectNumText;
    private TextView countPriceText;
    private TextView discountAmountText;
    private TextView hasCouponText;
    private Settlement settlement;
    private boolean shouldShowBar = false;
    private void dispatchBarHeight() {
        // Height is 0 when the bar is hidden; otherwise it is the info row plus the coupon row,
        // each counted only while visible. The coupon list panel and price breakdown are not
        // included.
        int barHeight = 0;
        if(bottomBarLayout != null && bottomBarLayout.getVisibility() == VISIBLE) {
            if(aboutBarInfoLayout != null && aboutBarInfoLayout.getVisibility() == VISIBLE) {
                barHeight += aboutBarInfoLayout.getHeight();
            }
            if(couponLayout != null && couponLayout.getVisibility() == VISIBLE) {
                barHeight += couponLayout.getHeight();
            }
        }
        if (eventListener != null) {
            eventListener.onBarHeightChanged(barHeight);
        }
    }

    private void notifyShopCartNum(int count) {
        if(shopCartNumListener != null) {
            shopCartNumListener.onShopCartNumChanged(count);
        }
    }

    /**
     * Trims trailing zeros after a decimal point: "10.50" gives "10.5" and "10.0" gives "10".
     * Strings with no dot, or starting with one, are returned unchanged, so "100" keeps its zeros;
     * an empty string yields null.
     */
    public String formatPrice(String price) {
        if(price.isEmpty()) {
            return null;
        }
        if(price.indexOf(".") > 0) {
            // The pattern is anchored at the end, so the lazy quantifier still strips the whole
            // run of trailing zeros; a dot left bare is removed next.
            price = price.replaceAll("0+?$", "");
            price = price.replaceAll("[.]$", "");
        }
        return price;
    }

    /**
     * Set from the service window reply and read only when a settlement arrives.
     */
    private boolean saleServiceClosed = false;

}
