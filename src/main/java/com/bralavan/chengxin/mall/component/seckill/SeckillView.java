/*
 * initViews inflates the layout, wires a horizontal RecyclerView to the inner GoodsAdapter with
 * edge spacing, and hides the content until goods arrive. postBindView creates a SeckillPresenter
 * on first bind and asks it to load. updateGoods takes a SecKillGoods result and shows or hides
 * the content and Tangram component by whether any goods exist. It then re-sorts the goods
 * in-stock first in the adapter and redraws the avatar stack and sold count. Show-all and
 * add-to-cart taps start login for visitors and otherwise go to the presenter, and repeated taps
 * on the avatar stack are counted toward a debug shortcut.
 */
package com.bralavan.chengxin.mall.component.seckill;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.api.UserInfoFacade;
import com.bralavan.chengxin.base.util.DensityUtils;
import com.bralavan.chengxin.core.utils.ShareUtils;
import com.bralavan.chengxin.core.utils.StringUtil;
import com.bralavan.chengxin.core.views.RoundedCornerImageView;
import com.bralavan.chengxin.mall.R;
import com.bralavan.chengxin.mall.model.Goods;
import com.bralavan.chengxin.mall.model.SecKillGoods;
import com.bralavan.chengxin.mall.router.GoodsRouter;
import com.bralavan.chengxin.view.image.CircleImageView;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Flash-sale strip: a horizontal goods list, stacked buyer avatars, a sold count and a show-all
 * button. As a home feed cell it loads the gateway's flash-sale goods on bind.
 */
public class SeckillView extends FrameLayout implements ITangramViewLifeCycle {
    private View root;
    private View contentLayout;
    private RecyclerView recyclerView;
    private FrameLayout avatarsLayout;
    private TextView countText;
    private Button allButton;
    private GoodsAdapter adapter;

    /**
     * Avatar URLs from the latest updateGoods; showBuyerAvatars reads them, so they are assigned
     * before showSoldCount runs.
     */
    private List<String> buyUsers;
    /**
     * Needed by updateGoods, the show-all button and add-to-cart taps; postBindView creates one
     * only when none was set.
     */
    SeckillPresenter presenter;
    public SeckillView setPresenter(SeckillPresenter presenter) {
        this.presenter = presenter;
        return this;
    }

    public SeckillView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public SeckillView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SeckillView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void updateGoods(SecKillGoods goods) {
        Log.d("debug", "update goods => " + goods);
        // A null response, null list or empty list hides both the content and the component and
        // leaves the adapter's previous goods in place.
        if (goods == null || goods.getGoods() == null || goods.getGoods().size() <= 0) {
            contentLayout.setVisibility(View.GONE);
            presenter.getComponent().hide();
            return;
        }

        contentLayout.setVisibility(View.VISIBLE);
        presenter.getComponent().show();

        // setGoods sorts the passed list in place before the full refresh.
        adapter.setGoods(goods.getGoods());
        adapter.notifyDataSetChanged();

        buyUsers = goods.getBuyUser();
        showSoldCount(goods);
    }

    @Override
    public void cellInited(BaseCell cell) {
    }

    @Override
    public void postBindView(BaseCell cell) {
        if (presenter == null) {
            setPresenter(new SeckillPresenter(this));
        }
        presenter.loadGoods();
    }

    @Override
    public void postUnBindView(BaseCell cell) {
    }

