/*
 * A base RecyclerView adapter that adds one footer row after the subclass's data and asks a
 * listener for more data when scrolling stops near the end. getItemCount caches the row count, and
 * getItemViewType and onBindViewHolder read that cache, so the footer sits at the last cached
 * position with view type 9999. One ScrollListener records the last visible position on every
 * scroll. When the list goes idle, it checks the footer state, the loading flag and the distance
 * to the end, then calls onLoadMore. In this class the loading flag is cleared only through
 * setLoading.
 */
package com.bralavan.chengxin.mall.loadmore;

import android.util.Log;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class MoreAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Cached row count: the data count, plus one footer row when load-more is on and data exists.
     * Only getItemCount refreshes it.
     */
    private int itemCount;
    private LoadMoreFooter footer;
    /**
     * {@link #footerState} 脚布局状态
     * <p>
     * 1 加载完所有数据
     * 2 加载中
     */
    private int footerState = 2;
    private boolean loadMoreEnabled = true;
    private boolean footerVisible = true;

    private OnLoadMoreListener loadMoreListener;


    /**
     * A null footer is replaced by DefaultLoadMoreFooter, so footer is never null after
     * construction.
     */
    public MoreAdapter(LoadMoreFooter footer) {
        this.footer = footer;
        if (this.footer == null) {
            this.footer = new DefaultLoadMoreFooter();
        }
    }

    /**
     * Set on the first onScrolled call and reused after that; it is not recomputed.
     */
    protected LayoutManagerType layoutManagerType;
    private int[] lastPositions;
    /**
     * Written by onScrolled and read by onScrollStateChanged; it stays 0 until the first scroll
     * callback.
     */
    private int lastVisiblePosition;
    private int scrollDistance = 0;
    private boolean scrollingDown = false;
    private ScrollListener scrollListener;

    /**
     * Set true by the scroll listener before onLoadMore runs. While it is true no further load is
     * requested, so the owner must call setLoading(false) after each load.
     */
    protected volatile boolean loading = false;


    synchronized public void setLoading(boolean loading) {
        this.loading = loading;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 9999 is the footer's reserved type, so getItemType must not return it for data rows.
        if (viewType == 9999) {
            return footer.createViewHolder(parent, viewType);
        }
        return createItemViewHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The last cached position is the footer: footerState 1 binds the end view, and any other
        // value binds the loading view.
        if (position == itemCount - 1) {
            if (footerState == 1) {
                footer.bindEndViewHolder(holder, footerVisible);
            } else {
                footer.bindLoadingViewHolder(holder, footerVisible);
            }
        } else {
            try {
                bindItem((T) holder, position);
            } catch (Throwable e) {

            }
        }
    }


    @Override
    public int getItemCount() {
        // Example: 10 data items give 11 rows, with the footer at position 10; 0 data items give 0
        // rows and no footer.
        if (loadMoreEnabled && getDataCount() > 0) {
            itemCount = getDataCount() + 1;
        } else {
            itemCount = getDataCount();
        }
        return itemCount;

    }

    @Override
    public int getItemViewType(int position) {
        // 尾部视图
        if (loadMoreEnabled && itemCount > 0 && position == itemCount - 1) {
            return 9999;
        }
        return getItemType(position);
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        attachScrollListener(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
    }

    private void attachScrollListener(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        // Only one listener is ever created. It is added to every RecyclerView this adapter is
        // attached to and removed again on detach.
        if (scrollListener == null) {
            scrollListener = new ScrollListener();
        }
        recyclerView.addOnScrollListener(scrollListener);
    }

    public void showLoadingFooter() {
        footerState = 2;
    }

    public void showEndFooter() {

        footerState = 1;
    }


    public boolean canLoadMore() {
        // False once showEndFooter has set state 1, which stops the scroll listener from
        // requesting more until showLoadingFooter resets it.
        return loadMoreEnabled && footerState != 1;
    }

    public void setFooterVisible(boolean visible) {
        // Returns early when the value is unchanged. Otherwise the footer row is rebound through
        // notifyItemChanged, and an Exception from that call is caught and dropped.
        if (footerVisible == visible) {
            return;
        }
        footerVisible = visible;
        if (loadMoreEnabled && itemCount > 0) {
            try {
                notifyItemChanged(itemCount - 1);
            } catch (Exception e) {

            }
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }


    /**
     * Needs a non-empty array, since it starts from index 0; for example, span positions [17, 19,
     * 18] give 19.
     */
    private int findMaxPosition(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * 布局样式：线性、网格、瀑布流
     */
    private enum LayoutManagerType {
        LinearLayout, StaggeredGridLayout, GridLayout
    }


    public abstract int getItemType(int position);

    public abstract void bindItem(T holder, int position);

    public abstract T createItemViewHolder(ViewGroup parent, int viewType);

    public abstract int getDataCount();


    /**
     * Shared by every RecyclerView the adapter is attached to, so all of them write the same
     * lastVisiblePosition.
     */
    private class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (loadMoreListener == null) {
                return;
            }
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                //仅在停止滚动时检查
                return;
            }
            if (!canLoadMore()) {
                //不满足条件
                return;
            }
            //检查是否需要加载更多
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();

            if (lm == null) {
                return;
            }
            //剩余不足25个时加载
            int totalCount = recyclerView.getAdapter().getItemCount();
            int visibleCount = recyclerView.getChildCount();
            // A load already in flight blocks a second request.
            if (loading) {
                return;
            }
            // Example: 41 rows give a threshold of 16, so a last visible position of 15 returns
            // here and 16 goes on. With 25 rows or fewer the threshold is negative and any
            // position passes.
            if (lastVisiblePosition < totalCount - 25) { // 最低加载数据
                return;
            }
            if (visibleCount > 0) {
                // Raised before the listener runs, so later idle events return early until
                // setLoading(false) is called.
                loading = true;
                setFooterVisible(true);
                loadMoreListener.onLoadMore();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // The type is detected only once; a null or unsupported layout manager fails every
            // instanceof check and throws.
            if (layoutManagerType == null) {
                if (layoutManager instanceof LinearLayoutManager) {
                    layoutManagerType = LayoutManagerType.LinearLayout;
                } else if (layoutManager instanceof GridLayoutManager) {
                    layoutManagerType = LayoutManagerType.GridLayout;
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    layoutManagerType = LayoutManagerType.StaggeredGridLayout;
                } else {
                    throw new RuntimeException(
                            "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
                }
            }

            switch (layoutManagerType) {
                case LinearLayout:
                    lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    break;
                case GridLayout:
                    lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                    break;
                case StaggeredGridLayout:
                    StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                    // Allocated once, at the span count of the first staggered manager seen, and
                    // refilled on every scroll.
                    if (lastPositions == null) {
                        lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                    }
                    staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                    lastVisiblePosition = findMaxPosition(lastPositions);
                    break;
                default:
                    break;
            }

            Log.d("scroll---->", String.valueOf(dy));
            // A dy of 0 counts as not scrolling down.
            if (dy > 0) {
                //上拉
                scrollingDown = true;
            } else {
                //下拉
                scrollingDown = false;
            }
        }

    }

}
