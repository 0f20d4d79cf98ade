/*
 * Home-page seckill module built on SecondKillView that adds an spm id to the attached view and
 * gates buying behind login. A buy click forwards the current seckillInfo to the presenter and
 * reports the click. The adapter it supplies calls back on every item bind, and the view forwards
 * the item, its success-count text view and its position to the presenter.
 */
package com.bralavan.chengxin.mall.component.seckill.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bralavan.chengxin.base.login.LoginHelper;
import com.bralavan.chengxin.base.mode.Goods;
import com.bralavan.chengxin.component.seckill.SecondKillView;
import com.bralavan.chengxin.component.seckill.adapter.SeckillAdapter;
import com.bralavan.chengxin.mall.R;
import com.bralavan.chengxin.utils.TrackUtils;
import com.bralavan.chengxin.utils.spm.SpmUtils;

/**
 * 马卡龙首页秒杀
 */
public class MacaroonSeckillView extends SecondKillView {
    public MacaroonSeckillView(Context context) {
        super(context);
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);

        SpmUtils.setSpmId(view, R.id.spm_id_home_seckill_area);
    }

    @Override
    public void onBuyClick(View view) {
        // When needLogin returns false, the click is tracked even if no presenter is set.
        if (!LoginHelper.getInstance().needLogin(getContext())) {
            if (this.presenter != null) {
                this.presenter.onSeckillClick(seckillInfo);
            }
            TrackUtils.trackSeckillClick();
        }
    }

    @Override
    protected SeckillAdapter createAdapter() {
        // The adapter's bind callback goes through onItemBind so that a missing presenter is
        // checked for each item.
        return new com.bralavan.chengxin.mall.component.seckill.adapter.MacaroonSeckillAdapter((item, tvSuccessNum, position) ->
                onItemBind(item, tvSuccessNum, position)
        );
    }

    private void onItemBind(Goods item, TextView tvSuccessNum, int position) {
        // Item binds are skipped silently while the presenter is null.
        if (this.presenter != null) {
            this.presenter.onGoodsBind(item, tvSuccessNum, position);
        }
    }
}
