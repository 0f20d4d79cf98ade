/*
 * Builds a two-page map card: an outer MapCardRecyclerView whose position 0 is the collapsed page
 * and position 1 the expanded page, plus a MapCardContent holding an inner self-pickup list driven
 * by a SelfPickupAdapter. The header and content views are not added to any view here; they are
 * exposed through getters, and the outer list gets its items only from the adapter passed to
 * setAdapter. The state constants double as outer-list positions, so scrolling to position
 * cardState restores the state. Every state change goes through setCardState, which pushes it to
 * both lists, the handle icon and the listener, while data and loading calls are forwarded to the
 * inner adapter.
 */
package com.bralavan.chengxin.mall.map.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.bralavan.chengxin.base.util.DensityUtils;
import com.bralavan.chengxin.base.mode.SelfPickupInfo;
import com.bralavan.chengxin.mall.R;
import com.bralavan.chengxin.mall.map.adapter.ScrollToTopScroller;
import com.bralavan.chengxin.mall.map.adapter.SelfPickupAdapter;
import com.bralavan.chengxin.mall.map.adapter.SelfPickupAdapterCallback;
import com.bralavan.chengxin.mall.map.adapter.SelfPickupBaseAdapter;

import java.util.List;

public class MapCardView extends RelativeLayout {
    /**
     * Outer two-page list; its first attached child is checked for a MapCardHeader when it decides
     * whether to handle touches.
     */
    private MapCardRecyclerView cardRecycler;
    private MapCardHeader header;
    private MapCardContent content;
    private View handleContainer;
    private ImageView handleImage;
    /**
     * Starts at STATE_EXPANDED, matching the initial scroll to page 1 in setAdapter.
     */
    private int cardState = 1;
    private SelfPickupAdapter adapter;
    /**
     * Same instance as content.getRecycleView(); it receives the card state and a reference to the
     * outer list for touch coordination.
     */
    private SelfPickupRecyclerView selfPickupList;
    /**
     * The inner list's layout manager, kept so setTargetScrollToTop can start smooth scrolls on
     * it.
     */
    private LinearLayoutManager layoutManager;
    private MapCardStateListener listener;

    public MapCardView(Context context) {
        this(context, null);
    }

