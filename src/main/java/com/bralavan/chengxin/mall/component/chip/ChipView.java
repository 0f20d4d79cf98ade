/*
 * Tangram card that shows the chip tags. cellInited installs a callback whose controller shows or
 * hides this view. postBindView asks the gateway for the chip list and passes the result, or null,
 * to updateChips. updateChips stores the list, decides image mode, records exposure and calls
 * renderChips. renderChips picks a layout by list size: 4, 5 and 6 chips use ChipViewV4, V5 and
 * V6, bound through bindChips; 3 chips get three weighted items built inline; any other count
 * leaves the container empty. The chips, pureImageMode, chipView and callback fields carry state
 * from one step to the next.
 */
package com.bralavan.chengxin.mall.component.chip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralavan.chengxin.base.util.DensityUtils;
import com.bralavan.chengxin.base.login.LoginManager;
import com.bralavan.chengxin.base.mode.MultiDisplayParam;
import com.bralavan.chengxin.base.mode.ResourceResp;
import com.bralavan.chengxin.core.views.RoundedCornerImageView;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.hybird.router.WebRouter;
import com.bralavan.chengxin.mall.R;
import com.bralavan.chengxin.mall.component.chip.view.BaseChipView;
import com.bralavan.chengxin.mall.component.chip.view.ChipViewV4;
import com.bralavan.chengxin.mall.component.chip.view.ChipViewV5;
import com.bralavan.chengxin.mall.component.chip.view.ChipViewV6;
import com.bralavan.chengxin.utils.TrackUtils;
import com.bralavan.chengxin.net.ApiClient;
import com.bralavan.chengxin.net.BaseApiService;
import com.bralavan.chengxin.utils.spm.SpmTracker;
import com.didichuxing.foundation.rpc.RpcCalls;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;

import java.io.IOException;
import java.util.List;

/**
 * @desc:     时段标签& 标签卡片
 */

public class ChipView extends FrameLayout implements ITangramViewLifeCycle {

    /**
     * Kept from the constructor and passed to the ChipViewV4, V5 and V6 constructors.
     */
    private Context context;
    private List<ResourceResp.Chip> chips;
    private boolean pureImageMode = false;
    /**
     * Must be set before updateChips, renderChips or hasChips runs, since they call it without a
     * null check; cellInited sets it.
     */
    ChipCallback callback;
    private LinearLayout container;
    /**
     * The layout view created by the last render, or null after a 3-chip render.
     */
    private BaseChipView chipView;

    /**
     * Returns this so setup calls can be chained.
     */
    public ChipView setCallback(ChipCallback callback) {
        this.callback = callback;
        return this;
    }

    public ChipView(Context context) {
        this(context, null);
    }

