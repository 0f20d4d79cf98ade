/*
 * Inflates the self-pickup panel layout into this RelativeLayout and caches the
 * SelfPickupRecyclerView inside it, so MapCardView can configure that inner list; every
 * constructor runs the same inflation step.
 */
package com.bralavan.chengxin.mall.map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.bralavan.chengxin.mall.R;

public class MapCardContent extends RelativeLayout {
    private SelfPickupRecyclerView recycleView;

    public MapCardContent(Context context) {
        super(context);

        initView(context);
    }

    public MapCardContent(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public MapCardContent(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.act_self_pickup_xpanel_item, this, true);
        // The cast assumes the view with id rcvSelfPickupList is a SelfPickupRecyclerView;
        // getRecycleView hands back this cached reference instead of searching again.
        this.recycleView = (SelfPickupRecyclerView) findViewById(R.id.rcvSelfPickupList);
    }

    public SelfPickupRecyclerView getRecycleView() {
        return recycleView;
    }
}