    /**
     * Rebinds every visible row from the current goods objects, so changed fields such as cart_num
     * are redrawn.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void showSoldCount(SecKillGoods goods) {
        showBuyerAvatars();
        // The sold total is prefixed to a fixed text suffix; buyer avatars have just been redrawn
        // from buyUsers.
        int totalCount = goods.getSoldTotal();
        countText.setText(totalCount + "人正在抢购");
    }

    public void initViews() {
        root = LayoutInflater.from(getContext()).inflate(R.layout.home_second_kill_holder, this, true);
        contentLayout = root.findViewById(R.id.content_layout);
        recyclerView = (RecyclerView) root.findViewById(R.id.rv_second_kill);
        avatarsLayout = (FrameLayout) root.findViewById(R.id.ll_avatars);
        countText = (TextView) root.findViewById(R.id.tv_flash_sell_count);
        allButton = (Button) root.findViewById(R.id.btn_all_kill);
        adapter = new GoodsAdapter();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
                // Each item gets 3dp on both sides, and the first and last get an extra 6dp on
                // their outer side. With three items, the left/right spacing is 9/3, 3/3 and 3/9
                // dp, so neighbours sit 6dp apart. The pre-decrement turns the item count into the
                // last index.
                int position = parent.getLayoutManager().getPosition(view);

                int p0 = DensityUtils.dp2px(6);
                int p1 = DensityUtils.dp2px(3);
                int itemCount = parent.getAdapter().getItemCount();
                outRect.set(p1 + ((position == 0) ? p0 : 0),
                        0,
                        p1 + ((position == --itemCount) ? p0 : 0),
                        0);
            }
        });
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        allButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserInfoFacade.getUserInfo().isVisitor()) {
                    OneLoginFacade.getAction().startLogin(getContext());
                    return;
                }
                presenter.showAll();
                ShareUtils.onSeckillAllClick();
            }
        });
        // Content stays hidden until updateGoods receives goods.
        contentLayout.setVisibility(GONE);
    }


    private void showBuyerAvatars() {
        avatarsLayout.removeAllViews();
        if (buyUsers == null || buyUsers.size() <= 0) {
            return;
        }
        // Draws origin + 1 overlapping 17dp circles: index 0 gets the default image and index i
        // the URL at buyUsers[i - 1]. Margins start at offset times origin and drop by offset
        // (17dp less 7dp) per circle, so the default sits rightmost and the later, left-hand
        // circles are drawn over earlier ones. With three buyers, the margins are about 30, 20, 10
        // and 0 dp.
        int origin = buyUsers.size();

        int size = DensityUtils.dp2px(17);
        int offset = size - DensityUtils.dp2px(7);
        int leftMargin =offset * origin;

        for (int i = 0; i < origin + 1; i++) {
            CircleImageView imageView = new CircleImageView(getContext());
            imageView.setBorderWidth(DensityUtils.dp2px(0.5f));
            imageView.setBorderColor(Color.parseColor("#FFF2EE"));
            imageView.setBackgroundResource(R.drawable.iv_seckill_avatar_bg);

            ViewGroup.LayoutParams vlp = new FrameLayout.LayoutParams(size, size);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(vlp);
            lp.setMargins(leftMargin, 0, 0, 0);
            imageView.setLayoutParams(lp);
            if (i > 0) {
                Glide.with(getContext())
                        .load(buyUsers.get(i -1))
                        .into(imageView);
            } else {
                imageView.setImageResource(R.drawable.iv_seckill_avatar_default);
            }

            avatarsLayout.addView(imageView);
            leftMargin -= offset;
        }

        avatarsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                checkRapidClicks(10, 8000);
            }
        });
    }



    /**
     * Uptimes of the last ten avatar taps, oldest at index 0; zeros until ten taps have been
     * recorded.
     */
    private long[] clickTimes = new long[10];

    // Opens the hot patch debug page once ten clicks fall within eight seconds
    private void checkRapidClicks(int times, long intervalInMillis) {
        // Shifts the window one slot left, dropping the oldest tap, and stores the current one
        // last. The check passes when the oldest of the ten is no more than 8000 ms old. The array
        // is then cleared so another ten taps are needed, and the intent is limited to this app's
        // package.
        System.arraycopy(clickTimes,1, clickTimes,0, clickTimes.length - 1);
        clickTimes[clickTimes.length-1] = SystemClock.uptimeMillis();
        long interval = clickTimes[0];
        if(interval >= SystemClock.uptimeMillis() - 8000L){
            clickTimes = new long[10];
            Intent intent = new Intent("com.didi.sdk.onehotpatch.debug");
            intent.setPackage(getContext().getPackageName());
            getContext().startActivity(intent);
        }
    }

    /**
     * Holders are reused, so the strike-through on the original price and the 6dp corner radius
     * are applied once here rather than on every bind.
     */
    public static class GoodsViewHolder extends RecyclerView.ViewHolder {
        RoundedCornerImageView image;
        ImageButton addToCartButton;
        TextView rmbPriceView;
        TextView currentPriceView;
        TextView originPriceView;
        ImageView soldOutView;
        TextView cartCountView;