    public ChipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Tags this view under spm_id with the chip-area id, the same id that updateChips and the
        // image items pass to SpmTracker.
        setTag(R.id.spm_id, R.id.spm_id_home_chip_area);
        // container must exist before any render, so it is created in the constructor.
        initContainer();
    }


    /**
     * 根据数据更新视图
     */
    public void updateChips(List<ResourceResp.Chip> chips) {
        CxLogger.getLogger().logDebug(null, "update chips => " + chips);
        // An empty list is not null and passes this check; hasChips hides it during renderChips.
        if (chips == null) { //没有获取到锚点数据则隐藏该模块
            setVisibility(View.GONE);
            callback.getCardController().hide();
            return;
        }
        setVisibility(View.VISIBLE);
        callback.getCardController().show();
        this.chips = chips;
        // The first chip alone decides image mode, and the flag is recomputed on every update.
        pureImageMode = !this.chips.isEmpty() && this.chips.get(0) != null && this.chips.get(0).getPureImage() != null;
        // Exposure is recorded on every non-null update, including an empty list.
        SpmTracker.trackShow(R.id.spm_id_home_chip_area);
        renderChips();
    }


    /**
     * 渲染
     */
    public void renderChips() {
        // hasChips also hides the card when it returns false.
        if (!hasChips()) {
            return;
        }
        callback.getCardController().show();
        // Clearing first stops views from an earlier render from piling up. For sizes 1, 2 or 7
        // and above, the method ends with this empty container while the card stays shown.
        container.removeAllViews();
        /**
         * 标签卡片组件必须大于2个，小于7个
         */
        if (chips.size() > 2 && chips.size() < 7) {
            // The outer check admits only 3 to 6, so 3 is the only size that reaches default.
            switch (chips.size()) {
                case 4:
                    createChipViewV4();
                    break;
                case 5:
                    createChipViewV5();
                    break;
                case 6:
                    createChipViewV6();
                    break;
                default:
                    // Reset so the check below does not re-add the V4, V5 or V6 view from an
                    // earlier render.
                    chipView = null;
                    fillDefaultChips();
                    break;
            }
            if (chipView != null) {
                chipView.bindChips(chips);
                container.addView(chipView);
            }
        }
    }


    /**
     * @return 创建标签组件
     */
    private ChipViewV6 createChipViewV6() {
        // The return value matches the chipView field; renderChips reads the field.
        chipView = new ChipViewV6(context, pureImageMode);
        return (ChipViewV6) chipView;
    }

    /**
     * @return 创建标签组件
     */
    private ChipViewV5 createChipViewV5() {
        chipView = new ChipViewV5(context, pureImageMode);
        return (ChipViewV5) chipView;
    }

    /**
     * @return 创建标签组件
     */
    private ChipViewV4 createChipViewV4() {
        chipView = new ChipViewV4(context, pureImageMode);
        return (ChipViewV4) chipView;
    }


    private void fillDefaultChips() {
        // With a weight sum of 3 and weight 1 on each of the three items, each item gets a third
        // of the width.
        container.setWeightSum(3);
        if (pureImageMode) {
            addImageItems(3);
        } else {
            // Called only for exactly 3 chips, so chips.get(i) for i in 0..2 stays in range.
            addPlainItems(3);
        }
    }

    /**
     * @param limit 标签数
     *              添加非纯图模式
     */
    private void addPlainItems(int limit) {
       for (int i = 0; i < limit; i++) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.home_card_chip_item_old, container, false);
            // For limit 3, items 0 and 1 get the card background and the last item does not.
            if (i < limit - 1) {
                itemView.setBackgroundResource(R.drawable.shape_chip_card_item_bg);
            }
            final ResourceResp.Chip chip = chips.get(i);
            TextView chipTitle = itemView.findViewById(R.id.chip_title);
            TextView chipSubtitle = itemView.findViewById(R.id.chip_subtitle);
            TextView goodsPrice = itemView.findViewById(R.id.price_current);
            RoundedCornerImageView goodsImg = itemView.findViewById(R.id.iv_pic);
            chipTitle.setText(chip.title);
            chipSubtitle.setText(chip.subTitle);
            // Price and picture come from the first new goods entry only. Without one, the
            // inflated layout's own contents stay.
            if (chip.newGoods != null && !chip.newGoods.isEmpty()) {
                ResourceResp.NewGoods goods = chip.newGoods.get(0);
                goodsPrice.setText(goods.price);
                CxLogger.getGlideTool().load(goods.thumPic, goodsImg, R.drawable.iv_goods_placeholder, R.drawable.iv_goods_placeholder);
            }
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebRouter.open(ChipView.this.getContext(), chip.link, false, true, true, false);
                    // This path runs only when pureImageMode is false, so the label passed here is
                    // always "商品卡片".
                    TrackUtils.trackChipClick(chip.title, pureImageMode ? "纯图" : "商品卡片");
                }
            });
            // Width 0 with weight 1 lets the LinearLayout split the width by weight instead of by
            // content.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            itemView.setLayoutParams(layoutParams);
            container.addView(itemView);
        }
    }

    /**
     * @param limit 标签数
     *              添加纯图模式
     */
    private void addImageItems(int limit) {
        for (int i = 0; i < limit; i++) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.home_card_chip_item, container, false);
            View lineView = null;
            // A divider follows every item except the last. For 3 chips the container holds item,
            // line, item, line, item: five children.
            if (i != limit - 1) {
                lineView = LayoutInflater.from(getContext()).inflate(R.layout.home_card_chip_item_line, container, false);
            }
            final ResourceResp.Chip chip = chips.get(i);
            ImageView chipView = itemView.findViewById(R.id.iv_chip_view);
            if (chip != null) {
                // An empty image string loads nothing and leaves the layout's default image.
                if (!chip.getPureImage().isEmpty()){
                    CxLogger.getGlideTool().load(chip.getPureImage(), chipView, R.drawable.iv_goods_placeholder, R.drawable.iv_goods_placeholder);
                }
            }
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null chip makes the click do nothing. Otherwise the click is recorded by
                    // SpmTracker, which the plain path does not do, and then the link is opened.
                    if (chip != null) {
                        SpmTracker.trackClick(R.id.spm_id_home_chip_area, v);
                        WebRouter.open(ChipView.this.getContext(), chip.getLink(), false, true, true, false);
                        TrackUtils.trackChipClick(chip.getResourceName(),pureImageMode ? "纯图" : "商品卡片");
                    }
                }
            });
            // Image items have a fixed height of 157 dp; plain items wrap their content.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, DensityUtils.dp2px(157));
            layoutParams.weight = 1;
            itemView.setLayoutParams(layoutParams);
            container.addView(itemView);
            if (lineView != null) {
                container.addView(lineView);
            }
        }
    }


    /**
     * 添加标签容器
     */
    public void initContainer() {
        // With attachToRoot true, inflate returns this ChipView, so findViewById searches the
        // inflated holder.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.home_card_chip_holder, this, true);
        container = view.findViewById(R.id.ll_holder);
    }


    /**
     * 是否有chip锚点数据
     */
    private boolean hasChips() {
        // An empty list counts as no data here, and the card is hidden as well.
        if (chips == null || chips.size() <= 0) {
            callback.getCardController().hide();
            return false;
        } else {
            return true;
        }
    }

    /**
     * In the home feed the chip area is a card of its own: its controller shows or hides this view.
     */
    @Override
    public void cellInited(BaseCell cell) {
        // The controller toggles this view's own visibility, so showing or hiding the card and
        // setting this view's visibility are the same thing.
        final ChipCallback.CardController card = new ChipCallback.CardController() {
            @Override
            public void show() {
                setVisibility(View.VISIBLE);
            }

            @Override
            public void hide() {
                setVisibility(View.GONE);
            }
        };
        // ChipCallback is used as a lambda that always returns this single controller.
        setCallback(() -> card);
    }

    /**
     * Loads the chips of the chip resource position from the shop gateway; without them (or when
     * the call fails) the area is hidden.
     */
    @Override
    public void postBindView(BaseCell cell) {
        // The request uses a fixed business line, the city read from LoginManager at bind time,
        // and the chip resource code.
        MultiDisplayParam param = new MultiDisplayParam().setBizLine(298)
                .setCityId(LoginManager.getInstance().getCityId()).addCode(ResourceResp.getChipCode());
        ApiClient.getInstance().getMultiDisplay(param, new RpcCalls.RpcCallback<BaseApiService.BaseResult<ResourceResp>>() {
            @Override
            public void onSuccess(BaseApiService.BaseResult<ResourceResp> result) {
                // A null result or null data becomes a null list, which hides the area.
                ResourceResp resp = result == null ? null : result.data;
                // Missing resource positions are also passed on as null.
                updateChips(resp == null || resp.resourcePositions == null ? null : resp.resourcePositions.getChipList());
            }

            @Override
            public void onFailure(IOException e) {
                updateChips(null);
            }
        });
    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }

}
