/*
 * A Tangram RecyclerView adapter that adds one footer item after the cards while load-more is on
 * and asks for the next page near the end of the list. getItemCount adds the footer slot and
 * caches the total in itemCount. getItemViewType and bindViewHolder read that total to treat the
 * last position as view type 9999, which LoadMoreHelper creates and binds as loading or idle
 * according to loadState. ScrollListener records the last visible position on every scroll and,
 * when scrolling stops within 15 items of the end and no load is running, requests more. Callers
 * attach the listener through getScrollListener and clear the loading flag with setLoading.
 */
package com.bralavan.chengxin.template.tangram.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.tmall.wireless.tangram.MVHelper;
import com.tmall.wireless.tangram.core.adapter.BinderViewHolder;
import com.tmall.wireless.tangram.dataparser.concrete.BaseCardBinderResolver;
import com.tmall.wireless.tangram.dataparser.concrete.BaseCellBinderResolver;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.vaf.framework.ViewManager;
import com.bralavan.chengxin.adapter.LoadMoreCallback;
import com.bralavan.chengxin.template.tangram.TangramManager;

import java.util.List;

public class CXTangramHomeAdapter extends TangramBaseAdapter {
    /**
     * loadState == 1 加载中
     *           == 2 还有更多
     */
    private int loadState = 2;

    private boolean loadMoreEnabled = true;

    private boolean footerEnabled = true;

    /**
     * Written by onScrolled and read by onScrollStateChanged when scrolling comes to rest.
     */
    private int lastVisiblePosition;

    /**
     * Last position passed to bindItemPosition; footer binding passes it on to LoadMoreHelper.
     */
    private int lastBoundPosition = 0;

    protected LoadMoreCallback loadMoreListener;

    private LoadMoreHelper footerHelper;

    private ScrollListener scrollListener;

    /**
     * Keeps one load request in flight. The scroll listener sets it to true, and only setLoading
     * clears it.
     */
    protected volatile boolean loading = false;

    /**
     * Created on the first staggered-grid scroll, sized to the span count, then reused.
     */
    private int[] spanLastPositions;

    /**
     * the underlying layoutManager
     */
    protected LayoutManagerType layoutManagerType;

    /** scrolled to top - false; scrolled to down - true */
    private boolean scrolledDown = false;

    private int pageCount = 0;

    public synchronized void setLoading(boolean loading) {
        this.loading = loading;
    }

    private enum LayoutManagerType {
        LinearLayout,
        StaggeredGridLayout,
        GridLayout,
        VirtualLayout;
    }

    @Override
    public BinderViewHolder<BaseCell, ? extends View> onCreateViewHolder(
            ViewGroup parent, int viewType) {
        return createCardViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull BinderViewHolder<BaseCell, ? extends View> holder,
            int position, @NonNull List<Object> payloads) {
        bindViewHolder(holder, position, payloads);
    }

    public CXTangramHomeAdapter(@NonNull Context context, @NonNull VirtualLayoutManager layoutManager,
            @NonNull BaseCellBinderResolver cardResolver,
            @NonNull BaseCardBinderResolver serviceManager,
            @NonNull MVHelper bindingContext, @NonNull ViewManager vafContext) {
        super(context, layoutManager, cardResolver, serviceManager, bindingContext, vafContext);
        initHelpers();
    }

    /**
     * 9999 must match the footer type returned by getItemViewType, or the footer would be inflated
     * as a card.
     */
    public BinderViewHolder<BaseCell, ? extends View> createCardViewHolder(
            ViewGroup parent, int viewType) {
        // 9999 is the footer view type
        if (viewType == 9999)
            return footerHelper.createFooterHolder(parent, viewType);
        else
            return super.onCreateViewHolder(parent, viewType);
    }