        public GoodsViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_pic);
            soldOutView = view.findViewById(R.id.sold_out);
            rmbPriceView = view.findViewById(R.id.price_rmb);
            currentPriceView = view.findViewById(R.id.price_current);
            originPriceView = view.findViewById(R.id.price_origin);
            addToCartButton = view.findViewById(R.id.btn_add_to_cart);
            cartCountView = view.findViewById(R.id.tvShoppintCartCount);

            originPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            int radius = DensityUtils.dp2px(6);
            image.setRadius(new float[] {radius,radius,radius,radius,radius,radius,radius,radius});
        }
    }

    /**
     * An inner, non-static class, so bindGoods can reach the enclosing view's presenter.
     */
    public class GoodsAdapter extends RecyclerView.Adapter {
        List<Goods> goods;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createGoodsHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindGoods((GoodsViewHolder)holder, position);
        }

        public GoodsViewHolder createGoodsHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_card_seckill_item, parent, false);
            GoodsViewHolder vh = new GoodsViewHolder(v);
            return vh;
        }

        public void setGoods(List<Goods> goods) {
            if (goods != null) {
                // Collections.sort is stable and compareStock only separates in-stock from
                // sold-out goods. For example, stocks 0, 5, 2, 0 become 5, 2, 0, 0, with each
                // group kept in its original order.
                Collections.sort(goods, (g1, g2) -> {return compareStock(g1, g2);});
            }
            this.goods = goods;
        }

        // Goods in stock come before sold-out goods
        private static int compareStock(Goods g1, Goods g2) {
            // Null entries compare equal to any item.
            if (g1 == null || g2 == null) {
                return 0;
            }

            int s1 = g1.getStocks();
            int s2 = g2.getStocks();
            // Two goods on the same side of zero compare equal; a stock of 0 and a negative stock
            // both count as sold out.
            if ((s1 > 0 && s2 > 0) || (s1 <= 0  && s2 <=  0)) {
                return 0;
            }

            return g1.getStocks() > 0? -1 : 1;
        }

        public void bindGoods(GoodsViewHolder holder, int position) {
            // The click listeners capture this item, so each bind replaces them with ones for the
            // row's current goods.
            Goods item = goods.get(position);
            Context context = holder.image.getContext();
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    GoodsRouter.getInstance().openGoodsDetail(context, item.getGoods_id(), true);
                    ShareUtils.onGoodsClick("限时秒杀", item.getGoods_id(), item.getName(), item.getLine_price(), item.getPrice(), item.getStock_id());
                }
            });

            // Glide loads only a non-empty picture URL, with the placeholder shown while loading
            // and on error.
            if (!StringUtil.isEmpty(item.getPic_urls())) {
                Glide
                        .with(context)
                        .load(goods.get(position).getPic_urls())
                        .placeholder(R.drawable.iv_goods_placeholder)
                        .error(R.drawable.iv_goods_placeholder)
                        .into(holder.image);
            }
            holder.currentPriceView.setText(String.valueOf(item.getPrice()));
            holder.originPriceView.setText("￥" + item.getLine_price());
            holder.addToCartButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (UserInfoFacade.getUserInfo().isVisitor()) {
                        OneLoginFacade.getAction().startLogin(context);
                        return;
                    }
                    // The presenter receives the holder's cart badge view along with the item.
                    presenter.addToCart(item, holder.cartCountView);
                }
            });

            // Sold-out goods disable add-to-cart, show the overlay and use the same red at alpha
            // 0x88 for both price texts.
            int colorId =  Color.parseColor("#FF3800");

            if (item.getStocks() <= 0) {
                holder.addToCartButton.setEnabled(false);
                holder.soldOutView.setVisibility(View.VISIBLE);
                colorId = Color.parseColor("#88FF3800");
            } else {
                holder.addToCartButton.setEnabled(true);
                holder.soldOutView.setVisibility(View.GONE);
            }
            holder.rmbPriceView.setTextColor(colorId);
            holder.currentPriceView.setTextColor(colorId);
            // The cart badge shows only for a positive cart quantity.
            if (item.getCart_num() > 0) {
                holder.cartCountView.setVisibility(View.VISIBLE);
                holder.cartCountView.setText(String.valueOf(item.getCart_num()));
            } else {
                holder.cartCountView.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // Before any goods are set, the list has no rows.
            return (goods != null)? goods.size() : 0;
        }
    }
}
