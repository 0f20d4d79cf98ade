/*
 * Tangram home card that shows a horizontal list of new-user goods next to a two-coupon pack with
 * a countdown. cellInited creates the presenter once, postBindView asks it to load with the cell's
 * "coupons" parameter, and bindData lays out the card from goods and coupon data. bindData picks
 * the empty or content state, then sets visibility, fills goods and coupons, adjusts titles and
 * the background mode, and restarts the countdown. The look-all link, the coupon pack and
 * scrolling to the last goods item all open the same new-user web page, and only when
 * LoginHelper.needLogin returns false. postUnBindView stops the countdown through release.
 */
package com.bralavan.chengxin.mall.component.newuser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralavan.chengxin.base.login.LoginHelper;
import com.bralavan.chengxin.base.login.UserManager;
import com.bralavan.chengxin.base.mode.CouponResponse;
import com.bralavan.chengxin.base.mode.ResourceResp;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.hybird.router.WebRouter;
import com.bralavan.chengxin.mall.R;
import com.bralavan.chengxin.mall.component.newuser.misc.BackgroundMode;
import com.bralavan.chengxin.mall.component.newuser.misc.CouponCountdownHelper;
import com.bralavan.chengxin.mall.router.RoutePaths;
import com.bralavan.chengxin.utils.TrackUtils;