    public MapCardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Header & Content
        initViews(context);
    }

    /**
     * Only one listener is kept; a new one replaces the old, and null turns the callbacks off.
     */
    public void setOnCardStateChangListener(MapCardStateListener listener) {
        this.listener = listener;
    }

    /**
     * The inner list must exist before setupScrollListener links it to the outer list, and
     * bindHandle must run before setHandleStyle, which writes to handleImage.
     */
    private void initViews(Context context) {
        cardRecycler = new MapCardRecyclerView(context);
        cardRecycler.setLayoutManager(getDefaultLayoutManager());
        this.addView(cardRecycler);

        header = new MapCardHeader(context);

        content = new MapCardContent(context);
        selfPickupList = content.getRecycleView();
        layoutManager = getDefaultLayoutManager();
        selfPickupList.setLayoutManager(layoutManager);

        selfPickupList.addItemDecoration(getItemDecoration());

        adapter = new SelfPickupAdapter(getContext(), getAdapterCallback());
        selfPickupList.setAdapter(adapter);

        // The initial page is applied in setAdapter, once the outer list has an adapter.

        setupScrollListener();

        bindHandle();
        setHandleStyle(cardState);
    }

    private void bindHandle() {
        handleImage = (ImageView) content.findViewById(R.id.imgHandle);
        handleContainer = content.findViewById(R.id.topHandleContainer);
        handleContainer.setOnClickListener(this::onHandleClick);
    }

    /**
     * Toggles toward the other page: when expanded it smooth-scrolls to position 0 and marks
     * collapsed at once, otherwise it scrolls to position 1 and marks expanded; the idle snap in
     * the scroll listener can later confirm or reverse this state.
     */
    private void onHandleClick(View view) {
        if (cardState == STATE_EXPANDED) {
            cardRecycler.smoothScrollToPosition(0);
            setCardState(0);
        } else {
            cardRecycler.smoothScrollToPosition(1);
            setCardState(1);
        }
    }

    private RecyclerView.ItemDecoration getItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int offset = DensityUtils.dp2px(6.0F);

                // Every item gets 6dp left and right and no bottom space; the top gap is 6dp
                // except at the first and last adapter positions. With 5 items, mItemCount is 4,
                // so positions 0 and 4 get a top of 0 and positions 1 to 3 get 6dp.
                int mPosition = parent.getChildAdapterPosition(view);
                int mItemCount = parent.getAdapter().getItemCount() - 1;

                int leftRightOffset = offset;
                int topOffset = offset;
                if (mPosition == 0 || mPosition == mItemCount) {
                    topOffset = 0;
                }

                outRect.set(leftRightOffset, topOffset, leftRightOffset, 0);
            }
        };
    }

    /**
     * Gives the outer list to the inner list so the inner list's touch handling can stop the outer
     * one from intercepting, then installs the snap that settles the card on a page whenever the
     * outer list stops scrolling.
     */
    private void setupScrollListener() {
        selfPickupList.setParentRecyclerView(cardRecycler);

        cardRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Rect rect = new Rect();
                    if (recyclerView.getLayoutManager() != null) {
                        // Index 1 is the second attached child, not adapter position 1; when only
                        // one child is attached this is null and no snap happens.
                        View view = recyclerView.getLayoutManager().getChildAt(1);
                        if (view != null) {
                            view.getLocalVisibleRect(rect);
                            // Snap rule after the outer list settles: page 1 shows half its
                            // height when collapsed (the header takes the other half) and all of
                            // it when expanded, so past three quarters expand, otherwise collapse.
                            if (rect.bottom > view.getHeight() * 3 / 4) {
                                // For a page 800 px tall the threshold is 800 * 3 / 4 = 600: a
                                // visible bottom of 700 jumps to position 1 and expands, while 500
                                // jumps to position 0 and collapses, with no animation either way.
                                recyclerView.scrollToPosition(1);
                                setCardState(MapCardView.STATE_EXPANDED);
                            } else {
                                recyclerView.scrollToPosition(0);
                                setCardState(MapCardView.STATE_COLLAPSED);
                            }
                        }
                    }
                }
            }
        });
    }

    public static final int STATE_EXPANDED = 1;
    public static final int STATE_COLLAPSED = 0;

    /**
     * A state equal to the current one returns early, so the handle icon, both lists and the
     * listener change only on a real transition; the idle snap can call this repeatedly without
     * side effects.
     */
    private void setCardState(int state) {
        if (this.cardState == state) {
            return ;
        }

        this.cardState = state;
        this.cardRecycler.setScrollState(cardState);
        this.selfPickupList.setParentCardState(cardState);
        setHandleStyle(cardState);

        if (this.listener != null) {
            this.listener.onStateChanged(cardState);
        }
    }

    /**
     * initViews calls this once for the starting state, because setCardState skips unchanged
     * values and would never set the first icon.
     */
    private void setHandleStyle(int cardState) {
        if (cardState == STATE_EXPANDED) {
            this.handleImage.setImageResource(R.drawable.ic_self_pk_dialog_h);
        } else {
            this.handleImage.setImageResource(R.drawable.ic_self_pk_dialog_show);
        }
    }

    private SelfPickupAdapterCallback getAdapterCallback() {
        // Adapter events reach the card listener when one is set and are dropped otherwise.
        return new SelfPickupAdapterCallback() {
            @Override
            public void onBottomReached() {
                if (listener != null) {
                    listener.onBottomReached();
                }
            }

            @Override
            public void onItemSelected(int position, SelfPickupInfo info) {
                if (listener != null) {
                    listener.onItemSelected(position, info);
                }
            }
        };
    }

    public void setItems(List<SelfPickupInfo> infos) {
        if (this.adapter != null) {
            this.adapter.setItems(infos);
        }
    }

    public void addItems(List<SelfPickupInfo> infos) {
        if (this.adapter != null) {
            this.adapter.addItems(infos);
        }
    }

    private LinearLayoutManager getDefaultLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    /**
     * Installs the outer pages and jumps to position cardState, which works because
     * STATE_COLLAPSED is 0 and STATE_EXPANDED is 1; without this jump a new card would open on
     * position 0 while cardState still says expanded.
     */
    public void setAdapter(SelfPickupBaseAdapter adapter) {
        if (this.cardRecycler != null) {
            this.cardRecycler.setAdapter(adapter);
            this.cardRecycler.scrollToPosition(cardState);
        }
    }

    public void showLoadingState() {
        if (this.adapter != null) {
            this.adapter.showLoading();
        }
    }

    public void hideLoadingState() {
        if (this.adapter != null) {
            this.adapter.hideLoading();
        }
    }

    public void showEmptyState() {
        if (this.adapter != null) {
            this.adapter.showEmpty();
        }
    }

    public void clearItems() {
        if (this.adapter != null) {
            this.adapter.clear();
        }
    }

    public void refreshItems() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Scrolls the inner list, not the outer card, using a ScrollToTopScroller; negative positions
     * are ignored.
     */
    public void setTargetScrollToTop(int position) {
        if (position < 0 || this.layoutManager == null) {
            return ;
        }

        LinearSmoothScroller linearSmoothScroller = new ScrollToTopScroller(getContext());
        linearSmoothScroller.setTargetPosition(position);

        layoutManager.startSmoothScroll(linearSmoothScroller);
    }

    /**
     * Acts only while expanded, and sets the collapsed state at once instead of waiting for the
     * idle snap.
     */
    public void collapseCard() {
        if (this.cardState == STATE_EXPANDED) {
            cardRecycler.smoothScrollToPosition(0);
            setCardState(0);
        }
    }

    /**
     * Unlike collapseCard it does not set the state itself; the state changes only when the outer
     * list goes idle and the snap rule finds more than three quarters of page 1 visible.
     */
    public void expandCard() {
        if (cardRecycler != null) {
            cardRecycler.smoothScrollToPosition(1);
        }
    }

    /**
     * The inner adapter is created in initViews, so the result comes from its indexOf; the 0
     * fallback applies only without an adapter.
     */
    public int indexOfItem(SelfPickupInfo info) {
        if (this.adapter != null) {
            return adapter.indexOf(info);
        }

        return 0;
    }

    public MapCardHeader getHeaderContainer() {
        return header;
    }

    public MapCardContent getContentContainer() {
        return content;
    }

    public RecyclerView getSelfPickupListView() {
        return this.content.getRecycleView();
    }

    /**
     * State changes carry STATE_COLLAPSED or STATE_EXPANDED; bottom-reached and item selection are
     * relayed from the inner adapter.
     */
    public interface MapCardStateListener {
        void onBottomReached();
        void onStateChanged(int state);
        void onItemSelected(int position, SelfPickupInfo info);
    }

}