    public void bindViewHolder(@NonNull BinderViewHolder<BaseCell, ? extends View> cardViewHolder,
            int position, @NonNull List<Object> payloads) {
        // Uses itemCount as cached by the last getItemCount call. While load-more is enabled, the
        // last position is the footer, not a card.
        if (loadMoreEnabled && position == itemCount - 1) {
            if (loadState == 1) {
                footerHelper.bindLoadingFooter(cardViewHolder, footerEnabled, lastBoundPosition);
            } else {
                footerHelper.bindFooter(cardViewHolder, footerEnabled, lastBoundPosition);
            }
        } else {
            try {
                // The card is bound without payloads, so partial updates are handled as full
                // binds.
                super.onBindViewHolder(cardViewHolder, position);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Total from the last getItemCount call, footer included; getItemViewType and bindViewHolder
     * depend on it being current.
     */
    private int itemCount;


    @Override
    public int getItemCount() {
        // With 20 cards this gives 21, and position 20 is the footer. With no cards, the footer is
        // the only item.
        if (loadMoreEnabled && super.getItemCount() >= 0) {
            itemCount = super.getItemCount() + 1;
        } else {
            itemCount = super.getItemCount();
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // The itemCount > 0 check keeps the footer type from being returned before any count has
        // been cached.
        if (loadMoreEnabled && itemCount > 0 && itemCount - 1 == position) {
            return 9999;
        }
        return super.getItemViewType(position);
    }

    private void initHelpers() {
        if (footerHelper == null) {
            footerHelper = new LoadMoreHelper();
        }
        if (scrollListener == null) {
            scrollListener = new ScrollListener();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        onRecyclerAttached(recyclerView);
    }

    public ScrollListener getScrollListener() {
        return scrollListener;
    }

    /**
     * 重置自动加载状态
     */
    public void resetLoadState() {
        // Sets state 2, so canLoadMore allows a request again and the footer binds in its idle
        // form.
        loadState = 2;
    }

    public void markLoadStarted() {
        // Sets state 1: the footer binds as loading and canLoadMore returns false until
        // resetLoadState.
        loadState = 1;
    }

    public void bindItemPosition(@Nullable RecyclerView.ViewHolder viewHolder, int position) {
        lastBoundPosition = position;
        footerHelper.updatePosition(viewHolder, position);
    }

    /**
     * 没有更多数据：底部提示切换为“没有更多了”，再次滑到底部时会重新打开
     */
    public void showNoMore() {
        setFooterEnabled(false);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        if (loadMoreEnabled == enabled) {
            return;
        }
        loadMoreEnabled = enabled;
        // A full refresh is needed because the item count changes by one when the footer slot is
        // added or removed.
        notifyDataSetChanged();
    }

    public void updateFooterHeight(@Nullable RecyclerView.ViewHolder footerHolder, int height) {
        footerHelper.updateFooterHeight(footerHolder, height);
    }

    public boolean canLoadMore() {
        return loadMoreEnabled && loadState != 1;
    }

    public void setFooterEnabled(boolean isEnabled) {
        if (footerEnabled == isEnabled) {
            return;
        }
        footerEnabled = isEnabled;
        // Data is refreshed through the TangramManager singleton only when a footer is actually
        // shown. Any exception from that refresh is printed and then ignored.
        if (loadMoreEnabled && itemCount > 0) {
            try {
                TangramManager.getInstance().refreshData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //---------------------------------以下是与recyclerview的滑动处理相关的---------------------------------

    public class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Loading is checked only when scrolling comes to rest, not on each scroll frame.
            if (loadMoreListener != null && newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (CXTangramHomeAdapter.this.canLoadMore()) {
                    final VirtualLayoutManager layoutManager = (VirtualLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        int totalItemCount = layoutManager.getItemCount();
                        int visibleItemCount = layoutManager.getChildCount();
                        // The totals come from the layout manager and include the footer. For
                        // example, with 100 items a load starts once position 85 or later is
                        // visible.
                        boolean loadMore = visibleItemCount > 0
                            && lastVisiblePosition >= totalItemCount - 15;
                        if (loadMore && !loading) {
                            // The flag is set before the callback, so another idle event during
                            // the request cannot start a second load.
                            CXTangramHomeAdapter.this.loading = true;
                            // This reopens the footer that showNoMore turned off, which is how
                            // reaching the bottom again shows it once more.
                            setFooterEnabled(true);
                            loadMoreListener.onLoadMore();
                        }
                    }
                }
            }

        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

            // If the user has not initialized it yet (i.e. first scroll event)
            // find out what LayoutManager (and which orientation) is being used
            if (layoutManagerType == null) {
                // determine the current layout, which is drived by the laytout manager
                if (layoutManager instanceof LinearLayoutManager) {
                    layoutManagerType = LayoutManagerType.LinearLayout;
                } else if (layoutManager instanceof GridLayoutManager) {
                    layoutManagerType = LayoutManagerType.GridLayout;
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    layoutManagerType = LayoutManagerType.StaggeredGridLayout;
                } else if (layoutManager instanceof VirtualLayoutManager) {
                    layoutManagerType = LayoutManagerType.VirtualLayout;
                } else {
                    // Any other layout manager stops the app on its first scroll.
                    throw new RuntimeException(
                            "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
                }
            }

            // resolve the last visible postion
            switch (layoutManagerType) {
                case LinearLayout:
                    lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    break;
                case VirtualLayout:
                    lastVisiblePosition = ((VirtualLayoutManager) layoutManager).findLastVisibleItemPosition();
                    break;
                case GridLayout:
                    lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                    break;
                case StaggeredGridLayout:
                    StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                    if (spanLastPositions == null) {
                        spanLastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                    }
                    // Each span reports its own last visible position; the largest is taken as the
                    // last visible item.
                    staggeredGridLayoutManager.findLastVisibleItemPositions(spanLastPositions);
                    lastVisiblePosition = maxOf(spanLastPositions);
                    break;
            }

            // A positive dy means the content moved up toward the end of the list; dy of 0 counts
            // as not scrolled down.
            if (dy > 0) {
                // 上滑
                scrolledDown = true;
            } else {
                // 下滑
                scrolledDown = false;
            }
        }
    }

    private void onRecyclerAttached(RecyclerView recyclerView) {
    }

    public void setLoadMoreListener(LoadMoreCallback loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    private int maxOf(int[] values) {
        // Starts from the first element, so the array must not be empty; a staggered grid has at
        // least one span.
        int max = values[0];
        for (int value : values) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }
}
