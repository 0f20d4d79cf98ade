/*
 * Shows goods categories as a horizontal tab strip inside a Tangram cell and switches the page
 * feed when a tab is picked. The list lives in a static field, so every instance shares it and a
 * newly built strip shows the last list at once; each new strip also registers itself with the
 * scroll container. setPinned2 swaps the pinned and plain look, height changes are posted to run
 * later, and a tap selects the tab, scrolls to it, posts a feed switch event and tells the scroll
 * container.
 */
package com.bralavan.chengxin.template.tangram.tkcomponent.cxstickytablayout;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.tmall.wireless.tangram.eventbus.BusSupport;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;
import com.bralavan.chengxin.base.mode.GoodsCategory;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.template.R;
import com.bralavan.chengxin.template.eventbus.EventBusType;
import com.bralavan.chengxin.template.eventbus.EventParam;
import com.bralavan.chengxin.template.tangram.TangramManager;

import java.util.List;

public class CXStickyTabLayout extends LinearLayout implements ITangramViewLifeCycle {

    public static List<GoodsCategory> categories;

    private final RecyclerView categoryRecycler;
    private final CategoryAdapter adapter;
    private LinearLayout container;

    public CXStickyTabLayout(Context context) {
        super(context);
        View root = inflate(getContext(), R.layout.tk_layout_tab, this);
        categoryRecycler = root.findViewById(R.id.mCategoryRecycler);
        container = root.findViewById(R.id.cx_sticky_tab_container);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        categoryRecycler.setLayoutManager(layoutManager);
        adapter = new CategoryAdapter();
        categoryRecycler.setAdapter(adapter);
        // Restores the list shared by earlier instances; setCategories writes the same list back
        // to the static field.
        if (null != categories) {
            setCategories(categories);
        }
        TangramManager.getScrollContainer().setStickyTabLayout(this);
    }

    public void setCategories(List<GoodsCategory> categories) {
        CXStickyTabLayout.categories = categories;
        adapter.setData(categories);
        // The height is computed for the unpinned state here, even if the strip is currently
        // pinned.
        postUpdateHeight(false);
    }

    public void setPinned2(boolean pinned) {
        // Same state: only rebind the items so data changes show.
        if (adapter.isPinned() == pinned) {
            adapter.notifyDataSetChanged();
            return;
        }

        container.setBackgroundColor(pinned ? Color.TRANSPARENT : getResources().getColor(R.color.cxyx_cat_tab_color));
        categoryRecycler.setBackgroundColor(pinned ? Color.WHITE : getResources().getColor(R.color.cxyx_cat_tab_color));
        adapter.setPinned(pinned);
        // Visible holders are updated at once; positions not laid out return null and are skipped,
        // leaving them to the adapter's rebind below.
        for (int i = 0, end = adapter.getItemCount(); i < end; i++) {
            RecyclerView.ViewHolder vh = categoryRecycler.findViewHolderForLayoutPosition(i);
            if (vh != null && vh.itemView instanceof CategoryItemView) {
                CategoryItemView itemView = (CategoryItemView) vh.itemView;
                itemView.setPinned(pinned);
            }
        }
        postUpdateHeight(pinned);
        adapter.notifyDataSetChanged();
    }
    private void postUpdateHeight(boolean paint) {
        // Posting lets the update run after the current work, by which time the parent may have
        // given the view layout params; while they are null the height updates are skipped.
        post(() -> updateHeight(paint));
    }

    /**
     * 更新分类栏的高度：吸顶时额外增加 8dp，只有一个分类时减少 20dp
     *
     * @param paint 是否吸顶，吸顶时外加边距
     */
    private void updateHeight(boolean paint) {
        int height = getResources().getDimensionPixelSize(R.dimen.multi_cat_tab_height);
        if (paint) {
            height += SizeUtils.dp2px(8.0F);
        }
        // E.g. if the base dimension were 50dp, a pinned strip gets 58dp, and 38dp when it also
        // holds a single category.
        if (adapter.getItemCount() == 1) {
            height -= SizeUtils.dp2px(20.0F);
        }
        // The strip and its inner container get the same height.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = height;
            setLayoutParams(layoutParams);
        }
        ViewGroup.LayoutParams containerLayoutParams = container.getLayoutParams();
        if (containerLayoutParams != null) {
            containerLayoutParams.height = height;
            container.setLayoutParams(containerLayoutParams);
        }

    }

    @Override
    public void cellInited(BaseCell layout) {
        // The listener keeps this cell so the click handler can reach the cell's service manager.
        adapter.setOnCategoryClickListener((v, position, category) -> onCategorySelected(layout, v, position, category));
    }

    @Override
    public void postBindView(BaseCell layout) {

    }

    @Override
    public void postUnBindView(BaseCell layout) {

    }

    /**
     * 分类选中回调
     *
     * @param layout   当前组件
     * @param v        view
     * @param position 索引
     * @param category 点击的分类
     */
    private void onCategorySelected(BaseCell layout, View v, int position, GoodsCategory category) {
        // Tapping the tab that is already selected does nothing, so no duplicate feed switch is
        // sent.
        if (adapter.getSelectedPosition() == position) {
            return;
        }
        adapter.setSelectedPosition(position);
        categoryRecycler.smoothScrollToPosition(position);
        /*发送事件，通知列表切换到所选分类的数据*/
        if (layout.serviceManager != null) {
            BusSupport service = layout.serviceManager
                    .getService(BusSupport.class);

            if (service != null) {
                // The event is sent only when the cell has a service manager with a BusSupport; id
                // and type go as decimal strings.
                TangramManager.postEvent(service, EventBusType.HOME_FRAGMENT_SWITCH_FEED_DATA, "",
                        new EventParam("categoryId", Integer.toString(category.getId())),
                        new EventParam("categoryType", Integer.toString(category.getCategoryType())),
                        new EventParam("categoryName", category.getName()));
            }
        }
        // 分类切换后通知滚动容器
        if (TangramManager.getScrollContainer() != null) {
            TangramManager.getScrollContainer().onCategorySwitched();
        }
    }
}