import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class NewPersonView extends FrameLayout implements NewGoodsAdapter.OnGoodsClickListener, CouponCountdownHelper.CountdownListener,
        ITangramViewLifeCycle {

    TextView giftRankNameView;
    /**
     * Set by cellInited and dereferenced without a null check in bindData, onGoodsClick and
     * postBindView, so it must exist before any of them run.
     */
    NewPersonPresenter presenter;
    private View giftsLayout;
    RecyclerView recyclerView;
    NewGoodsAdapter adapter;
    private View lookAllView;
    View rootLayout;
    ImageView subTitleView;
    private View newUserTitleView;
    private TextView hourView;
    private TextView minuteView;
    private TextView secondView;
    private View goodsListTitleView;
    private View giftTitleView;
    private FrameLayout couponContainer;
    private View goodsRankNameView;
    private TextView totalCouponView;

    /**
     * Created once in initView; it reports ticks back through onCountdownUpdate and is restarted
     * on every content bind.
     */
    private CouponCountdownHelper couponHelper;
    private View lookAllLayout;

    public void setPresenter(NewPersonPresenter presenter) {
        this.presenter = presenter;
    }

    public NewPersonView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public NewPersonView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NewPersonView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Attaching to this view is what lets the findViewById calls below resolve the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.v_component_new_person, this, true);
        setTag(R.id.spm_id, R.id.spm_id_home_new_user);
        rootLayout = findViewById(R.id.root_rl);
        giftsLayout = findViewById(R.id.rly_gifts);
        giftRankNameView = findViewById(R.id.tv_gift_rank_name);
        goodsRankNameView = findViewById(R.id.tv_goods_rank_name);
        couponContainer = findViewById(R.id.fly_coupon_container_layout);
        lookAllView = findViewById(R.id.tv_look_all);
        recyclerView = findViewById(R.id.table_rc);
        subTitleView = findViewById(R.id.sub_title);
        hourView = findViewById(R.id.tv_time_hour);
        minuteView = findViewById(R.id.tv_time_minute);
        secondView = findViewById(R.id.tv_time_second);
        goodsListTitleView = findViewById(R.id.lly_list_title);
        giftTitleView = findViewById(R.id.lly_gift_title);
        totalCouponView = findViewById(R.id.tv_new_person_total_coupon);
        lookAllLayout = findViewById(R.id.lly_look_all);
        newUserTitleView = findViewById(R.id.rly_new_user_title);
        adapter = new NewGoodsAdapter();
        adapter.setOnGoodsClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.addItemDecoration(new NewPersonItemDecoration());
        // This listener opens the new-user page when a forward scroll settles on the last goods
        // item.
        recyclerView.addOnScrollListener(createScrollListener());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        lookAllView.setTag(R.id.spm_id, R.id.spm_id_home_new_user_look_all);
        lookAllView.setOnClickListener(this::onLookAllClick);
        couponHelper = new CouponCountdownHelper(context);
        couponHelper.setListener(this);
    }

    private void onLookAllClick(View view) {
        // Tracking and the jump happen only when needLogin returns false.
        if (!LoginHelper.getInstance().needLogin(getContext(), true)) {
            TrackUtils.trackNewUserClick("查看全部");
            jumpToNewUserPage();
        }
    }

    private void jumpToNewUserPage() {
        // The target is the web router's base URL with the new-user path appended, and it is
        // opened through WebRouter.
        final String url = WebRouter.getBaseUrl() + RoutePaths.NEW_USER;
        CxLogger.getLogger().logInfo("test", "" + url);
        WebRouter.open(getContext(), url, false);
    }

    public void bindData(List<ResourceResp.NewGoods> bean, boolean isFirstLoad, CouponResponse couponResponse) {
        if (getContext() == null) {
            return;
        }
        // When both goods and coupons are empty, only the empty state and the NO_DATA background
        // are set, and the rest of the card is left as it was.
        if (isGoodsEmpty(bean) && isCouponEmpty(couponResponse)) {
            // 展示中间无数据页
            presenter.getStateController().showEmpty();
            presenter.getBackgroundController().setMode(BackgroundMode.NO_DATA);
            return;
        }
        presenter.getStateController().showContent();
        newUserTitleView.setVisibility(View.VISIBLE);
        TrackUtils.trackNewUserExpose();
        // Visibility runs before binding so that sections without data are hidden even when their
        // bind method returns early.
        updateVisibility(bean, couponResponse);
        bindGoods(bean);
        bindCoupons(couponResponse);
        updateTitles(bean, couponResponse);
        updateBackground(bean, couponResponse);
        // The countdown is restarted on every content bind, including binds without coupons.
        updateCouponTimer();
    }

    private boolean isCouponEmpty(CouponResponse couponResponse) {
        // Both coupon lists must be non-null for coupons to count as present; a response with only
        // one list is treated as empty. The lists' contents are not inspected.
        return couponResponse == null || couponResponse.getFirstOrderCouponList() == null || couponResponse.getFirstOrderReturnCouponList() == null;
    }

    private void updateVisibility(List<ResourceResp.NewGoods> bean, CouponResponse couponResponse) {
        if (isGoodsEmpty(bean)) {
            // Missing goods hide both the goods area and the look-all row.
            rootLayout.setVisibility(View.GONE);
            lookAllLayout.setVisibility(View.GONE);
        } else {
            rootLayout.setVisibility(View.VISIBLE);
        }
        if (isCouponEmpty(couponResponse)) {
            giftsLayout.setVisibility(View.GONE);
        } else {
            giftsLayout.setVisibility(View.VISIBLE);
        }
    }

    private void bindCoupons(CouponResponse couponResponse) {
        if (isCouponEmpty(couponResponse)) {
            return;
        }
        // Clearing the container first makes a rebind replace the coupon view instead of stacking
        // a second one.
        couponContainer.removeAllViews();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.home_new_person_two_coupon_layout, couponContainer, false);
        view.setTag(R.id.spm_id, R.id.spm_id_home_new_user_look_coupon_pack);
        view.findViewById(R.id.fly_look_all).setOnClickListener(this::onCouponPackClick);
        double preAmount = Double.parseDouble(couponResponse.getFirstOrderCouponList().getTotalAmountYuan());
        double currentAmount = Double.parseDouble(couponResponse.getFirstOrderReturnCouponList().getTotalAmountYuan());
        // The caption total is the sum truncated to an int, for example 10.5 and 20.8 give "31".
        // parseDouble throws on a non-numeric amount.
        totalCouponView.setText(String.format(getResources().getString(R.string.caption_new_person_coupon), String.valueOf((int) (preAmount + currentAmount))));
        TextView preAmountView = view.findViewById(R.id.tv_amount);
        TextView currAmountView = view.findViewById(R.id.tv_order_amount);
        // 优惠
        preAmountView.setText(couponResponse.getFirstOrderCouponList().getTotalAmountYuan());
        // 返现
        currAmountView.setText(couponResponse.getFirstOrderReturnCouponList().getTotalAmountYuan());
        couponContainer.addView(view);
    }

    private void onCouponPackClick(View view) {
        if (!LoginHelper.getInstance().needLogin(getContext(), true)) {
            TrackUtils.trackNewUserClick("查看券包");
            jumpToNewUserPage();
        }
    }

    private void bindGoods(List<ResourceResp.NewGoods> bean) {
        if (isGoodsEmpty(bean)) {
            return;
        }
        adapter.setData(bean);
        // Exposures are sent from the last index down to the first, each carrying its own index as
        // the position. With three goods the positions go "2", "1", "0".
        for (int i = bean.size() - 1; i >= 0; i--) {
            ResourceResp.NewGoods goods = bean.get(i);
            CxLogger.getLogger().logDebug("MelonFeedExposeUtils", "曝光-新人位，goodsId=" + goods.goodsId + "goodsName" + goods.name);
            TrackUtils.trackGoodsExpose(goods.goodsId, goods.name, "新人专享", "首页", goods.price, goods.linePrice, String.valueOf(i));
        }
    }

    private void updateTitles(List<ResourceResp.NewGoods> bean, CouponResponse couponResponse) {
        // Without coupons the goods-list title is hidden; with coupons but no goods the gift rank
        // name is hidden. When both are present, neither view is touched here.
        if (isCouponEmpty(couponResponse)) {
            goodsListTitleView.setVisibility(View.GONE);
        } else if (isGoodsEmpty(bean)) {
            giftRankNameView.setVisibility(View.GONE);
        }
    }

    private void updateBackground(List<ResourceResp.NewGoods> bean, CouponResponse couponResponse) {
        if (presenter.getBackgroundController() != null) {
            // Coupons-only, goods-only or both select the background mode. The both-empty case
            // never reaches this method because bindData returns earlier.
            if (isCouponEmpty(couponResponse)) {
                presenter.getBackgroundController().setMode(BackgroundMode.ONLY_GOODS);
            } else if (isGoodsEmpty(bean)) {
                presenter.getBackgroundController().setMode(BackgroundMode.ONLY_COUPON);
            } else {
                presenter.getBackgroundController().setMode(BackgroundMode.GOODS_AND_COUPON);
            }
        }
    }

    private void updateCouponTimer() {
        final long currentTime = System.currentTimeMillis();
        // Reads the window start stored under the user id, passing currentTime as the default; the
        // value is cast to long below.
        Object serviceTime = com.didi.sdk.util.SpUtils.get(getContext(), UserManager.getInstance().getUserId(), currentTime);
        if (serviceTime == null) {
            return;
        }
        long startTime = (long) serviceTime;
        long duration = couponHelper.getDuration();
        long endTime;
        // An expired window restarts now. With a duration of 24 h and a stored start 30 h ago,
        // endTime becomes now + 24 h and now is stored. With a start 10 h ago, endTime is start +
        // 24 h, which leaves 14 h, and the old start is stored again.
        if (currentTime > startTime + duration) {
            endTime = currentTime + duration;
            com.didi.sdk.util.SpUtils.put(getContext(), UserManager.getInstance().getUserId(), currentTime);
        } else {
            endTime = startTime + couponHelper.getDuration();
            com.didi.sdk.util.SpUtils.put(getContext(), UserManager.getInstance().getUserId(), startTime);
        }
        // The helper always counts from the current time, so only endTime carries the remaining
        // span.
        couponHelper.setStartTime(currentTime);
        couponHelper.setEndTime(endTime);
        couponHelper.start();
    }

    private boolean isGoodsEmpty(List<ResourceResp.NewGoods> bean) {
        // Null and zero-size lists both count as empty.
        return bean == null || bean.size() <= 0;
    }

    @Override
    public void onGoodsClick(ResourceResp.NewGoods goods, int position) {
        // Goods clicks reach the presenter only when needLogin returns false.
        if (!LoginHelper.getInstance().needLogin(getContext())) {
            presenter.onGoodsClick(goods, position);
        }
    }

    @NotNull
    private RecyclerView.OnScrollListener createScrollListener() {
        return new RecyclerView.OnScrollListener() {
            // Holds whether the most recent scroll step moved forward (dx > 0); a step with dx of
            // 0 or less clears it.
            boolean scrolled = false;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    // The jump fires when scrolling settles with the last item fully visible and
                    // the final step moving forward. With five items, the last visible position
                    // must be 4.
                    if (lastVisibleItemPosition == layoutManager.getItemCount() - 1 && scrolled && !LoginHelper.getInstance().needLogin(getContext())) {
                        TrackUtils.trackNewUserClick("滑动商品到底跳转");
                        jumpToNewUserPage();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dx > 0) {
                    scrolled = true;
                } else {
                    scrolled = false;
                }
            }
        };
    }

    /**
     * Stops the countdown; postUnBindView calls this when the cell is unbound.
     */
    public void release() {
        if (couponHelper != null) {
            couponHelper.stop();
        }
    }

    @Override
    public void onCountdownUpdate(String hour, String minute, String second) {
        // Posting to the view's queue applies the text on the UI thread, whichever thread the
        // helper ticks on.
        post(() -> setCountdown(hour, minute, second));
    }

    private void setCountdown(String hour, String minute, String second) {
        hourView.setText(hour);
        minuteView.setText(minute);
        secondView.setText(second);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void cellInited(BaseCell cell) {
        // The presenter is created once per view instance and reused when later cells bind to the
        // same view.
        if (presenter == null) {
            setPresenter(new NewPersonPresenter(this));
        }
    }

    /**
     * The home card: the coupon pack comes with the cell, the goods from the new-user resource
     * position.
     */
    @Override
    public void postBindView(BaseCell cell) {
        // Relies on cellInited having set the presenter; the cell's "coupons" JSON object is
        // handed to load unchanged.
        presenter.load(cell.optJsonObjectParam("coupons"));
    }

    @Override
    public void postUnBindView(BaseCell cell) {
        release();
    }
}
