/*
 * Home-page groupon module built on GrouponView that adds spm tagging and tracking around the base
 * behaviour. Binding reports an exposure, a goods click opens the detail page and reports the
 * click, and resuming reports visibility and may refresh through the presenter.
 */
package com.bralavan.chengxin.mall.component.groupon.view;

import android.content.Context;
import android.view.View;

import com.bralavan.chengxin.base.login.LoginHelper;
import com.bralavan.chengxin.base.mode.GrouponGoods;
import com.bralavan.chengxin.base.mode.GrouponInfo;
import com.bralavan.chengxin.component.groupon.GrouponView;
import com.bralavan.chengxin.mall.R;
import com.bralavan.chengxin.mall.router.GoodsRouter;
import com.bralavan.chengxin.utils.TrackUtils;
import com.bralavan.chengxin.utils.spm.SpmTracker;

/**
 * 马卡龙首页拼团模块
 */
public class MacaroonGrouponView extends GrouponView {
    public MacaroonGrouponView(Context context) {
        super(context);
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        // This view carries the module-level spm id, while the attached view gets the separate
        // click id.
        SpmTracker.bindSpmId(this, R.id.spm_id_home_groupon);
        SpmTracker.bindSpmId(view, R.id.spm_id_home_groupon_click);
    }

    /**
     * 埋点：点击拼团商品详情
     */
    @Override
    public void onGoodsClick(GrouponGoods item) {
        if (item != null) {
            GoodsRouter.getInstance().openGoodsDetail(getContext(), item.getGoodsId(), true);
            // The click is tracked against the bound grouponInfo field rather than the clicked
            // item; a null item does nothing at all.
            TrackUtils.trackGrouponClick(this.grouponInfo, com.bralavan.chengxin.mall.track.PageTracker.getPageName());
        }
    }

    @Override
    public void bindInfo(GrouponInfo info) {
        super.bindInfo(info);
        // Exposure is skipped for null info or an empty goods list, and the tracked payload is the
        // inherited grouponInfo field, not the info argument.
        if (info != null && !info.getGrouponGoods().isEmpty()) {
            TrackUtils.trackGrouponExpose(this.grouponInfo, com.bralavan.chengxin.mall.track.PageTracker.getPageName());
        }
    }

    @Override
    public void onResume() {
        // Nothing runs until info is bound; a null presenter only skips the refresh, and the
        // refresh needs LoginHelper.needLogin to return false.
        if (this.grouponInfo != null) {
            TrackUtils.trackGrouponVisible(this.grouponInfo, com.bralavan.chengxin.mall.track.PageTracker.getPageName());
            if (!LoginHelper.getInstance().needLogin(getContext()) && this.presenter != null) {
                this.presenter.refresh();
            }
        }
    }
}
