/*
 * Builds a transparent title bar from a view the subclass supplies, or from a default layout, and
 * finds up to six marker cell views inside it by their class. Clicks on those cells go to a single
 * OnTitleClickListener. Setup runs from the constructor through initLayouts. rebuild clears the
 * children and runs setup again, so the cells are found afresh and the listener set earlier is
 * kept.
 */
package com.bralavan.chengxin.hybird.hybird.titlebar.base;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.bralavan.chengxin.hybird.R;
import com.bralavan.chengxin.hybird.util.ViewFinder;
import com.bralavan.chengxin.hybird.hybird.titlebar.cell.BackLayout;
import com.bralavan.chengxin.hybird.hybird.titlebar.cell.CloseLayout;
import com.bralavan.chengxin.hybird.hybird.titlebar.cell.OrderLayout;
import com.bralavan.chengxin.hybird.hybird.titlebar.cell.PersonInfoLayout;
import com.bralavan.chengxin.hybird.hybird.titlebar.cell.SearchLayout;
import com.bralavan.chengxin.hybird.hybird.titlebar.cell.SelfPickPositionLayout;

/**
 * 用于控制 titlebar 子控件的点击事件
 */
public abstract class BaseTitleBar extends FrameLayout {

    /**
     * The single receiver for all cell clicks. It may stay null, and then clicks are dropped
     * instead of failing.
     */
    private OnTitleClickListener titleListener;
    protected int mode = 1;
    /**
     * Searches the current titleView. It is replaced on every initLayouts, so lookups after
     * rebuild see the new cells.
     */
    public ViewFinder cellFinder;
    protected View titleView;

    public BaseTitleBar(Context context) {
        this(context, null);
    }

    public BaseTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Runs initLayouts, and so both abstract hooks, during construction, before any subclass field
     * initializers have run.
     */
    public BaseTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayouts(context);
    }

    /**
     * Order matters here. The title view must exist before the finder wraps it, and setupTitleBar
     * runs last so subclasses see cells that are already wired.
     */
    protected void initLayouts(Context context) {
        initTitleView(context);
        cellFinder = new ViewFinder(titleView);
        SearchLayout searchView = cellFinder.findViewByClass(SearchLayout.class);
        SelfPickPositionLayout selfPickView = cellFinder.findViewByClass(SelfPickPositionLayout.class);
        BackLayout backView = cellFinder.findViewByClass(BackLayout.class);
        CloseLayout closeView = cellFinder.findViewByClass(CloseLayout.class);
        PersonInfoLayout personInfoView = cellFinder.findViewByClass(PersonInfoLayout.class);
        OrderLayout orderLayout = cellFinder.findViewByClass(OrderLayout.class);


        // Each cell is optional. A layout without, for example, an OrderLayout just leaves that
        // click unwired.
        if (searchView != null) {
            searchView.setOnClickListener(this::onSearchClick);
        }
        if (selfPickView != null) {
            selfPickView.setOnClickListener(this::onSelfPickClick);
        }
        if (backView != null) {
            backView.setOnClickListener(this::onBackClick);
        }
        if (closeView != null) {
            closeView.setOnClickListener(this::onCloseClick);
        }
        if (personInfoView != null) {
            personInfoView.setOnClickListener(this::onPersonInfoClick);
        }
        if (orderLayout != null) {
            orderLayout.setOnClickListener(this::onOrderClick);
        }
        setBackgroundColor(Color.TRANSPARENT);
        setupTitleBar();
    }

    private void onSearchClick(View v) {
        if (hasListener()) titleListener.onSearchClick();
    }

    private void onSelfPickClick(View v) {
        if (hasListener()) titleListener.onSelfPickClick();
    }

    private void onBackClick(View v) {
        if (hasListener()) titleListener.onBackClick();
    }

    private void onCloseClick(View v) {
        if (hasListener()) titleListener.onCloseClick();
    }

    private void onPersonInfoClick(View v) {
        if (hasListener()) titleListener.onPersonInfoClick();
    }

    private void onOrderClick(View v) {
        if (hasListener()) titleListener.onOrderClick();
    }

    /**
     * Hiding uses GONE, so the back cell frees its space. A null flag fails on unboxing, and a
     * layout without a back cell makes this call do nothing.
     */
    public void setBackLayoutVisiable(Boolean flag) {
        if (null == cellFinder) return;
        View backLayout = cellFinder.findViewByClass(BackLayout.class);
        if (null != backLayout) {
            backLayout.setVisibility(toVisibility(flag));
        }
    }

    public void setCloseLayoutVisiable(Boolean flag) {
        if (null == cellFinder) return;
        View closeLayout = cellFinder.findViewByClass(CloseLayout.class);
        if (null != closeLayout) {
            closeLayout.setVisibility(toVisibility(flag));
        }
    }

    private int toVisibility(Boolean flag) {
        return flag ? View.VISIBLE : View.GONE;
    }

    private boolean hasListener() {
        return titleListener != null;
    }

    protected abstract View createTitleView(Context context);

    protected abstract void setupTitleBar();

    /**
     * A null from createTitleView selects the default layout. Inflating with a null root returns
     * the inflated view itself, which is then attached to this bar.
     */
    private void initTitleView(Context context) {
        titleView = createTitleView(context);
        if (titleView == null) {
            titleView = inflate(context, R.layout.melon_normal_title_layout, null);
        }
        addView(titleView);
    }

    /**
     * Detaches the old title view and repeats the whole setup, including createTitleView and
     * setupTitleBar. The listener field is untouched, so it keeps receiving clicks.
     */
    protected void rebuild() {
        removeAllViews();
        initLayouts(getContext());
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        titleListener = listener;
    }

    /**
     * 对应{@link SearchLayout}，{@link CloseLayout}..
     */
    public interface OnTitleClickListener {
        /**
         * Each method fires once per click on the matching cell and takes no arguments, so the
         * tapped view is not passed on.
         */
        void onSearchClick();

        void onSelfPickClick();

        void onBackClick();

        void onPersonInfoClick();

        void onCloseClick();

        void onOrderClick();
    }

}
